// Stand-in of Minecraft 1.20.1 for running bellera here: a registry of values by key, filled by the host from data.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public Holder.Reference<T> register(ResourceKey<T> id, T value) {
        Holder.Reference<T> ref = new Holder.Reference<>(id, value);
        entries.put(id.m_135782_(), ref);
        return ref;
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> id) { // getHolderOrThrow
        Holder.Reference<T> ref = entries.get(id.m_135782_());
        if (ref == null) throw new IllegalStateException("Missing key in " + key + ": " + id);
        return ref;
    }
}
