// Stand-in of Forge for running bellera here: a loot modifier with a list of loot conditions that must all pass.
package net.minecraftforge.common.loot;

import java.util.function.Predicate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.Deserializers;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * A base for global loot modifiers: apply hands the loot to the subclass's doApply only when every
 * condition read from the "conditions" JSON array passes, so an empty array changes every roll,
 * and otherwise returns the list unchanged.
 */
public abstract class LootModifier implements IGlobalLootModifier {
    private static final Gson GSON = Deserializers.m_78800_().create(); // createLootTableSerializer

    /** A JSON array of loot conditions, read with the loot table Gson. */
    public static final Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = json -> {
        if (!json.isJsonArray()) return DataResult.error(() -> "Conditions must be a list: " + json);
        try {
            return DataResult.success(GSON.fromJson(json, LootItemCondition[].class));
        } catch (JsonParseException e) {
            return DataResult.error(() -> "Bad loot conditions " + json + ": " + e.getMessage());
        }
    };

    protected final LootItemCondition[] conditions;
    private final Predicate<LootContext> combinedConditions;

    protected LootModifier(LootItemCondition[] conditionsIn) {
        this.conditions = conditionsIn;
        this.combinedConditions = context -> {
            for (LootItemCondition condition : conditionsIn) if (!condition.test(context)) return false;
            return true;
        };
    }

    protected static <T extends LootModifier> Products.P1<RecordCodecBuilder.Mu<T>, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return instance.group(LOOT_CONDITIONS_CODEC.fieldOf("conditions").forGetter(lm -> lm.conditions));
    }

    /** Runs doApply only when every condition passes. */
    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        return combinedConditions.test(context) ? doApply(generatedLoot, context) : generatedLoot;
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
