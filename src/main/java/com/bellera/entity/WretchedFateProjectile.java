/*
 * A short-lived bolt that, from launch, is stepped along the owner's look direction by
 * EldritchTomeAbility.trace rather than by plain motion. Each server pass moves at most 1.2
 * blocks, draws particles along the traced segment and adds the segment to traveled. A hit fires
 * Forge's impact event, marks a living target for the tome, and then removes the bolt. An invalid
 * or phased owner, a missing tome, 6 blocks of travel or f_19797_ passing 10 also remove it.
 */
package com.bellera.entity;

import com.bellera.ability.EldritchTomeAbility;
import com.bellera.ability.EtherealGreatswordAbility;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.network.NetworkHooks;

public final class WretchedFateProjectile extends Projectile {
    private UUID tome;
    private double traveled;

    public WretchedFateProjectile(EntityType<? extends WretchedFateProjectile> type, Level level) { super(type, level); }
    @Override protected void m_8097_() {}

    public void launch(ServerPlayer player, UUID tomeId) {
        tome = tomeId; m_5602_(player); m_146884_(player.m_146892_());
        m_20256_(player.m_20154_().m_82490_(1.2));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(m_9236_() instanceof ServerLevel level)) return;
        if (!(m_19749_() instanceof ServerPlayer player) || !player.m_6084_() || player.m_9236_() != m_9236_()
                || EtherealGreatswordAbility.phased(player) || tome == null || traveled >= 6.0 || f_19797_ > 10) {
            m_146870_(); return;
        }
        Vec3 start = m_20182_();
        // The step is min(1.2, 6 − traveled); for example, after 4.8 blocks the step is 1.2 and
        // the total reaches 6.0.
        Vec3 movement = m_20184_().m_82541_().m_82490_(Math.min(1.2, 6.0 - traveled));
        HitResult hit = EldritchTomeAbility.trace(level, player, start, start.m_82549_(movement));
        Vec3 segment = hit.m_82450_().m_82546_(start);
        // Eight particles per block, with at least one interval; a 1.2-block step gives ceil(9.6)
        // = 10 intervals and 11 particles, since the loop includes both ends.
        int points = Math.max(1, (int) Math.ceil(segment.m_82553_() * 8.0));
        for (int i = 0; i <= points; i++) {
            Vec3 point = start.m_82549_(segment.m_82490_((double) i / points));
            level.m_8767_(ParticleTypes.f_123809_, point.f_82479_, point.f_82480_, point.f_82481_, 1, .025, .025, .025, .015);
        }
        m_146884_(hit.m_82450_());
        traveled += segment.m_82553_();
        if (hit.m_6662_() != HitResult.Type.MISS) {
            ProjectileImpactEvent.ImpactResult impact = ForgeEventFactory.onProjectileImpactResultNullable(this, hit);
            // Only DEFAULT or STOP_AT_CURRENT on a living entity marks it; blocks, other results
            // and non-living hits still remove the bolt.
            if ((impact == ProjectileImpactEvent.ImpactResult.DEFAULT || impact == ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT)
                    && hit instanceof EntityHitResult entityHit && entityHit.m_82443_() instanceof LivingEntity living)
                EldritchTomeAbility.mark(player, tome, living);
            m_146870_();
        } else if (traveled >= 5.999999) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag); if (tome != null) tag.m_128362_("Tome", tome); tag.m_128347_("Traveled", traveled);
    }
    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing tome tag leaves tome null, which removes the bolt on its next server pass.
        tome = tag.m_128403_("Tome") ? tag.m_128342_("Tome") : null;
        traveled = tag.m_128459_("Traveled");
    }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
