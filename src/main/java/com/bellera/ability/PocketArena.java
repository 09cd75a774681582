/*
 * Manages each session slot's 32×32×16 arena in the pocket dimension from the slot's base
 * position. It can force-load or release the chunks under the arena and rebuild it as a hollow
 * matter shell in the session's colour. It can also reshape the floor with random short walls and
 * geysers whose timings go into session.geysers.
 */
package com.bellera.ability;

import com.bellera.block.MatterBlock;
import com.bellera.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Chunk-loads, builds and reshapes the pocket arenas. */
public final class PocketArena {
    public static void force(ServerLevel level, int slot, boolean forced) {
        BlockPos base = PersonalPocketData.base(slot);
        // The chunk range spans base to base+31 on each axis. A base of x=48 covers chunks 3–4,
        // while x=40 covers 2–4.
        for (int x = base.m_123341_() >> 4; x <= (base.m_123341_() + 31) >> 4; x++)
            for (int z = base.m_123343_() >> 4; z <= (base.m_123343_() + 31) >> 4; z++) {
                // The chunk is loaded before it is marked forced.
                if (forced) level.m_6325_(x, z);
                level.m_8602_(x, z, forced);
            }
    }

    public static void reset(ServerLevel level, PersonalPocketData.Session session) {
        BlockPos base = PersonalPocketData.base(session.slot);
        // The rebuild turns the floor back into plain matter, so recorded geysers no longer exist.
        session.geysers.clear();
        BlockState matter = ModBlocks.MATTER.get().m_49966_()
                .m_61124_(MatterBlock.COLOR, session.color);
        for (int x = 0; x < 32; x++) for (int z = 0; z < 32; z++)
            for (int y = 0; y < 16; y++) {
                boolean shell = x == 0 || x == 31 || z == 0 || z == 31 || y == 0 || y == 15;
                BlockPos pos = base.m_7918_(x, y, z);
                BlockState state = shell ? matter : Blocks.f_50016_.m_49966_();
                // Only blocks that differ are replaced. Flag 18 sends each change to clients
                // without neighbour shape updates.
                if (level.m_8055_(pos) != state) {
                    level.m_46747_(pos);
                    level.m_7731_(pos, state, 18);
                }
            }
    }

    public static void morph(ServerLevel level, PersonalPocketData.Session session, long now) {
        // Raise short random walls, then scatter geysers over the open floor.
        BlockPos base = PersonalPocketData.base(session.slot);
        BlockState matter = ModBlocks.MATTER.get().m_49966_()
                .m_61124_(MatterBlock.COLOR, session.color);
        for (int wall = 0; wall < 22; wall++) {
            // Start points lie in 3..26, so a three-block wall ends by 28 and stays off the shell.
            int x = 3 + level.f_46441_.m_188503_(24);
            int z = 3 + level.f_46441_.m_188503_(24);
            boolean alongX = level.f_46441_.m_188499_();
            for (int i = 0; i < 3; i++) {
                BlockPos pos = base.m_7918_(x + (alongX ? i : 0), 1, z + (alongX ? 0 : i));
                // Each column is placed at y 1–2 only if both blocks are air and no living entity
                // stands there.
                if (level.m_45976_(LivingEntity.class, new AABB(pos).m_82363_(0.0D, 1.0D, 0.0D)).isEmpty()
                        && level.m_46859_(pos) && level.m_46859_(pos.m_7494_())) {
                    level.m_7731_(pos, matter, 2);
                    level.m_7731_(pos.m_7494_(), matter, 2);
                }
            }
        }

        for (int x = 1; x < 31; x++) for (int z = 1; z < 31; z++) {
            BlockPos pos = base.m_7918_(x, 0, z);
            // Each interior floor block with air above has a 3% chance to become a geyser.
            if (level.m_46859_(pos.m_7494_()) && level.f_46441_.m_188501_() < 0.03F) {
                level.m_7731_(pos, ModBlocks.EUCLIDEAN_GEYSER.get().m_49966_()
                        .m_61124_(MatterBlock.COLOR, session.color), 2);
                // The first geyser time is now plus 30 to 60 ticks, for example now+47 for a
                // random 17.
                session.geysers.put(pos, new PersonalPocketData.Geyser(now + 30L + level.f_46441_.m_188503_(31), 0L));
            }
        }
    }
}
