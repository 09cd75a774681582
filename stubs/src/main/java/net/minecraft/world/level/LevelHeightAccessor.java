// Stand-in of Minecraft 1.20.1 for running bellera here: build height of a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int m_141937_(); // getMinBuildHeight

    int m_141928_(); // getHeight

    default int m_151558_() { // getMaxBuildHeight
        return m_141937_() + m_141928_();
    }

    default boolean m_151570_(BlockPos pos) { // isOutsideBuildHeight
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }
}
