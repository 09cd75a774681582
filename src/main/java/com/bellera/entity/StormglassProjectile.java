/*
 * Throws a stormglass item projectile for a cast whose id is the projectile's own UUID, and turns
 * a block hit into a StormCloudEntity for that cast. launch records the caster and fires from just
 * below the eyes. Each server update first drops projectiles whose cast is inactive, echo
 * projectiles that flew too long, or ones far below the world. On a block hit, createArea spawns
 * the cloud and, if it was added, handedOff is set and PowerState is told when the area ends. If
 * the projectile is removed without that handoff, it finishes the cast itself.
 */
package com.bellera.entity;

import com.bellera.ability.PowerState;
import com.bellera.ability.RecursiveAbility;
import com.bellera.registry.ModEntities;
import com.bellera.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class StormglassProjectile extends ThrowableItemProjectile {
    /**
     * Flight limit that applies only to echo projectiles; others are bounded by their PowerState
     * cast instead.
     */
    public static final int MAX_FLIGHT_TICKS = 200;
    /**
     * handedOff marks that a cloud now owns the cast, so removal of the projectile must not finish
     * it.
     */
    private UUID caster; private boolean handedOff;
    public StormglassProjectile(EntityType<? extends StormglassProjectile> type, Level level) { super(type, level); }
    protected Item m_7881_() { return ModItems.STORMGLASS.get(); }
    protected float m_7139_() { return .05F; }
    /**
     * Returns false for every entity, so the projectile passes through mobs and players and only
     * block hits matter.
     */
    protected boolean m_5603_(Entity entity) { return false; }
    /**
     * Starts slightly below the eye height at the player's position, then aims along the player's
     * view with speed 1.2F and no spread.
     */
    public void launch(ServerPlayer player) { caster = player.m_20148_(); m_5602_(player); m_6034_(player.m_20185_(), player.m_20188_()-.1, player.m_20189_());
        m_37251_(player, player.m_146909_(), player.m_146908_(), 0, 1.2F, 0); }
    public void m_8119_() {
        // server side: drop the projectile once its cast is over, an echo flew too long, or it fell out of the world
        if (m_9236_() instanceof ServerLevel level && (caster == null || !RecursiveAbility.echoProjectile(this) && !PowerState.get(level.m_7654_()).active(level.m_7654_(), caster, m_20148_()) || RecursiveAbility.echoProjectile(this) && f_19797_ >= MAX_FLIGHT_TICKS || m_20186_() < m_9236_().m_141937_() - 32)) { m_146870_(); return; }
        super.m_8119_();
    }
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        // handedOff prevents a second cloud if another block hit arrives before the projectile is
        // gone.
        if (m_9236_() instanceof ServerLevel level && !handedOff && caster != null) {
            // The end time given to PowerState is the current game time plus areaDuration, e.g.
            // time 1000 plus 320 gives 1320, matching the cloud's lifetime by default.
            if (createArea(level, caster, m_20148_(), hit.m_82450_())) { handedOff = true; PowerState.get(level.m_7654_()).landed(caster, m_20148_(), level.m_7654_().m_129783_().m_46467_() + areaDuration()); }
            // Particles, sound and m_146870_ happen whether or not the cloud was added; without a
            // handoff, removal finishes the cast.
            level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, m_7846_()), hit.m_82450_().f_82479_, hit.m_82450_().f_82480_+.1, hit.m_82450_().f_82481_, 16, .15, .15, .15, .15);
            level.m_5594_(null, hit.m_82425_(), SoundEvents.f_11983_, SoundSource.PLAYERS, .8F, 1.1F);
            m_146870_();
        }
    }
    /**
     * Subclasses can override areaDuration and createArea together to leave a different area with
     * its own lifetime.
     */
    protected int areaDuration() { return StormCloudEntity.TOTAL_TICKS; }
    protected boolean createArea(ServerLevel level, UUID owner, UUID cast, Vec3 position) {
        StormCloudEntity cloud = new StormCloudEntity(ModEntities.STORM_CLOUD.get(), level); cloud.begin(owner, cast, position);
        // The echo flag is copied onto the cloud, so an echo projectile produces an echo cloud
        // that skips the PowerState check.
        cloud.getPersistentData().m_128379_(RecursiveAbility.ECHO_PROJECTILE, RecursiveAbility.echoProjectile(this));
        return level.m_7967_(cloud);
    }
    public void m_142687_(RemovalReason reason) { if (reason.m_146965_() && !handedOff && caster != null && m_9236_() instanceof ServerLevel level)
        PowerState.get(level.m_7654_()).finish(level.m_7654_(), caster, m_20148_()); super.m_142687_(reason); }
    /**
     * Only caster is saved; handedOff starts false again after a reload.
     */
    public void m_7380_(CompoundTag tag) { super.m_7380_(tag); if (caster != null) tag.m_128362_("Caster", caster); }
    public void m_7378_(CompoundTag tag) { super.m_7378_(tag); caster = tag.m_128403_("Caster") ? tag.m_128342_("Caster") : null; }
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
