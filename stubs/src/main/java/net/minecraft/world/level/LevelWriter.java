// Stand-in of Minecraft 1.20.1 for running bellera here: write access to a level.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    boolean m_7731_(BlockPos pos, BlockState state, int flags); // setBlock

    boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker); // destroyBlock

    default boolean m_7967_(Entity entity) { // addFreshEntity
        return false;
    }
}
