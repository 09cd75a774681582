// Stand-in of Minecraft 1.20.1 for running bellera here: farmland, which a living entity's fall turns to dirt.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class FarmBlock extends Block {
    public FarmBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** A fall over half a block may trample it (the longer, the likelier), unless FarmlandTrampleEvent is cancelled. */
    @Override
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        if (!level.f_46443_ && entity instanceof LivingEntity && level.f_46441_.m_188501_() < fallDistance - 0.5F
                && entity.m_20205_() * entity.m_20205_() * entity.m_20206_() > 0.512F
                && !MinecraftForge.EVENT_BUS.post(new BlockEvent.FarmlandTrampleEvent(level, pos, state, entity)))
            level.m_7731_(pos, Blocks.DIRT.m_49966_(), 3);
        super.fallOn(level, state, pos, entity, fallDistance);
    }
}
