// Stand-in of Minecraft 1.20.1 for running bellera here: a block type with its states.
package net.minecraft.world.level.block;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    protected final StateDefinition<Block, BlockState> f_49792_; // stateDefinition
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.m_61101_(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { // createBlockStateDefinition
    }

    protected final void m_49959_(BlockState state) { // registerDefaultState
        defaultState = state;
    }

    public final BlockState m_49966_() { // defaultBlockState
        return defaultState;
    }

    public StateDefinition<Block, BlockState> m_49965_() { // getStateDefinition
        return f_49792_;
    }

    /** A shape from pixel coordinates (0 to 16). */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) { // box
        return Shapes.m_83048_(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /** Drops a stack as an item entity at a random point in the block (server side, non-empty stacks). */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) { // popResource
        // Unlike vanilla popResource, this skips the doTileDrops game rule check, so items drop
        // even when block drops are turned off.
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5 - 0.125;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32060_();
        level.m_7967_(item);
    }

    /** The block's loot: its loot table rolled with ORIGIN, BLOCK_STATE, THIS_ENTITY and TOOL. */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity breaker, ItemStack tool) { // getDrops
        LootContext context = new LootContext.Builder(level)
                .withParameter(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                .withParameter(LootContextParams.f_81461_, state)
                .withOptionalParameter(LootContextParams.f_81455_, breaker)
                .withParameter(LootContextParams.f_81463_, tool)
                .withOptionalParameter(LootContextParams.f_81462_, blockEntity)
                .create(state.m_60734_().m_60589_());
        return level.m_7654_().m_278653_().m_278676_(state.m_60734_().m_60589_()).m_287195_(context);
    }

    /**
     * Vanilla dropResources also calls spawnAfterBreak, which can drop experience; this stub only
     * drops the loot, rolled with an empty tool.
     */
    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity breaker) {
        if (level instanceof ServerLevel server) {
            for (ItemStack stack : m_49874_(state, server, pos, blockEntity, breaker, ItemStack.f_41583_)) m_49840_(level, pos, stack);
        }
    }

    /** An entity landed on the block after falling: it takes the fall (causeFallDamage). */
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        entity.m_142535_(fallDistance, 1.0F, entity.m_269291_().fall());
    }

    @Override
    public String toString() {
        return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}";
    }
}
