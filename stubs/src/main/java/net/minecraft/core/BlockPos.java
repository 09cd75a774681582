// Stand-in of Minecraft 1.20.1 for running bellera here: an immutable block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0); // ZERO

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos m_274561_(double x, double y, double z) { // containing
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static BlockPos m_274446_(Position p) { return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_()); } // containing

    // Packing: 26 bits x, 26 bits z, 12 bits y.
    public long m_121878_() { // asLong
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | ((long) m_123342_() & 0xFFFL);
    }
    public static BlockPos m_122022_(long packed) { // of
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public BlockPos m_7918_(int dx, int dy, int dz) { // offset
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); } // above
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); } // above
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); } // below
    public BlockPos m_121945_(Direction d) { return m_7918_(d.stepX, d.stepY, d.stepZ); } // relative
    public BlockPos m_7949_() { return this; } // immutable

    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) { // betweenClosed: x fastest, then y, then z
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), x1 = Math.max(a.m_123341_(), b.m_123341_());
        int y0 = Math.min(a.m_123342_(), b.m_123342_()), y1 = Math.max(a.m_123342_(), b.m_123342_());
        int z0 = Math.min(a.m_123343_(), b.m_123343_()), z1 = Math.max(a.m_123343_(), b.m_123343_());
        List<BlockPos> out = new ArrayList<>();
        // Unlike Minecraft, which yields one mutable position updated in place, this stub builds a
        // list of distinct positions up front, so code keeping them without copying works only
        // here.
        for (int z = z0; z <= z1; z++) for (int y = y0; y <= y1; y++) for (int x = x0; x <= x1; x++) out.add(new BlockPos(x, y, z));
        return out;
    }
}
