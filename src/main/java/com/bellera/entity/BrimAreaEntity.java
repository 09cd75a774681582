/*
 * A ground area left by a brimglass projectile that grows over SPREAD_TICKS, then stays active.
 * Each server tick it checks whether it should still live, draws a particle square every other
 * tick, and launches BrimFireballEntity instances at random 10–20 tick intervals. Age is measured
 * from overworld game time against the start stamp, so begin must run on the server before the
 * first tick. When destroyed it finishes its cast in PowerState and discards nearby fireballs of
 * the same cast.
 */
package com.bellera.entity;

import com.bellera.ability.PowerState;
import com.bellera.ability.RecursiveAbility;
import com.bellera.registry.ModEntities;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class BrimAreaEntity extends Entity {
    public static final int SPREAD_TICKS = 20;
    public static final int ACTIVE_TICKS = 20 * 15;
    /**
     * 20 + 300 = 320 ticks in all.
     */
    public static final int TOTAL_TICKS = SPREAD_TICKS + ACTIVE_TICKS;

    private UUID caster;
    private UUID cast;
    private long started;
    /**
     * The first fireball fires at age 20, as the spread phase ends.
     */
    private int nextBall = SPREAD_TICKS;

    public BrimAreaEntity(EntityType<? extends BrimAreaEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {}

    public void begin(UUID owner, UUID castId, Vec3 landing) {
        caster = owner;
        cast = castId;
        m_146884_(landing);
        // Overworld game time is stamped whatever dimension the area is in; the ServerLevel cast
        // means this runs only server side.
        started = ((ServerLevel) m_9236_()).m_7654_().m_129783_().m_46467_();
    }

    public int age() {
        return (int) (((ServerLevel) m_9236_()).m_7654_().m_129783_().m_46467_() - started);
    }

    public int nextBall() {
        return nextBall;
    }

    public double halfWidth() {
        // Grows linearly from 0.5 to 2.5 over the spread phase: at age 10 it is 0.5 + 2.0 × 0.5 =
        // 1.5, and negative ages are clamped to 0.
        return 0.5 + 2.0 * Math.min(1.0, Math.max(0, age()) / (double) SPREAD_TICKS);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(m_9236_() instanceof ServerLevel level)) return;
        // Removed when either id is missing, the lifetime is over, or, for a non-echo area,
        // PowerState no longer reports the cast active.
        if (caster == null || cast == null
                || age() >= TOTAL_TICKS
                || (!RecursiveAbility.echoProjectile(this)
                && !PowerState.get(level.m_7654_()).active(level.m_7654_(), caster, cast))) {
            m_146870_();
            return;
        }

        double radius = halfWidth();
        if (age() % 2 == 0) {
            // Outline the square's four edges with particles.
            for (int i = 0; i < 6; i++) {
                // Six evenly spaced points per edge from -r to r; with r = 2.5 they fall at -2.5,
                // -1.5, -0.5, 0.5, 1.5, 2.5.
                double along = -radius + 2 * radius * i / 5.0;
                for (int side = 0; side < 4; side++) {
                    // Sides 0 and 1 are the edges at z = -r and z = +r, running along x; sides 2
                    // and 3 are at x = -r and x = +r, running along z.
                    double x = side < 2 ? along : side == 2 ? -radius : radius;
                    double z = side >= 2 ? along : side == 0 ? -radius : radius;
                    level.m_8767_(ParticleTypes.f_175834_, m_20185_() + x, m_20186_() + 0.08, m_20189_() + z,
                            0, 0.0, 0.015, 0.0, 1.0);
                }
            }
            level.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_() + 0.10, m_20189_(),
                    5, radius * 0.45, 0.02, radius * 0.45, 0.005);
        }
        if (age() >= nextBall) {
            BrimFireballEntity ball = new BrimFireballEntity(ModEntities.BRIM_FIREBALL.get(), level);
            ball.begin(caster, cast, m_20182_().m_82520_(
                    (f_19796_.m_188500_() - 0.5) * 4.1, 0.01, (f_19796_.m_188500_() - 0.5) * 4.1));
            // Passing on the echo flag lets an echo area's fireballs skip the PowerState check
            // just as the area does.
            ball.getPersistentData().m_128379_(RecursiveAbility.ECHO_PROJECTILE,
                    RecursiveAbility.echoProjectile(this));
            level.m_7967_(ball);
            level.m_5594_(null, m_20183_(), SoundEvents.f_11705_,
                    SoundSource.PLAYERS, 0.3F, 1.2F);
            // The next gap is 10 plus 0–10, so 10–20 ticks after the current age.
            nextBall = age() + 10 + f_19796_.m_188503_(11);
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Cleanup runs only for removal reasons that destroy the entity, so the cast is finished
        // and the fireballs dropped only on a real end.
        if (reason.m_146965_() && caster != null && cast != null
                && m_9236_() instanceof ServerLevel level) {
            PowerState.get(level.m_7654_()).finish(level.m_7654_(), caster, cast);
            // A box grown by 5 covers fireballs spawned up to 2.05 sideways that rise at most 3
            // blocks.
            for (BrimFireballEntity ball : level.m_45976_(BrimFireballEntity.class,
                    m_20191_().m_82400_(5))) {
                if (ball.belongsTo(cast)) {
                    ball.m_146870_();
                }
            }
        }
        super.m_142687_(reason);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (caster != null) tag.m_128362_("Caster", caster);
        if (cast != null) tag.m_128362_("Cast", cast);
        tag.m_128356_("Started", started);
        tag.m_128405_("NextBall", nextBall);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing keys read back as null, which makes the first tick remove the entity.
        caster = tag.m_128403_("Caster") ? tag.m_128342_("Caster") : null;
        cast = tag.m_128403_("Cast") ? tag.m_128342_("Cast") : null;
        started = tag.m_128454_("Started");
        nextBall = tag.m_128451_("NextBall");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
