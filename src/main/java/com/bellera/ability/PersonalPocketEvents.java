/*
 * Runs the server-side rules for pocket sessions: parries inside a session, what happens when a
 * player or a tagged showdown mob dies or leaves, and which spawns, griefing, travel and block
 * breaking the pocket dimension allows. Persistent state lives in PersonalPocketData and is marked
 * dirty after each change. Transient state lives in PersonalPocketAbility's static TRANSFERRING
 * and GEYSER_HITS sets. A player who dies in a session has their inventory snapshotted, their
 * drops suppressed, and the snapshot restored once on clone, respawn or login. Server start and
 * stop end every stored session, and ticks drive PersonalPocketAbility.tick and per-player upkeep.
 */
package com.bellera.ability;

import com.bellera.block.MatterBlock;
import com.bellera.registry.ModEffects;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.event.DropRulesEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;

@Mod.EventBusSubscriber(modid = "bellera")
public final class PersonalPocketEvents {
    /**
     * Highest priority cancels the hit before lower-priority listeners act on the damage.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void parry(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0F) return;
        // Only hits that a living entity other than the player is credited with can be parried.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker == player) return;
        PersonalPocketData.Session session = PersonalPocketAbility.session(player);
        long now = PersonalPocketAbility.now(player.f_8924_);
        // A parry needs an active phase-3 session, an open parry window (now < parryUntil) and
        // time left in the session.
        if (session == null || session.phase != 3
                || now >= session.parryUntil || now >= session.start + PersonalPocketAbility.DURATION) return;
        // Only a tracked pocket victim under Domains' Rules at a third of its health or less can be parried.
        if (!(attacker instanceof Mob) || attacker.m_9236_() != player.m_9236_() || !session.victims.containsKey(attacker.m_20148_())
                || !attacker.m_21023_(ModEffects.DOMAINS_RULES.get())
                || attacker.m_21223_() > attacker.m_21233_() * 0.33F) return;

        // For example, an attacker with 30 max health qualifies at 9.9 health or less. The
        // cancelled hit deals no damage to the player.
        event.setCanceled(true);
        // Zeroing the window means one window parries at most one hit.
        session.parryUntil = 0L;
        // Pushes ability readiness 40 ticks past the parry.
        session.abilityReady = now + 40L;
        session.reverberance++;
        // The knock-away applies only when the attacker is also the direct entity, so a melee hit
        // rather than a projectile.
        if (event.getSource().m_7640_() == attacker) {
            // Horizontal unit vector from the player to the attacker, scaled to 0.6 (y is zeroed
            // before normalising), then given a fixed upward 0.25.
            Vec3 away = attacker.m_20182_().m_82546_(player.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_().m_82490_(0.6D);
            attacker.m_20334_(away.f_82479_, 0.25D, away.f_82481_);
            // Flags the entity so the new velocity takes effect and reaches clients.
            attacker.f_19812_ = true;
            attacker.f_19864_ = true;
        }
        // Removing the effect first makes the new instance replace the old one rather than merge
        // with it.
        player.m_21195_(ModEffects.REVERBERANCE.get());
        player.m_7292_(new MobEffectInstance(ModEffects.REVERBERANCE.get(),
                (int) (session.start + PersonalPocketAbility.DURATION - now), session.reverberance - 1, false, false, true));
        player.m_6330_(SoundEvents.f_12346_, SoundSource.PLAYERS, 0.8F, 1.4F);
        PersonalPocketData.get(player.f_8924_).m_77762_();
        // The second parry of a session (reverberance 2) collapses it.
        if (session.reverberance >= 2) PersonalPocketAbility.collapse(player, session);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void knockback(LivingKnockBackEvent event) {
        // Entities listed in GEYSER_HITS take no knockback at all.
        if (PersonalPocketAbility.GEYSER_HITS.contains(event.getEntity().m_20148_())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        // A mob carrying an owner UUID is unlinked from that owner's session, the pending list and
        // its return room.
        if (event.getEntity() instanceof Mob mob && mob.getPersistentData().m_128403_(PersonalPocketAbility.OWNER)
                && mob.m_9236_() instanceof ServerLevel level) {
            PersonalPocketData data = PersonalPocketData.get(level.m_7654_());
            PersonalPocketData.Session active = data.sessions.get(mob.getPersistentData()
                    .m_128342_(PersonalPocketAbility.OWNER));
            if (active != null) active.victims.remove(mob.m_20148_());
            data.pendingMobs.remove(mob.m_20148_());
            data.m_77762_();
            PersonalPocketAbility.releaseReturnRoom(level.m_7654_(), mob.m_20148_());
        }
        // A player's death matters here only inside the pocket dimension during a live session.
        if (!(event.getEntity() instanceof ServerPlayer player) || !PersonalPocketAbility.pocket(player.m_9236_())) return;
        PersonalPocketData.Session session = PersonalPocketAbility.session(player);
        if (session == null) return;
        player.m_6915_();
        // The snapshot holds the inventory list, the selected hotbar slot and, when Curios is
        // present, its whole tag.
        CompoundTag snapshot = new CompoundTag();
        snapshot.m_128365_("Items", player.m_150109_().m_36026_(new ListTag()));
        snapshot.m_128405_("Selected", player.m_150109_().f_35977_);
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> snapshot.m_128365_("Curios", handler.writeTag()));
        PersonalPocketData data = PersonalPocketData.get(player.f_8924_);
        // Storing the snapshot under the player's UUID is what makes the drops and curios handlers
        // keep everything.
        data.deathInventories.put(player.m_20148_(), snapshot);
        data.m_77762_();
        // The snapshot is saved before finish runs.
        PersonalPocketAbility.finish(player.f_8924_, session, true);
    }

    /**
     * receiveCanceled lets this clear drops even when another listener already cancelled the
     * event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void drops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (PersonalPocketData.get(player.f_8924_).deathInventories.containsKey(player.m_20148_())) {
            event.getDrops().clear();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void curios(DropRulesEvent event) {
        // ALWAYS_KEEP for every stack stops Curios from dropping anything while a snapshot is
        // pending.
        if (event.getEntity() instanceof ServerPlayer player
                && PersonalPocketData.get(player.f_8924_).deathInventories.containsKey(player.m_20148_()))
            event.addOverride(stack -> true, ICurio.DropRule.ALWAYS_KEEP);
    }

    /**
     * Removing the snapshot makes restoration one-shot. Clone restores first, and the later
     * respawn call finds nothing and returns.
     */
    public static void restoreInventory(ServerPlayer player) {
        PersonalPocketData data = PersonalPocketData.get(player.f_8924_);
        CompoundTag items = data.deathInventories.remove(player.m_20148_());
        if (items == null) return;
        player.m_150109_().m_36035_(items.m_128437_("Items", Tag.TAG_COMPOUND));
        // A snapshot without "Selected" reads as slot 0.
        player.m_150109_().f_35977_ = items.m_128451_("Selected");
        if (items.m_128441_("Curios"))
            CuriosApi.getCuriosInventory(player).ifPresent(handler -> handler.readTag(items.m_128423_("Curios")));
        data.m_77762_();
        // Broadcasts the inventory menu so the client sees the restored items.
        player.f_36095_.m_38946_();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void clone(PlayerEvent.Clone event) {
        if (event.isWasDeath() && event.getEntity() instanceof ServerPlayer player) restoreInventory(player);
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            restoreInventory(player);
            // Flight is restored and the player returned after the items, whichever of clone or
            // respawn restored them.
            PersonalPocketAbility.restoreFlight(player);
            PersonalPocketAbility.returnPlayer(player);
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PersonalPocketData data = PersonalPocketData.get(player.f_8924_);
        // A session still saved on login cannot continue, so it ends before flight, items and
        // position are restored. A player who logs in still dead keeps the snapshot for its respawn.
        data.assign(player.m_20148_());
        PersonalPocketData.Session session = PersonalPocketAbility.session(player);
        if (session != null) PersonalPocketAbility.finish(player.f_8924_, session, true);
        PersonalPocketAbility.restoreFlight(player);
        // Restoring only while alive leaves a dead player's snapshot in place for the clone and
        // respawn handlers.
        if (player.m_6084_()) restoreInventory(player);
        PersonalPocketAbility.returnPlayer(player);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PersonalPocketData.Session session = PersonalPocketAbility.session(player);
            // Ending the session on logout stops a session from outliving its player. The login
            // handler repeats this in case one was still saved.
            if (session != null) PersonalPocketAbility.finish(player.f_8924_, session, true);
            PersonalPocketAbility.restoreFlight(player);
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Changing dimension by any route other than this mod's own transfer ends the session.
        if (event.getEntity() instanceof ServerPlayer player
                && !PersonalPocketAbility.TRANSFERRING.contains(player.m_20148_())) {
            PersonalPocketData.Session session = PersonalPocketAbility.session(player);
            if (session != null) PersonalPocketAbility.finish(player.f_8924_, session, false);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void travel(EntityTravelToDimensionEvent event) {
        // Only this mod's own transfers may move showdown mobs or enter the pocket dimension.
        if (PersonalPocketAbility.TRANSFERRING.contains(event.getEntity().m_20148_())) return;
        // Owner-tagged mobs may not change dimension at all, and no other entity may enter the
        // pocket dimension.
        if (event.getEntity().getPersistentData().m_128403_(PersonalPocketAbility.OWNER)
                || event.getDimension().equals(PersonalPocketData.DIMENSION)) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void spawn(EntityJoinLevelEvent event) {
        // Mobs may only appear in the pocket through this mod's transfers or by loading from disk.
        if (!event.getLevel().f_46443_ && PersonalPocketAbility.pocket(event.getLevel())
                && event.getEntity() instanceof Mob
                && !PersonalPocketAbility.TRANSFERRING.contains(event.getEntity().m_20148_()) && !event.loadedFromDisk())
            event.setCanceled(true);
    }

    /**
     * At LOWEST priority without receiveCanceled, only joins that the spawn veto allowed get
     * registered.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void track(EntityJoinLevelEvent event) {
        // liveEntities maps UUID to the entity instance currently present in the pocket.
        if (event.getLevel() instanceof ServerLevel level && PersonalPocketAbility.pocket(level))
            PersonalPocketData.get(level.m_7654_()).liveEntities.put(event.getEntity().m_20148_(), event.getEntity());
    }

    @SubscribeEvent
    public static void spawning(MobSpawnEvent.PositionCheck event) {
        // Natural spawn position checks are denied throughout the pocket dimension.
        if (PersonalPocketAbility.pocket(event.getLevel().m_6018_())) event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent
    public static void removed(EntityLeaveLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel from && PersonalPocketAbility.pocket(from))
            PersonalPocketData.get(from.m_7654_()).liveEntities.remove(event.getEntity().m_20148_(), event.getEntity());
        // Only a removal whose reason destroys the mob counts, not an unload or a dimension
        // change. The mob is then unlinked the same way as on death.
        if (event.getEntity() instanceof Mob mob && mob.m_146911_() != null
                && mob.m_146911_().m_146965_() && mob.getPersistentData().m_128403_(PersonalPocketAbility.OWNER)
                && event.getLevel() instanceof ServerLevel level) {
            PersonalPocketData data = PersonalPocketData.get(level.m_7654_());
            PersonalPocketData.Session active = data.sessions.get(mob.getPersistentData().m_128342_(PersonalPocketAbility.OWNER));
            if (active != null) active.victims.remove(mob.m_20148_());
            data.pendingMobs.remove(mob.m_20148_());
            PersonalPocketAbility.releaseReturnRoom(level.m_7654_(), mob.m_20148_());
            data.m_77762_();
        }
    }

    @SubscribeEvent
    public static void grief(EntityMobGriefingEvent event) {
        // Mob griefing is denied for any entity in the pocket dimension.
        if (PersonalPocketAbility.pocket(event.getEntity().m_9236_())) event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent
    public static void breakMatter(BlockEvent.BreakEvent event) {
        // Matter blocks cannot be broken by players in any dimension.
        if (event.getState().m_60734_() instanceof MatterBlock) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        PersonalPocketAbility.TRANSFERRING.clear();
        PersonalPocketAbility.GEYSER_HITS.clear();
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent event) {
        // Iterates a copy so that finish may change the session map mid-loop.
        for (PersonalPocketData.Session session : List.copyOf(PersonalPocketData.get(event.getServer()).sessions.values()))
            PersonalPocketAbility.finish(event.getServer(), session, true);
    }

    @SubscribeEvent
    public static void started(ServerStartedEvent event) {
        // Sessions saved from the previous run cannot resume, so each is ended at startup.
        for (PersonalPocketData.Session session : List.copyOf(PersonalPocketData.get(event.getServer()).sessions.values()))
            PersonalPocketAbility.finish(event.getServer(), session, true);
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) PersonalPocketAbility.tick(event.getServer());
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // Only the instance the connection currently holds is returned, which skips a player
        // object that a respawn has replaced.
        if (player.f_8906_.f_9743_ == player) PersonalPocketAbility.returnPlayer(player);
        PersonalPocketAbility.syncDisplacement(player);
        // The PocketFlight flag without a session means flight still needs restoring.
        if (PersonalPocketAbility.session(player) == null && player.getPersistentData().m_128471_("PocketFlight"))
            PersonalPocketAbility.restoreFlight(player);
    }
}
