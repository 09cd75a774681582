// Stand-in of Minecraft 1.20.1 for running bellera here: collision queries of a level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    WorldBorder m_6857_(); // getWorldBorder

    /** Collision shapes (moved to world position) of the blocks that touch the box. */
    default Iterable<VoxelShape> m_186434_(@Nullable Entity entity, AABB box) { // getBlockCollisions
        List<VoxelShape> out = new ArrayList<>();
        int x0 = Mth.m_14107_(box.f_82288_ - 1.0E-7) - 1, x1 = Mth.m_14107_(box.f_82291_ + 1.0E-7) + 1;
        int y0 = Mth.m_14107_(box.f_82289_ - 1.0E-7) - 1, y1 = Mth.m_14107_(box.f_82292_ + 1.0E-7) + 1;
        int z0 = Mth.m_14107_(box.f_82290_ - 1.0E-7) - 1, z1 = Mth.m_14107_(box.f_82293_ + 1.0E-7) + 1;
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            if (state.m_60795_()) continue;
            VoxelShape shape = state.m_60812_(this, pos);
            if (shape.m_83281_()) continue;
            VoxelShape moved = shape.m_83216_(x, y, z);
            for (AABB part : moved.m_83299_()) {
                if (part.m_82381_(box)) {
                    out.add(moved);
                    break;
                }
            }
        }
        return out;
    }

    default boolean m_45756_(@Nullable Entity entity, AABB box) { // noCollision
        // Unlike vanilla, entity collision shapes such as boats and shulkers are not checked, and
        // the border is tested even for a null entity, where vanilla skips that test.
        if (m_186434_(entity, box).iterator().hasNext()) return false;
        return m_6857_().m_61935_(box);
    }
}
