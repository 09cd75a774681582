// Stand-in of Minecraft 1.20.1 for running bellera here: the world border, a square around a centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setSize(double size) {
        this.size = size;
    }

    /**
     * Edges are never clamped here, unlike vanilla, which clamps them to the world's absolute
     * border limit.
     */
    public double m_61955_() { // getMinX
        return centerX - size / 2;
    }

    public double m_61957_() { // getMaxX
        return centerX + size / 2;
    }

    public double m_61956_() { // getMinZ
        return centerZ - size / 2;
    }

    public double m_61958_() { // getMaxZ
        return centerZ + size / 2;
    }

    public boolean m_61937_(BlockPos pos) { // isWithinBounds
        return pos.m_123341_() + 1 > m_61955_() && pos.m_123341_() < m_61957_()
                && pos.m_123343_() + 1 > m_61956_() && pos.m_123343_() < m_61958_();
    }

    public boolean m_61935_(AABB box) { // isWithinBounds
        return box.f_82291_ > m_61955_() && box.f_82288_ < m_61957_() && box.f_82293_ > m_61956_() && box.f_82290_ < m_61958_();
    }
}
