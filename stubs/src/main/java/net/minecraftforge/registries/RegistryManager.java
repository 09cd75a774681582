// Stand-in of Forge for running bellera here: finds the registry of a registry key (one per key, made on first use).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public final class RegistryManager {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private RegistryManager() {}

    /** The registry for this key; ForgeRegistries' own registries always come first in the order. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<?>> key) {
        ForgeRegistries.init();
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) k));
    }

    /** Every registry key known so far, in the order RegisterEvent should be fired. */
    public static synchronized List<ResourceKey<? extends Registry<?>>> registryKeys() {
        ForgeRegistries.init();
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>();
        for (ForgeRegistry<?> r : REGISTRIES.values()) keys.add(r.getRegistryKey());
        return keys;
    }
}
