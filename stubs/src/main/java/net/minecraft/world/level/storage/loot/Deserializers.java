// Stand-in of Minecraft 1.20.1 for running bellera here: the Gson set-up that reads and writes loot tables as JSON.
package net.minecraft.world.level.storage.loot;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class Deserializers {
    public static GsonBuilder m_78800_() { // createLootTableSerializer
        return new GsonBuilder()
                .registerTypeAdapter(LootTable.class, (JsonSerializer<LootTable>) (table, type, c) -> table.json().deepCopy())
                .registerTypeAdapter(LootTable.class, (JsonDeserializer<LootTable>) (json, type, c) -> new LootTable(json.getAsJsonObject()))
                .registerTypeHierarchyAdapter(LootItemCondition.class, (JsonDeserializer<LootItemCondition>) (json, type, c) -> LootItemCondition.fromJson(json));
    }
}
