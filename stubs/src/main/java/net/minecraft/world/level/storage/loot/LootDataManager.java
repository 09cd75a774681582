// Stand-in of Minecraft 1.20.1 for running bellera here: the server's loot tables by id.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new LinkedHashMap<>();

    /** The table with that id, or the empty table. */
    public LootTable m_278676_(ResourceLocation id) { // getLootTable
        return tables.getOrDefault(id, LootTable.f_79105_);
    }

    public void put(ResourceLocation id, LootTable table) {
        table.setLootTableId(id);
        tables.put(id, table);
    }

    /** Adds a table from its JSON (the content of data/<ns>/loot_tables/<path>.json). */
    public LootTable load(ResourceLocation id, JsonObject json) {
        LootTable table = new LootTable(json);
        put(id, table);
        return table;
    }

    public Map<ResourceLocation, LootTable> tables() {
        return tables;
    }
}
