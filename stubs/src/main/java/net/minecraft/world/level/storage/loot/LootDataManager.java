// Stand-in of Minecraft 1.20.1 for running bellera here: the server's loot tables by id.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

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

    /** Each block without a table of its own drops its item (the one under the block's id), unless an explosion destroys it. */
    public void addSelfDrops(Iterable<Block> blocks) {
        for (Block block : blocks) {
            ResourceLocation id = block.m_60589_();
            if (!id.m_135815_().startsWith("blocks/") || tables.containsKey(id)) continue;
            load(id, JsonParser.parseString("{\"pools\":[{\"rolls\":1,\"entries\":[{\"type\":\"minecraft:item\",\"name\":\""
                    + ForgeRegistries.BLOCKS.getKey(block) + "\"}],\"conditions\":[{\"condition\":\"minecraft:survives_explosion\"}]}]}").getAsJsonObject());
        }
    }

    public Map<ResourceLocation, LootTable> tables() {
        return tables;
    }
}
