// Stand-in of Minecraft 1.20.1 for running bellera here: a block falling as an entity until it lands.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_50016_.m_49966_();
    public int time;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }

    /** Takes the block out of the level at pos and lets it fall from there. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) { // fall
        FallingBlockEntity entity = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        entity.blockState = state;
        entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    public BlockState getBlockState() { return blockState; }

    @Override
    protected void m_8097_() {} // defineSynchedData

    /** Falls under gravity; on landing it sets its block where it stands (if that is air) and is gone. */
    @Override
    public void m_8119_() { // tick
        time++;
        super.m_8119_();
        if (!isNoGravity()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.98));
        if (m_9236_().f_46443_) return;
        if (onGround) {
            BlockPos pos = m_20183_();
            if (m_9236_().m_8055_(pos).m_60795_()) m_9236_().m_7731_(pos, blockState, 3);
            m_146870_();
        } else if (time > 600) {
            m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128365_("BlockState", NbtUtils.m_129202_(blockState));
        tag.m_128405_("Time", time);
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        blockState = NbtUtils.m_247651_(null, tag.m_128469_("BlockState"));
        time = tag.m_128451_("Time");
    }
}
