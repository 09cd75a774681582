// Stand-in of Minecraft 1.20.1 for running bellera here: the toggleable layers of a player's skin.
package net.minecraft.world.entity.player;

public enum PlayerModelPart {
    CAPE, JACKET, LEFT_SLEEVE, RIGHT_SLEEVE, LEFT_PANTS_LEG, RIGHT_PANTS_LEG, HAT;

    public int m_36445_() { return 1 << ordinal(); } // getMask
}
