// Stand-in of Minecraft 1.20.1 for running bellera here: read access to a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.chunk.ChunkAccess;

public interface LevelReader extends CollisionGetter {
    ChunkAccess m_6325_(int chunkX, int chunkZ); // getChunk

    RegistryAccess m_9598_(); // registryAccess

    default ChunkAccess m_46865_(BlockPos pos) { // getChunk
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** Every chunk inside the world's 30 million block limit counts as loaded here. */
    default boolean m_46805_(BlockPos pos) { // hasChunkAt
        return Math.abs(pos.m_123341_()) < 30000000 && Math.abs(pos.m_123343_()) < 30000000;
    }

    default boolean m_46859_(BlockPos pos) { // isEmptyBlock
        return m_8055_(pos).m_60795_();
    }
}
