/*
 * Makes the Upper Hand effect a one-shot melee bonus. A qualifying player melee hit is raised by
 * half, and the effect is used up once that hit actually lands. If that same hit kills the target,
 * the player's PowerState cooldown is cleared. The hurt, damage and death listeners pass state
 * through a static map of hits keyed by victim UUID, which is emptied at the end of every server
 * tick.
 */
package com.bellera.ability;

import com.bellera.registry.ModEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bellera")
public final class UpperHandAbility {
    /**
     * Holds at most one pending hit per victim, and is only meaningful within the tick that made
     * it.
     */
    private static final Map<UUID, Hit> HITS = new HashMap<>();

    private static final class Hit {
        final DamageSource source;
        final float absorption;
        boolean landed;

        Hit(DamageSource source, float absorption) {
            this.source = source;
            this.absorption = absorption;
        }
    }

    private static ServerPlayer meleeAttacker(DamageSource source) {
        // Qualifies only for DamageTypes.f_268464_ damage where the causing entity is a
        // ServerPlayer and the direct entity is that same player. Projectiles and indirect damage
        // return null.
        return source.m_276093_(DamageTypes.f_268464_) && source.m_7639_() instanceof ServerPlayer player
                && source.m_7640_() == player ? player : null;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void empower(LivingHurtEvent event) {
        // Skips the event when the level's f_46443_ flag is set.
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        // Drops any earlier record for this victim first, so a hit that does not qualify cannot
        // inherit an older bonus.
        HITS.remove(event.getEntity().m_20148_());
        ServerPlayer player = meleeAttacker(event.getSource());
        if (player == null || !player.m_21023_(ModEffects.UPPER_HAND.get())
                || !Float.isFinite(event.getAmount()) || event.getAmount() <= 0.0f) {
            return;
        }
        // Saves the victim's m_6103_ value before damage is applied, so consume can tell whether
        // an absorbed hit still connected.
        HITS.put(event.getEntity().m_20148_(),
                new Hit(event.getSource(), event.getEntity().m_6103_()));
        // For example, 8 damage becomes 12.
        event.setAmount(event.getAmount() * 1.5f);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void consume(LivingDamageEvent event) {
        Hit hit = HITS.get(event.getEntity().m_20148_());
        // Matches by DamageSource identity, and the landed flag keeps one hit from spending the
        // effect twice.
        if (hit == null || hit.source != event.getSource() || hit.landed) {
            return;
        }
        ServerPlayer player = meleeAttacker(event.getSource());
        if (player == null || !player.m_21023_(ModEffects.UPPER_HAND.get())) {
            return;
        }
        // The hit counts as landed if it deals positive damage or lowers the recorded m_6103_
        // value. Written as !(x > 0), a NaN amount counts as not positive.
        if (!(event.getAmount() > 0.0f)
                && !(event.getEntity().m_6103_() < hit.absorption)) {
            return;
        }
        hit.landed = true;
        // Removing UPPER_HAND here makes the bonus apply to one landed hit only.
        player.m_21195_(ModEffects.UPPER_HAND.get());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void killed(LivingDeathEvent event) {
        Hit hit = HITS.remove(event.getEntity().m_20148_());
        // Clears the cooldown only if the kill came from the same DamageSource that landed the
        // empowered hit.
        if (hit == null || !hit.landed || hit.source != event.getSource()) {
            return;
        }
        ServerPlayer player = meleeAttacker(event.getSource());
        if (player != null) {
            PowerState.clearCooldown(player);
        }
    }

    @SubscribeEvent
    public static void clearFinishedHits(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            // Clearing every tick stops records from leaking when no damage or death event follows
            // a hurt.
            HITS.clear();
        }
    }
}
