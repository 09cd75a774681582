// Stand-in of Forge for running bellera here: mod-bus event fired once per registry; deferred registers add their entries to it.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
        this.registry = RegistryManager.getRegistry(registryKey);
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    public IForgeRegistry<?> getForgeRegistry() { return registry; }

    /** Creates and stores the value when the key is this event's registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (registryKey.equals(key)) ((ForgeRegistry<T>) registry).register(name, valueSupplier.get());
    }
}
