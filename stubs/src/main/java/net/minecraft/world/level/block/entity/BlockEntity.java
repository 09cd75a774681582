// Stand-in of Minecraft 1.20.1 for running bellera here: data attached to a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockPos f_58858_; // worldPosition
    private BlockState blockState;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockPos m_58899_() { // getBlockPos
        return f_58858_;
    }

    public BlockState m_58900_() { // getBlockState
        return blockState;
    }
}
