/*
 * Carries a Personal Pocket capture from the caster to the block where the orb lands. launch
 * records the caster and sets the owner, start point and an upward-tilted throw. Each server
 * update removes the orb when it has no caster, has passed 200 updates, has fallen 16 below
 * m_141937_, or when PowerState no longer reports this orb's cast as active. A block hit draws a
 * shadow ring, bursts at the point and calls PersonalPocketAbility.capture; the captured flag then
 * decides whether removal reports the cast finished. Only the caster is saved.
 */
package com.bellera.entity;

import com.bellera.ability.PersonalPocketAbility;
import com.bellera.ability.PowerState;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** Server-authoritative projectile that carries a Personal Pocket's capture to where it lands. */
public final class PocketOrbEntity extends ThrowableProjectile {

    private UUID caster;
    /**
     * True only after a successful capture on a block hit; it stops the removal override from
     * calling PowerState.finish.
     */
    private boolean captured;

    public PocketOrbEntity(EntityType<? extends PocketOrbEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected float m_7139_() { return 0.05F; }

    @Override
    protected boolean m_5603_(Entity entity) { return false; }

    public void launch(ServerPlayer player) {
        this.caster = player.m_20148_();
        m_5602_(player);
        m_6034_(player.m_20185_(), player.m_20188_() - 0.1, player.m_20189_());
        // Velocity is the look vector times 0.65 plus 0.2 upward: a level look of (1, 0, 0) gives
        // (0.65, 0.2, 0).
        m_20256_(player.m_20154_().m_82490_(0.65).m_82520_(0.0, 0.2, 0.0));
    }

    @Override
    public void m_8119_() {
        // PowerState tracks the cast by this orb's own UUID, so a cast that ends elsewhere removes
        // the orb. The ServerLevel casts are reached only on the server, because the f_46443_
        // check comes first.
        if (!m_9236_().f_46443_ && (caster == null || f_19797_ >= 200 || m_20186_() < m_9236_().m_141937_() - 16
                || !PowerState.get(((ServerLevel) m_9236_()).m_7654_())
                .active(((ServerLevel) m_9236_()).m_7654_(), caster, m_20148_()))) {
            m_146870_();
            return;
        }
        super.m_8119_();
        // Client-side shadow trail behind the orb.
        if (m_9236_().f_46443_) for (int i = 0; i < 5; i++) m_9236_().m_7106_(PersonalPocketAbility.SHADOW,
                m_20185_() + (f_19796_.m_188500_() - .5) * .35, m_20186_() + (f_19796_.m_188500_() - .5) * .35,
                m_20189_() + (f_19796_.m_188500_() - .5) * .35, 0, 0, 0);
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        if (!(m_9236_() instanceof ServerLevel level) || caster == null) return;
        Vec3 point = hit.m_82450_();
        // The angle grows by π/40 per step, so 80 points make one full turn (i=40 is π), drawing a
        // circle of radius 5 just above the hit point.
        for (int i = 0; i < 80; i++) {
            double angle = i * Math.PI / 40.0;
            level.m_8767_(PersonalPocketAbility.SHADOW, point.f_82479_ + Math.cos(angle) * 5.0, point.f_82480_ + 0.2,
                    point.f_82481_ + Math.sin(angle) * 5.0, 2, 0.1, 0.3, 0.1, 0.01);
        }
        PersonalPocketAbility.burst(level, point, 100);
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(caster);
        // Capture runs only if the caster is online and in the orb's level; otherwise captured
        // stays false and removal reports the cast finished.
        if (player != null && player.m_9236_() == m_9236_()) {
            captured = PersonalPocketAbility.capture(player, m_20148_(), point);
        }
        m_146870_();
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Every removal that destroys the orb without a capture reports finish to PowerState,
        // including timeouts and out-of-world drops. An unloaded orb is saved, so its cast stays.
        if (!captured && caster != null && reason.m_146965_() && m_9236_() instanceof ServerLevel level)
            PowerState.get(level.m_7654_()).finish(level.m_7654_(), caster, m_20148_());
        super.m_142687_(reason);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (caster != null) tag.m_128362_("Caster", caster);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // captured is not saved, so a loaded orb counts as uncaptured until it lands.
        caster = tag.m_128403_("Caster") ? tag.m_128342_("Caster") : null;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
