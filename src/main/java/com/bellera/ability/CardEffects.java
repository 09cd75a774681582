/*
 * Turns a player's qualifying critical hit on a mob into an execution, then marks the mob's death
 * for extra loot, passing state through three maps that are emptied every tick. critical() stores
 * the player's latest critical-hit event. execute() takes that event when the matching damage
 * arrives and raises the damage to the mob's m_21223_ value. died() moves the mob into LOOT only
 * if it died from that same source object, and extraLoot() lets a caller claim that mark once. The
 * whole chain has to finish within one server tick.
 */
package com.bellera.ability;

import com.bellera.registry.ModEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bellera")
public final class CardEffects {
    /**
     * Keeps the event itself so execute() can read its final result after other handlers ran, plus
     * the target's m_6103_ value at crit time for a later comparison.
     */
    private record Critical(CriticalHitEvent event, float absorption) {}

    /**
     * Keyed by player UUID; holds at most one pending critical per player.
     */
    private static final Map<UUID, Critical> CRITICALS = new HashMap<>();
    /**
     * Keyed by mob UUID; holds the exact source object used for the execution.
     */
    private static final Map<UUID, DamageSource> EXECUTIONS = new HashMap<>();
    /**
     * Keyed by mob UUID; filled by died() and consumed by extraLoot().
     */
    private static final Map<UUID, DamageSource> LOOT = new HashMap<>();

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void critical(CriticalHitEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Clears any older entry first, so a crit that no longer qualifies cannot leave a stale
        // one for execute().
        CRITICALS.remove(player.m_20148_());
        if (event.getTarget() instanceof Mob mob && player.m_21023_(ModEffects.DECAPITATE.get()))
            CRITICALS.put(player.m_20148_(), new Critical(event, mob.m_6103_()));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void execute(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof Mob mob) ||
                !(event.getSource().m_7639_() instanceof ServerPlayer player) ||
                event.getSource().m_7640_() != player ||
                !event.getSource().m_276093_(DamageTypes.f_268464_)) return;
        // Removing the entry means one recorded critical can trigger at most one execution.
        Critical hit = CRITICALS.remove(player.m_20148_());
        if (hit == null) return;
        CriticalHitEvent crit = hit.event();
        // DENY always blocks, ALLOW passes even without a vanilla crit, and DEFAULT needs one.
        // m_21223_ must be in (0, 25]: 25.0F passes and 25.5F fails. A zero or negative amount
        // still counts when m_6103_ has dropped below its value at crit time.
        if (crit.getTarget() != mob ||
                crit.getResult() == Event.Result.DENY ||
                crit.getResult() != Event.Result.ALLOW && !crit.isVanillaCritical() ||
                !player.m_21023_(ModEffects.DECAPITATE.get()) ||
                mob.m_21223_() > 25.0F || mob.m_21223_() <= 0.0F ||
                !Float.isFinite(event.getAmount()) ||
                event.getAmount() <= 0.0F && mob.m_6103_() >= hit.absorption()) return;
        // With m_21223_ at 18.0F, the damage becomes exactly 18.0F.
        event.setAmount(mob.m_21223_());
        EXECUTIONS.put(mob.m_20148_(), event.getSource());
        player.m_21195_(ModEffects.DECAPITATE.get());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void died(LivingDeathEvent event) {
        // Removes on every death so no entry outlives its mob; the == check compares object
        // identity, not equality.
        DamageSource source = EXECUTIONS.remove(event.getEntity().m_20148_());
        if (source == event.getSource()) LOOT.put(event.getEntity().m_20148_(), source);
    }

    public static boolean extraLoot(Mob mob, DamageSource source) {
        // The two-argument remove only succeeds when the stored source equals the given one, and
        // it consumes the mark, so a second call returns false.
        return source != null && LOOT.remove(mob.m_20148_(), source);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Clearing only in the END phase keeps entries made earlier in the tick available until
        // the tick has finished.
        if (event.phase == TickEvent.Phase.END) {
            CRITICALS.clear();
            EXECUTIONS.clear();
            LOOT.clear();
        }
    }
}
