/*
 * Global loot modifier for deaths whose damage source passes m_276093_ with
 * PersonalPocketAbility.COLLAPSE: it throws away the rolled loot and returns a roll of a rebuilt
 * table instead. expandTable and expandEntry walk the queried table's JSON, following nested table
 * references and composite children. For each leaf entry they emit one single-roll pool, holding
 * the conditions and functions gathered through merged from the tables, pools and entries above
 * it. merged drops random-chance conditions and raises set_count to its upper bound through
 * maximum, so each leaf whose other conditions pass drops at its largest count.
 */
package com.bellera.loot;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.bellera.ability.PersonalPocketAbility;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.Deserializers;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/** On Pocket collapse kills, replaces the loot with a guaranteed expansion of the same loot table. */
public final class PocketLootModifier extends LootModifier {
    public static final Codec<PocketLootModifier> CODEC =
            RecordCodecBuilder.create(instance -> codecStart(instance).apply(instance, PocketLootModifier::new));
    /**
     * Gson from Deserializers, used both to turn loaded tables into JSON trees and to load the
     * rebuilt table.
     */
    private static final Gson GSON = Deserializers.m_78800_().create();

    public PocketLootModifier(LootItemCondition[] conditions) { super(conditions); }

    @Override public Codec<? extends IGlobalLootModifier> codec() { return CODEC; }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        DamageSource source = context.m_78953_(LootContextParams.f_81457_);
        // A missing damage source, or any source other than the collapse, leaves the original loot
        // untouched.
        if (source == null || !source.m_276093_(PersonalPocketAbility.COLLAPSE)) return loot;
        try {
            JsonArray pools = new JsonArray();
            // Starts with no inherited conditions or functions and an empty visiting set; every
            // leaf pool is collected into pools.
            expandTable(context.getQueriedLootTableId(), context, pools, new JsonArray(), new JsonArray(), new HashSet<>());
            JsonObject table = new JsonObject();
            // The type is fixed to minecraft:entity, whatever the queried table's own type is.
            table.addProperty("type", "minecraft:entity");
            table.add("pools", pools);
            LootTable guaranteed = ForgeHooks.loadLootTable(GSON, context.getQueriedLootTableId(), table, true);
            ObjectArrayList<ItemStack> result = new ObjectArrayList<>();
            // Rolls into a fresh list, so the original loot is replaced rather than added to.
            guaranteed.m_79131_(context, LootTable.m_246283_(context.m_78952_(), result::add));
            return result;
        } catch (RuntimeException unsupported) {
            // A RuntimeException from walking JSON of an unexpected shape or from loading the
            // table falls back to the normal loot and is logged only at debug level.
            LogUtils.getLogger().debug("Unable to expand Pocket collapse loot for {}",
                    context.getQueriedLootTableId(), unsupported);
            return loot;
        }
    }

    /**
     * Returns a deep copy of inherited followed by the filtered elements of object[key], so outer
     * conditions and functions come before inner ones. inherited itself is never changed, which
     * lets sibling pools and entries share it.
     */
    private static JsonArray merged(JsonArray inherited, JsonObject object, String key) {
        JsonArray result = inherited.deepCopy();
        if (!object.has(key)) return result;
        for (JsonElement e : object.getAsJsonArray(key)) {
            // Random-chance style conditions are dropped so that the leaf no longer depends on
            // luck.
            if (key.equals("conditions") && randomChance(e)) continue;
            JsonElement copy = e.deepCopy();
            // Function conditions also lose their random checks, and set_count uses its maximum.
            if (key.equals("functions") && copy.isJsonObject()) {
                JsonObject function = copy.getAsJsonObject();
                if (function.has("conditions"))
                    function.add("conditions", merged(new JsonArray(), function, "conditions"));
                if (function.has("function")
                        && function.get("function").getAsString().equals("minecraft:set_count")
                        && function.has("count")) {
                    function.add("count", maximum(function.get("count")));
                }
            }
            result.add(copy);
        }
        return result;
    }

    /**
     * True only for a JSON object whose condition is one of the three listed random types; any
     * other condition is kept.
     */
    private static boolean randomChance(JsonElement e) {
        if (!e.isJsonObject()) return false;
        JsonObject object = e.getAsJsonObject();
        return object.has("condition") && Set.of(
                "minecraft:random_chance",
                "minecraft:random_chance_with_looting",
                "minecraft:table_bonus"
        ).contains(object.get("condition").getAsString());
    }

    /**
     * Resolves a number provider to its upper bound, resolving the result again. For example,
     * {uniform, max: {uniform, max: 5}} gives 5, and binomial with n 3 and p 0.5 gives 3. Plain
     * numbers, a missing type and any other type come back unchanged.
     */
    private static JsonElement maximum(JsonElement number) {
        if (!number.isJsonObject()) return number;
        JsonObject n = number.getAsJsonObject();
        String type = n.has("type") ? n.get("type").getAsString() : "";
        if (type.equals("minecraft:uniform") && n.has("max")) return maximum(n.get("max"));
        if (type.equals("minecraft:binomial") && n.has("n")) return maximum(n.get("n"));
        return number;
    }

    private static void expandTable(ResourceLocation id, LootContext context, JsonArray pools,
                                    JsonArray conditions, JsonArray functions, Set<ResourceLocation> visiting) {
        // Depth limit and cycle guard for nested table references.
        if (visiting.size() >= 32 || !visiting.add(id)) return;
        // The loaded table is serialized back to JSON so its pools can be rewritten. Table-level
        // functions apply to every leaf below it; table-level conditions are not read.
        JsonObject table = GSON.toJsonTree(context.m_78952_().m_7654_().m_278653_().m_278676_(id))
                .getAsJsonObject();
        JsonArray inheritedFunctions = merged(functions, table, "functions");
        if (table.has("pools")) for (JsonElement value : table.getAsJsonArray("pools")) {
            JsonObject pool = value.getAsJsonObject();
            JsonArray rules = merged(conditions, pool, "conditions");
            JsonArray modifiers = merged(inheritedFunctions, pool, "functions");
            // The pool's rolls and bonus rolls are not read; each entry is expanded exactly once.
            for (JsonElement entry : pool.getAsJsonArray("entries"))
                expandEntry(entry.getAsJsonObject(), context, pools, rules, modifiers, visiting);
        }
        // Removing the id after the walk lets the same table be expanded again from a sibling
        // branch, so only a reference back into the current path counts as a cycle.
        visiting.remove(id);
    }

    private static void expandEntry(JsonObject entry, LootContext context, JsonArray pools,
                                    JsonArray conditions, JsonArray functions, Set<ResourceLocation> visiting) {
        JsonArray rules = merged(conditions, entry, "conditions");
        JsonArray modifiers = merged(functions, entry, "functions");
        // Composite entries are flattened: every child is expanded under the parent's conditions
        // and functions, whatever kind of composite the parent is.
        if (entry.has("children")) {
            for (JsonElement child : entry.getAsJsonArray("children"))
                expandEntry(child.getAsJsonObject(), context, pools, rules, modifiers, visiting);
            return;
        }
        if (entry.get("type").getAsString().equals("minecraft:loot_table")) {
            expandTable(new ResourceLocation(entry.get("name").getAsString()), context,
                    pools, rules, modifiers, visiting);
            return;
        }
        // For a leaf, its conditions and functions move onto the new pool, quality is dropped and
        // weight is set to 1, since the entry is alone in its pool.
        JsonObject leaf = entry.deepCopy();
        leaf.remove("conditions");
        leaf.remove("functions");
        leaf.remove("quality");
        leaf.addProperty("weight", 1);
        // With expand false, a tag entry drops every item of the tag rather than one picked at
        // random.
        if (leaf.get("type").getAsString().equals("minecraft:tag")) leaf.addProperty("expand", false);
        JsonArray entries = new JsonArray();
        entries.add(leaf);
        JsonObject pool = new JsonObject();
        // Pool names stay unique because pools grows by exactly one per leaf: pocket_0, pocket_1
        // and so on.
        pool.addProperty("name", "pocket_" + pools.size());
        pool.addProperty("rolls", 1);
        pool.addProperty("bonus_rolls", 0);
        pool.add("conditions", rules);
        pool.add("functions", modifiers);
        pool.add("entries", entries);
        pools.add(pool);
    }
}
