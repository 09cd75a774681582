// Stand-in of Forge for running bellera here: mod-bus event collecting the mod's key bindings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping key) { mappings.add(key); }

    /** The bindings registered so far (what the options screen would list). */
    public List<KeyMapping> getMappings() { return mappings; }
}
