// Stand-in of Minecraft 1.20.1 for running bellera here: a level: a map of block states (air by default) and a store of entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = key("overworld"); // OVERWORLD
    public static final ResourceKey<Level> f_46429_ = key("the_nether"); // NETHER
    public static final ResourceKey<Level> f_46430_ = key("the_end"); // END

    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_ = RandomSource.m_216327_(); // random
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final int minY;
    private final int height;
    protected long gameTime;
    private final WorldBorder border = new WorldBorder();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean clientSide, int minY, int height) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.f_46443_ = clientSide;
        this.minY = minY;
        this.height = height;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(name));
    }

    public ResourceKey<Level> m_46472_() { // dimension
        return dimension;
    }

    public long m_46467_() { // getGameTime
        return gameTime;
    }

    @Override
    public RegistryAccess m_9598_() { // registryAccess
        return registryAccess;
    }

    @Override
    public int m_141937_() { // getMinBuildHeight
        return minY;
    }

    @Override
    public int m_141928_() { // getHeight
        return height;
    }

    @Override
    public WorldBorder m_6857_() { // getWorldBorder
        return border;
    }

    public boolean m_7966_(Player player, BlockPos pos) { // mayInteract
        return border.m_61937_(pos);
    }

    @Override
    public ChunkAccess m_6325_(int x, int z) { // getChunk
        return chunks.computeIfAbsent(((long) x << 32) ^ (z & 0xffffffffL), k -> new ChunkAccess(x, z));
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        // Outside the build height this gives plain air, where vanilla gives void air.
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /**
     * Flags are ignored: there are no neighbour updates, no onPlace or onRemove callbacks and no
     * block entity creation, and it returns true even when the state is unchanged, where vanilla
     * returns false.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { // setBlock
        if (m_151570_(pos)) return false;
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (state.m_60795_()) blocks.remove(key);
        else blocks.put(key, state);
        if (old.m_60734_() != state.m_60734_()) blockEntities.remove(key);
        return true;
    }

    @Override
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) { // destroyBlock
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) Block.dropResources(state, this, pos, m_7702_(pos), breaker);
        // Always leaves air; vanilla leaves the block's fluid, so a waterlogged block turns to
        // water there.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** An explosion caused by the entity (or nobody): ExplosionEvent.Start may stop it before the blast. */
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius) {
        Explosion explosion = new Explosion(this, source, new DamageSources(registryAccess).explosion(source), x, y, z, radius);
        // No blocks are broken and no fire is set after the blast, unlike vanilla's
        // finalizeExplosion step.
        if (!MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion))) explosion.m_46061_();
        return explosion;
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) { // getBlockEntity
        // Only block entities stored through setBlockEntity come back; vanilla's chunk creates one
        // on request for a block that should have one.
        return blockEntities.get(pos);
    }

    public void m_151523_(BlockEntity blockEntity) { // setBlockEntity
        blockEntities.put(blockEntity.m_58899_().m_7949_(), blockEntity);
    }

    public void m_46747_(BlockPos pos) { // removeBlockEntity
        blockEntities.remove(pos);
    }

    // ---- entities ----

    /** Adds the entity unless it is removed, its UUID is already here, or an EntityJoinLevelEvent listener cancels. */
    @Override
    public boolean m_7967_(Entity entity) { // addFreshEntity
        if (entity.m_213877_() || entitiesByUuid.containsKey(entity.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entitiesById.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        return true;
    }

    /** Drops the entity from this level's store and fires EntityLeaveLevelEvent; does nothing if it is not here. */
    public void removeEntity(Entity entity) {
        if (entitiesById.get(entity.m_19879_()) != entity) return;
        entitiesById.remove(entity.m_19879_());
        entitiesByUuid.remove(entity.m_20148_());
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** Drops entities that were removed but not yet taken out of the store. */
    protected void purgeRemoved() {
        for (Entity e : new ArrayList<>(entitiesById.values())) if (e.m_213877_()) removeEntity(e);
    }

    /** Live entities of this level in the order they were added. */
    public List<Entity> entityList() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (!e.m_213877_()) out.add(e);
        return out;
    }

    @Nullable
    public Entity m_6815_(int id) { // getEntity
        Entity e = entitiesById.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    @Nullable
    public Entity entityByUuid(UUID uuid) {
        Entity e = entitiesByUuid.get(uuid);
        return e == null || e.m_213877_() ? null : e;
    }

    @Override
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) { // getEntities
        List<Entity> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (e != except && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    @Override
    public List<? extends Player> m_6907_() { // players
        List<Player> out = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof Player p) out.add(p);
        return out;
    }

    // ---- sound and particles (ignored: no audio or graphics here) ----

    @Override
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { // addParticle
    }

    @Override
    public void close() {
    }
}
