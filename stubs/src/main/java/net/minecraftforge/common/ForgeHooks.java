// Stand-in of Forge for running bellera here: hooks the game calls into Forge.
package net.minecraftforge.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

public class ForgeHooks {
    /** Posts LivingKnockBackEvent and returns it (cancelled or with the values listeners set). */
    public static LivingKnockBackEvent onLivingKnockBack(LivingEntity target, float strength, double ratioX, double ratioZ) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(target, strength, ratioX, ratioZ);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** Posts LivingDamageEvent; the amount to take from health (0 when cancelled). */
    public static float onLivingDamage(LivingEntity entity, DamageSource source, float amount) {
        LivingDamageEvent event = new LivingDamageEvent(entity, source, amount);
        return MinecraftForge.EVENT_BUS.post(event) ? 0.0F : event.getAmount();
    }

    /** Reads a loot table from JSON with the given loot table Gson. */
    public static LootTable loadLootTable(Gson gson, ResourceLocation name, JsonElement data, boolean custom) {
        LootTable table = gson.fromJson(data, LootTable.class);
        if (table == null) throw new IllegalArgumentException("Empty loot table " + name);
        return table;
    }

    /** Runs the loaded global loot modifiers, in list order, over a table's generated loot. */
    public static ObjectArrayList<ItemStack> modifyLoot(ResourceLocation lootTableId, ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        context.setQueriedLootTableId(lootTableId);
        for (IGlobalLootModifier mod : LootModifierManager.getAllLootMods().values()) generatedLoot = mod.apply(generatedLoot, context);
        return generatedLoot;
    }
}
