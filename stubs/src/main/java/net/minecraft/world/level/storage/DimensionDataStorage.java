// Stand-in of Minecraft 1.20.1 for running bellera here: the saved data of one dimension, kept in the server's save directory map.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, CompoundTag> directory;
    private final String prefix;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    /** Saved data named N is stored in directory under prefix + N as {data: ..., DataVersion: 3465}. */
    public DimensionDataStorage(Map<String, CompoundTag> directory, String prefix) {
        this.directory = directory;
        this.prefix = prefix;
    }

    /** One instance per name: the loaded one, else read from the directory with load, else made by create. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { // computeIfAbsent
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag saved = directory.get(prefix + name);
            data = saved != null ? load.apply(saved.m_128469_("data")) : create.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry into the directory and marks it clean. */
    public void m_78151_() { // save
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().m_77764_()) continue;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            root.m_128405_("DataVersion", 3465);
            directory.put(prefix + e.getKey(), root);
            e.getValue().m_77760_(false);
        }
    }
}
