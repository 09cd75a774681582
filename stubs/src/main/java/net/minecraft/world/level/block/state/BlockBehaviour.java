// Stand-in of Minecraft 1.20.1 for running bellera here: what blocks share: their properties and the state base.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockBehaviour {
    protected final Properties f_60439_; // properties
    private ResourceLocation lootTable;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    /** blocks/<name> in the block's namespace, or minecraft:empty for a block without loot. */
    public final ResourceLocation m_60589_() { // getLootTable
        if (lootTable == null) {
            if (f_60439_.noLoot) {
                lootTable = new ResourceLocation("minecraft", "empty");
            } else {
                ResourceLocation id = ForgeRegistries.BLOCKS.getKey((Block) this);
                if (id == null) return new ResourceLocation("minecraft", "empty");
                lootTable = new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
            }
        }
        return lootTable;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { // getShape
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { // getCollisionShape
        return f_60439_.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    public FluidState m_5888_(BlockState state) { // getFluidState
        return FluidState.EMPTY;
    }

    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A value); // test
    }

    public static class Properties {
        Function<BlockState, MapColor> mapColor = s -> MapColor.NONE;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean noLoot;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;
        PushReaction pushReaction = PushReaction.NORMAL;
        /**
         * Default spawn rule here is any non-air block with collision; vanilla instead requires a
         * sturdy top face and light emission below 14.
         */
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, t) -> s.m_60795_() ? false : s.f_61112_.f_60439_.hasCollision;

        public static Properties m_284310_() { // of
            return new Properties();
        }

        public Properties m_284180_(MapColor color) { // mapColor
            mapColor = s -> color;
            return this;
        }

        public Properties m_284495_(Function<BlockState, MapColor> color) { // mapColor
            mapColor = color;
            return this;
        }

        public Properties m_60910_() { // noCollission
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        public Properties m_60955_() { // noOcclusion
            canOcclude = false;
            return this;
        }

        public Properties m_60966_() { // instabreak
            return m_60913_(0.0F, 0.0F);
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) { // strength
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60918_(SoundType sound) { // sound
            soundType = sound;
            return this;
        }

        public Properties m_222994_() { // noLootTable
            noLoot = true;
            return this;
        }

        public Properties m_278166_(PushReaction reaction) { // pushReaction
            pushReaction = reaction;
            return this;
        }

        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> predicate) { // isValidSpawn
            isValidSpawn = predicate;
            return this;
        }

        public Properties air() {
            isAir = true;
            return this;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected abstract BlockState m_7160_(); // asState

        public Block m_60734_() { // getBlock
            return f_61112_;
        }

        public boolean m_60713_(Block block) { // is
            return f_61112_ == block;
        }

        public boolean m_204336_(TagKey<Block> tag) { // is
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(f_61112_);
            return id != null && tag.contains(id);
        }

        public boolean m_60795_() { // isAir
            return f_61112_.f_60439_.isAir;
        }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { // getShape
            return f_61112_.m_5940_(m_7160_(), level, pos, CollisionContext.m_82749_());
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { // getCollisionShape
            return f_61112_.m_5939_(m_7160_(), level, pos, CollisionContext.m_82749_());
        }

        public FluidState m_60819_() { // getFluidState
            return f_61112_.m_5888_(m_7160_());
        }

    }
}
