// Stand-in of Forge for running bellera here: the block state at a position before a change, restorable.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;
    private final int flags;

    private BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState state, int flags) {
        this.level = level;
        this.pos = pos.m_7949_(); // immutable
        this.state = state;
        this.flags = flags;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) {
        return new BlockSnapshot(level, pos, level.m_8055_(pos), 3);
    }

    public LevelAccessor getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    /** The state before the change. */
    public BlockState getReplacedBlock() { return state; }

    /** The state in the level now. */
    public BlockState getCurrentBlock() { return level.m_8055_(pos); }

    /** Puts the saved state back; without force only when the block type is still the same. */
    public boolean restore(boolean force, boolean notifyNeighbors) {
        BlockState current = getCurrentBlock();
        if (current.m_60734_() != state.m_60734_() && !force) return false;
        return level.m_7731_(pos, state, notifyNeighbors ? flags : flags & ~1);
    }
}
