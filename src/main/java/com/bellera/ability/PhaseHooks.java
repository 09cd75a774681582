/*
 * Vetoes gameplay events for entities that EtherealGreatswordAbility reports as phased.
 * Interaction, attacks, item use, pickups, XP, block changes, mounting, travel, knockback and
 * death are all cancelled. Explosions set off by a phased entity are cancelled, and phased
 * entities are left out of other blasts. Projectiles owned by a phased entity are cancelled on
 * impact. The public helpers let other code apply the same test, clamping health so a phased
 * entity never loses any and refusing packets from a phased player.
 */
package com.bellera.ability;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Event veto layer for phased entities. */
@Mod.EventBusSubscriber(modid = "bellera")
public final class PhaseHooks {
    public static boolean phased(Entity entity) { return EtherealGreatswordAbility.phased(entity); }
    public static boolean either(Entity first, Entity second) { return phased(first) || phased(second); }
    /**
     * Health can rise but not fall while phased: at current 12, a new value of 5 returns 12 and 15
     * returns 15.
     */
    public static float protectHealth(LivingEntity entity, float health) {
        return phased(entity) ? Math.max(entity.m_21223_(), health) : health;
    }
    /**
     * Returns true when the packet's player is phased and should be refused. The caller is
     * expected to drop the packet then.
     */
    public static boolean blockPacket(ServerGamePacketListenerImpl connection) {
        if (!phased(connection.m_142253_())) return false;
        // Resync the open container so the client drops its predicted change.
        connection.m_142253_().f_36096_.m_182423_();
        return true;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void interact(PlayerInteractEvent event) {
        // Only cancelable interaction subtypes are cancelled, and they report FAIL as their
        // result.
        if (phased(event.getEntity()) && event.isCancelable()) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attack(AttackEntityEvent event) { if (phased(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void use(LivingEntityUseItemEvent.Start event) { if (phased(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void pickup(EntityItemPickupEvent event) { if (phased(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void xp(PlayerXpEvent.PickupXp event) { if (phased(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void breakBlock(BlockEvent.BreakEvent event) { if (phased(event.getPlayer())) event.setCanceled(true); }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void place(BlockEvent.EntityPlaceEvent event) { if (phased(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void trample(BlockEvent.FarmlandTrampleEvent event) { if (phased(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mount(EntityMountEvent event) {
        // Mounting is refused if either the rider or the mount is phased. Dismounting is never
        // blocked.
        if (event.isMounting() && either(event.getEntityMounting(), event.getEntityBeingMounted())) event.setCanceled(true);
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void travel(EntityTravelToDimensionEvent event) { if (phased(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void knockback(LivingKnockBackEvent event) { if (phased(event.getEntity())) event.setCanceled(true); }
    /**
     * Cancelling death keeps a phased entity alive whatever killed it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void death(LivingDeathEvent event) { if (phased(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void explosion(ExplosionEvent.Start event) {
        // Explosions are cancelled when their damage source is credited to a phased entity.
        if (phased(event.getExplosion().m_46077_().m_7639_())) event.setCanceled(true);
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void blast(ExplosionEvent.Detonate event) {
        // The blast still happens, but phased entities are removed from those it affects.
        event.getAffectedEntities().removeIf(PhaseHooks::phased);
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void projectile(ProjectileImpactEvent event) {
        // Impacts are cancelled for projectiles whose owner is phased.
        if (phased(event.getProjectile().m_19749_())) event.setCanceled(true);
    }
}
