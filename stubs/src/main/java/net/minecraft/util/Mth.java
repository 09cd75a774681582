// Stand-in of Minecraft 1.20.1 for running bellera here: math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int m_14107_(double v) { return (int) Math.floor(v); } // floor
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); } // clamp
    public static float m_14089_(float radians) { return (float) Math.cos(radians); } // cos
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); } // atan2
}
