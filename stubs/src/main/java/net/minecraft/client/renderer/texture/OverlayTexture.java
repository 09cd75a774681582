// Stand-in of Minecraft 1.20.1 for running bellera here: packed overlay coordinates (hurt flash, white flash).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = m_118093_(0, 10); // NO_OVERLAY

    public static int m_118093_(int u, int v) { return u | v << 16; } // pack

    /** Red tint while hurt, else none. */
    public static int m_118090_(float whiteOverlay, boolean hurt) { // pack
        return m_118093_((int) (whiteOverlay * 15.0F), hurt ? 3 : 10);
    }
}
