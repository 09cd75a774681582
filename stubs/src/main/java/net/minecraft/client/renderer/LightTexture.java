// Stand-in of Minecraft 1.20.1 for running bellera here: packs block and sky light into one int.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int f_173040_ = m_109885_(15, 15); // FULL_BRIGHT

    public static int m_109885_(int block, int sky) { return block << 4 | sky << 20; } // pack
}
