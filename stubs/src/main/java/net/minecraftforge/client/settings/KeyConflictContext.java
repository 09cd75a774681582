// Stand-in of Forge for running bellera here: the standard key binding contexts.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override public boolean isActive() { return true; }
    },
    GUI {
        @Override public boolean isActive() { return Minecraft.m_91087_().f_91080_ != null; }
    },
    IN_GAME {
        @Override public boolean isActive() { return Minecraft.m_91087_().f_91080_ == null; }
    }
}
