// Stand-in of Minecraft 1.20.1 for running bellera here: a server-side level that ticks its entities.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final Set<Long> forcedChunks = new HashSet<>();
    /** What natural spawning places here (a biome's spawn list, one type); null, as by default, keeps it off. */
    @Nullable public EntityType<? extends Mob> naturalSpawns;

    /** A level of the given dimension, built from minY up through height blocks; the server adds it to its levels. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height) {
        super(dimension, server.m_206579_(), false, minY, height);
        this.server = server;
        server.addLevel(this);
    }

    /** Overworld build height (-64 to 320) for the overworld, 0 to 256 elsewhere. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, dimension == Level.f_46428_ ? -64 : 0, dimension == Level.f_46428_ ? 384 : 256);
    }

    /** One game tick: game time +1, then every non-player entity ticks (tickCount +1, tick()); removed ones leave; a natural spawn try. */
    public void tick() {
        gameTime++;
        purgeRemoved();
        for (Entity e : entityList()) {
            if (e.m_213877_() || e instanceof Player) continue;
            tickEntity(e);
        }
        purgeRemoved();
        if (naturalSpawns != null) spawnNaturally(naturalSpawns);
    }

    /** A mob placed within 8 blocks of a random player of this level unless MobSpawnEvent.PositionCheck denies or (by default) blocks fill the spot. */
    private void spawnNaturally(EntityType<? extends Mob> type) {
        List<ServerPlayer> players = m_6907_();
        if (players.isEmpty()) return;
        ServerPlayer near = players.get(f_46441_.m_188503_(players.size()));
        Mob mob = type.m_20615_(this);
        mob.m_7678_(near.m_20185_() + f_46441_.m_188503_(17) - 8, near.m_20186_(), near.m_20189_() + f_46441_.m_188503_(17) - 8, f_46441_.m_188501_() * 360.0F, 0.0F);
        MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck(mob, this);
        MinecraftForge.EVENT_BUS.post(check);
        if (check.getResult() == Event.Result.ALLOW || check.getResult() == Event.Result.DEFAULT && m_45756_(mob, mob.m_20191_())) m_7967_(mob);
    }

    public void setGameTime(long time) { gameTime = time; }

    /** Ticks one entity the way the level does; players are ticked by the server after all levels. */
    public static void tickEntity(Entity e) {
        e.m_146867_();
        e.f_19797_++;
        e.m_8119_();
    }

    @Override
    public MinecraftServer m_7654_() { // getServer
        return server;
    }

    @Override
    public ServerLevel m_6018_() { // getLevel
        return this;
    }

    public DimensionDataStorage m_8895_() { // getDataStorage
        return server.dataStorage(m_46472_());
    }

    public Iterable<Entity> m_8583_() { // getAllEntities
        return entityList();
    }

    @Nullable
    public Entity m_8791_(UUID uuid) { // getEntity
        return entityByUuid(uuid);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> m_6907_() { // players
        return (List<ServerPlayer>) (List<?>) super.m_6907_().stream().filter(p -> p instanceof ServerPlayer).toList();
    }

    @Override
    public boolean m_7967_(Entity entity) { // addFreshEntity
        return super.m_7967_(entity);
    }

    /** Adds an entity arriving from another level (fires EntityJoinLevelEvent like a fresh one, but is no fresh spawn). */
    public boolean m_143334_(Entity entity) { // addDuringTeleport
        return super.m_7967_(entity);
    }

    /** Sends particles to the players of this level within 32 blocks; returns how many players got them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
        int sent = 0;
        for (ServerPlayer p : m_6907_()) if (p.m_20238_(new Vec3(x, y, z)) < 32 * 32) sent++;
        return sent;
    }

    /** Forces or releases a chunk; true when its forced state changed. */
    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) { // setChunkForced
        long key = ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    @Override
    public String toString() {
        return "ServerLevel[" + m_46472_().m_135782_() + "]";
    }
}
