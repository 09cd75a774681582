// Stand-in of Minecraft 1.20.1 for running bellera here: a named tag of a registry; the host binds its entries from the data.
package net.minecraft.tags;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> CONTENTS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { // create
        return new TagKey<>(registry, location);
    }

    /** Sets the ids (in this tag's registry) that the tag holds, nested tags already resolved. */
    public void bind(Collection<ResourceLocation> ids) { CONTENTS.put(this, Set.copyOf(ids)); }

    public boolean contains(ResourceLocation id) { return CONTENTS.getOrDefault(this, Set.of()).contains(id); }
}
