/*
 * Queues extra knockback for hits that player attackers land while the Opulent Bowling Ball gives
 * them momentum tiers, and applies it at the end of the server tick. landed validates the hit and
 * picks a horizontal push direction, and flush re-checks both entities before adding the push to
 * the target's motion. The queue is a static list shared by the whole server and is cleared when
 * the server stops.
 */
package com.bellera.ability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Deferred Opulent knockback for every currently active tier. */
@Mod.EventBusSubscriber(modid = "bellera")
public final class MomentumAbility {
    /**
     * A queued push: direction is a horizontal unit vector from attacker toward target, and tiers
     * is the momentum count at the moment of the hit.
     */
    private record Impulse(LivingEntity target, ServerPlayer attacker, Vec3 direction, int tiers) {}
    private static final List<Impulse> PENDING = new ArrayList<>();

    /**
     * Geyser damage, non-player attackers, dead entities, phased attackers and zero tiers add no
     * push.
     */
    public static void landed(LivingEntity target, DamageSource source) {
        if (source.m_276093_(PersonalPocketAbility.GEYSER)) return;
        if (!(source.m_7639_() instanceof ServerPlayer attacker) || !target.m_6084_() || !attacker.m_6084_()) return;
        if (EtherealGreatswordAbility.phased(attacker)) return;
        int tiers = OpulentBowlingBallAbility.momentum(attacker);
        if (tiers == 0) return;
        Vec3 direction;
        // Projectile hits push along the projectile's horizontal velocity; other hits push from
        // the damage position, or the attacker when there is none, toward the target.
        if (source.m_7640_() instanceof Projectile projectile) {
            direction = projectile.m_20184_().m_82542_(1.0, 0.0, 1.0);
        } else {
            Vec3 sourcePosition = source.m_7270_();
            direction = target.m_20182_().m_82546_(sourcePosition == null ? attacker.m_20182_() : sourcePosition).m_82542_(1.0, 0.0, 1.0);
        }
        // Zero vectors fall back first to the attacker's horizontal look, then to +X, so
        // normalizing never divides by zero.
        if (direction.m_82556_() < 1.0e-6) direction = attacker.m_20154_().m_82542_(1.0, 0.0, 1.0);
        if (direction.m_82556_() < 1.0e-6) direction = new Vec3(1.0, 0.0, 0.0);
        PENDING.add(new Impulse(target, attacker, direction.m_82541_(), tiers));
    }
    public static void flush() {
        // The queue is copied and cleared first, so hits queued while knockback events run here
        // wait for the next tick.
        List<Impulse> hits = new ArrayList<>(PENDING);
        PENDING.clear();
        for (Impulse hit : hits) {
            LivingEntity target = hit.target(); ServerPlayer attacker = hit.attacker();
            // Re-checks the entities, because between the hit and the tick end either may have
            // died, been removed, changed level or become phased.
            if (!target.m_6084_() || target.m_213877_() || !attacker.m_6084_() || attacker.m_213877_()
                    || attacker.m_9236_() != target.m_9236_() || EtherealGreatswordAbility.phased(attacker)) continue;
            // Share of the push left after knockback resistance, clamped at 0, e.g. resistance 0.4
            // leaves 0.6.
            double unresisted = Math.max(0.0, 1.0 - target.m_21133_(Attributes.f_22278_));
            // Strength grows linearly with tiers, e.g. 2 tiers and a 1.0 multiplier give 1.2.
            double baseStrength = 0.6D * hit.tiers() * CardHooks.knockbackMultiplier(attacker);
            if (baseStrength <= 0.0) continue;
            // The direction is negated because knockback ratios point from target toward source;
            // listeners can cancel or change strength and ratios.
            LivingKnockBackEvent event = ForgeHooks.onLivingKnockBack(
                target, (float) baseStrength, -hit.direction().f_82479_, -hit.direction().f_82481_);
            if (event.isCanceled() || event.getStrength() <= 0.0F) continue;
            // Negating the event's ratios turns them back into a push away from the source.
            Vec3 impulse = new Vec3(-event.getRatioX(), 0.0, -event.getRatioZ());
            if (impulse.m_82556_() < 1.0e-6) continue;
            Vec3 motion = target.m_20184_();
            // The push is added to existing motion, e.g. strength 1.2 with resistance 0.4 adds
            // 0.72 blocks per tick horizontally.
            target.m_20256_(motion.m_82549_(impulse.m_82541_().m_82490_(event.getStrength() * unresisted)));
            // Flags the motion change so it is synced to clients.
            target.f_19864_ = true; target.f_19812_ = true;
        }
    }
    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent event) { if (event.phase == TickEvent.Phase.END) flush(); }
    /**
     * Clears queued entity references so none carry over to the next server start.
     */
    @SubscribeEvent public static void stopped(ServerStoppedEvent event) { PENDING.clear(); }
}
