// Stand-in of Minecraft 1.20.1 for running bellera here: a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) { this.location = location; }

    public ResourceLocation m_11660_() { return location; } // getLocation
    @Override public String toString() { return location.toString(); }
}
