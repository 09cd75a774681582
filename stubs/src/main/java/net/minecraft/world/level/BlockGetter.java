// Stand-in of Minecraft 1.20.1 for running bellera here: block queries of a level, with a ray cast through block shapes.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity m_7702_(BlockPos pos); // getBlockEntity

    BlockState m_8055_(BlockPos pos); // getBlockState

    default FluidState m_6425_(BlockPos pos) { // getFluidState
        return m_8055_(pos).m_60819_();
    }

    default BlockHitResult m_45547_(ClipContext context) { // clip
        return context.clip(this);
    }
}
