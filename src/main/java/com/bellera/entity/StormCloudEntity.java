/*
 * Runs a storm cloud area that a stormglass cast leaves behind, damaging and hindering living
 * entities under it. begin records the caster, the cast id and a start time on the m_129783_
 * level's clock, and age() is derived from that time rather than counted. m_8119_ first spends
 * RISE_TICKS spreading cloud particles, then each call rains, applies an effect to entities in
 * area() and strikes them on a randomised schedule. The cloud checks PowerState for the cast each
 * call, reports kills to it, and on qualifying removal tells PowerState the cast is finished.
 */
package com.bellera.entity;

import com.bellera.ability.PowerState;
import com.bellera.ability.RecursiveAbility;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public final class StormCloudEntity extends Entity {
    /**
     * A cloud lives 20 rising plus 300 active, 320 in total, measured by age().
     */
    public static final int RISE_TICKS = 20, ACTIVE_TICKS = 300, TOTAL_TICKS = RISE_TICKS + ACTIVE_TICKS;
    private static final ResourceKey<DamageType> LIGHTNING = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("bellera", "stormglass"));
    private static final DustParticleOptions CLOUD = new DustParticleOptions(new Vector3f(.24F, .28F, .34F), 3.5F), BOLT = new DustParticleOptions(new Vector3f(.7F, .9F, 1F), .7F);
    /**
     * caster and cast identify the PowerState entry; started is an absolute game time, and
     * nextStrike is an age value, not a countdown.
     */
    private UUID caster, cast; private long started; private int nextStrike;
    public StormCloudEntity(EntityType<? extends StormCloudEntity> type, Level level) { super(type, level); }
    protected void m_8097_() {}
    /**
     * The cast to ServerLevel means begin must only be called on the server; the first strike
     * falls at age 35 to 50 since m_188503_(16) adds 0 to 15.
     */
    public void begin(UUID owner, UUID castId, Vec3 position) { caster = owner; cast = castId; m_146884_(position); started = ((ServerLevel) m_9236_()).m_7654_().m_129783_().m_46467_(); nextStrike = 35 + f_19796_.m_188503_(16); }
    // age is measured on the overworld clock so it survives chunk unloads
    public int age() { return (int) (((ServerLevel) m_9236_()).m_7654_().m_129783_().m_46467_() - started); }
    public int nextStrike() { return nextStrike; }
    /**
     * A 3 × 5 × 3 box whose floor is the entity's own height, centred on it horizontally, so
     * targets must stand at or above that height.
     */
    public AABB area() { return new AABB(m_20185_()-1.5, m_20186_(), m_20189_()-1.5, m_20185_()+1.5, m_20186_()+5, m_20189_()+1.5); }
    /**
     * 20% of m_21233_(), capped at 20, e.g. 40 gives 8 and 150 gives 20.
     */
    public static float strikeDamage(LivingEntity target) { return Math.min(20F, target.m_21233_() * .2F); }
    public void m_8119_() {
        super.m_8119_();
        if (!(m_9236_() instanceof ServerLevel level)) return;
        // Echo clouds, flagged through RecursiveAbility.echoProjectile, skip the PowerState check,
        // so they end only by age or by missing ids; others end as soon as the cast is no longer
        // active.
        if (caster == null || cast == null || age() >= TOTAL_TICKS
                || !RecursiveAbility.echoProjectile(this) && !PowerState.get(level.m_7654_()).active(level.m_7654_(), caster, cast)) { m_146870_(); return; }
        // the cloud rises and spreads during the first RISE_TICKS before it starts raining
        int age = age(); double rise = Math.min(1, age / (double) RISE_TICKS), y = m_20186_() + 5 * rise;
        // On even ages draws a 5 × 5 grid of 25 dust puffs whose spacing grows with rise, up to
        // 0.55 per step, about 2.2 across.
        if (age % 2 == 0) for (int x=-2; x<=2; x++) for (int z=-2; z<=2; z++)
            level.m_8767_(CLOUD, m_20185_()+x*.55*rise, y, m_20189_()+z*.55*rise, 1, .08, .12, .08, .0);
        if (age < RISE_TICKS) return;
        // Five particles per call, spread over a 3-wide square just under the cloud, each given a
        // downward speed of 0.25.
        for (int i=0; i<5; i++) level.m_8767_(ParticleTypes.f_123804_, m_20185_()+(f_19796_.m_188500_()-.5)*3, y-.15, m_20189_()+(f_19796_.m_188500_()-.5)*3, 0, 0, -.25, 0, 1);
        // The area test is repeated on each entity's position raised by 0.01, so only entities
        // whose position point is inside the box count, not just any that overlap it.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area(), entity -> entity.m_6084_() && !entity.m_5833_() && area().m_82390_(entity.m_20182_().m_82520_(0, .01, 0)));
        // The effect lasts 10 and is reapplied every call, so it persists while the target stays
        // under the cloud.
        for (LivingEntity target : targets) target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 1, false, false, true));
        // After a strike the next one is 15 to 30 later in age.
        if (age >= nextStrike) { strike(level, targets); nextStrike = age + 15 + f_19796_.m_188503_(16); }
    }
    private void strike(ServerLevel level, List<LivingEntity> targets) {
        // The caster can be offline, so owner may be null and the damage source then has no player
        // attacker.
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(caster);
        DamageSource source = new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(LIGHTNING), this, owner);
        // One bolt always lands at a random spot within 1.25 of the centre, even with no targets,
        // before each target gets its own bolt and damage.
        bolt(level, m_20185_()+(f_19796_.m_188500_()-.5)*2.5, m_20189_()+(f_19796_.m_188500_()-.5)*2.5);
        // A kill is reported only when the hit was accepted and the target then fails m_6084_, so
        // hits blocked by m_6469_ never count.
        for (LivingEntity target : targets) { bolt(level, target.m_20185_(), target.m_20189_()); if (target.m_6469_(source, strikeDamage(target)) && !target.m_6084_())
            PowerState.get(level.m_7654_()).killed(caster, cast); }
        level.m_5594_(null, m_20183_(), SoundEvents.f_12089_, SoundSource.WEATHER, .3F, 1.7F);
    }
    // jagged line of dust particles from the cloud down to the ground
    private void bolt(ServerLevel level, double x, double z) {
        // The bolt has 10 segments of 0.5 height from 5 above the cloud base down to it, each
        // drawn as 4 dust points, 40 in all; every segment's end jitters up to 0.2 around x and z
        // rather than drifting cumulatively.
        double lx = x, lz = z;
        for (int i=0; i<10; i++) {
            double nx = x + (f_19796_.m_188500_()-.5) * .4, nz = z + (f_19796_.m_188500_()-.5) * .4;
            for (int step=0; step<4; step++) {
                double p = step / 4.0;
                level.m_8767_(BOLT, lx+(nx-lx)*p, m_20186_()+5-(i+p)*.5, lz+(nz-lz)*p, 1, 0, 0, 0, 0);
            }
            lx = nx; lz = nz;
        }
        // Finishes with a small burst just above the cloud base at the strike point.
        level.m_8767_(ParticleTypes.f_175830_, x, m_20186_()+.1, z, 4, .15, .1, .15, .03);
    }
    /**
     * Only removals whose reason passes m_146965_ end the cast in PowerState, and only when both
     * ids are known.
     */
    public void m_142687_(RemovalReason reason) { if (reason.m_146965_() && caster != null && cast != null && m_9236_() instanceof ServerLevel level)
        PowerState.get(level.m_7654_()).finish(level.m_7654_(), caster, cast); super.m_142687_(reason); }
    /**
     * started is saved as an absolute time, so age() after a reload includes time spent unloaded;
     * NextStrike is stored as an age value for the same reason.
     */
    protected void m_7380_(CompoundTag tag) { if (caster != null) tag.m_128362_("Caster", caster); if (cast != null) tag.m_128362_("Cast", cast); tag.m_128356_("Started", started); tag.m_128405_("NextStrike", nextStrike); }
    protected void m_7378_(CompoundTag tag) { caster = tag.m_128403_("Caster") ? tag.m_128342_("Caster") : null; cast = tag.m_128403_("Cast") ? tag.m_128342_("Cast") : null; started = tag.m_128454_("Started"); nextStrike = tag.m_128451_("NextStrike"); }
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
