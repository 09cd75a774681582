/*
 * Runs a pocket-dimension power on the server. Landed hits build a displacement charge on the
 * equipped Curios item, and activate spends that charge on an orb launch or a position swap.
 * Capture pulls nearby mobs and the player into an arena slot for a timed three-phase session.
 * Session state lives in PersonalPocketData: capture creates a Session, tick drives its phases,
 * geysers and bounds each server tick, and finish ends it by queuing the owner and victims in
 * pending maps before trying to move them home. Entries left pending are retried by tick and
 * returnPlayer, and a slot stays forced while any session or pending return still uses it.
 */
package com.bellera.ability;

import com.bellera.block.MatterBlock;
import com.bellera.entity.PocketOrbEntity;
import com.bellera.item.PersonalPocketItem;
import com.bellera.registry.ModBlocks;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

import org.joml.Vector3f;

import top.theillusivec4.curios.api.CuriosApi;

public final class PersonalPocketAbility {
    /**
     * Session length of 600 ticks, 30 seconds at 20 ticks per second. tick splits it into three
     * phases of 200 ticks each.
     */
    public static final int DURATION = 20 * 30;
    /**
     * 2400 ticks, handed to PowerState.begin when the orb is launched.
     */
    public static final int COOLDOWN = 20 * 120;
    /**
     * Persistent-data key holding the owner's UUID on a captured mob. capture skips mobs that
     * already have it, so a mob can't join two sessions.
     */
    public static final String OWNER = "PocketShowdownOwner";
    /**
     * Persistent-data key on the shooter that tracks the hit streak read and written by landed.
     */
    public static final String CHAIN = "PocketDisplacementChain";
    // Entities currently being moved by transfer
    public static final Set<UUID> TRANSFERRING = new HashSet<>();
    // Mobs currently taking geyser damage
    public static final Set<UUID> GEYSER_HITS = new HashSet<>();
    /**
     * Both keys live in the bellera namespace; geysers and collapse look them up in the level's
     * damage type registry when they deal damage.
     */
    public static final ResourceKey<DamageType> GEYSER = damageKey("dimensional_debris");
    public static final ResourceKey<DamageType> COLLAPSE = damageKey("pocket_collapse");
    /**
     * Dark purple dust at scale 1.2, used by burst for every teleport and collapse effect.
     */
    public static final DustParticleOptions SHADOW = new DustParticleOptions(new Vector3f(0.24F, 0.08F, 0.38F), 1.2F);

    private static ResourceKey<DamageType> damageKey(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("bellera", name));
    }

    /**
     * True only when the level's key equals PersonalPocketData.DIMENSION.
     */
    public static boolean pocket(Level level) { return level.m_46472_().equals(PersonalPocketData.DIMENSION); }
    /**
     * Time is read from the level returned by m_129783_, so every caller measures session and
     * chain times on the same clock.
     */
    public static long now(MinecraftServer server) { return server.m_129783_().m_46467_(); }
    /**
     * Returns null when the player has no running session; activate and capture rely on that null
     * check.
     */
    public static PersonalPocketData.Session session(ServerPlayer player) { return PersonalPocketData.get(player.f_8924_).sessions.get(player.m_20148_()); }

    /**
     * Looks the UUID up in the arena level first and falls back to the liveEntities map. It
     * returns null when the arena is missing, when the entity isn't found, or when it is no longer
     * added or m_213877_ is true, so callers only ever get a usable entity.
     */
    public static Entity arenaEntity(MinecraftServer server, UUID id) {
        ServerLevel arena = server.m_129880_(PersonalPocketData.DIMENSION);
        Entity entity = arena == null ? null : arena.m_8791_(id);
        if (entity == null) entity = PersonalPocketData.get(server).liveEntities.get(id);
        return entity == null || !entity.isAddedToWorld() || entity.m_213877_() ? null : entity;
    }

    /**
     * Merges entities found by a box query over the slot's bounds, grown by 1, with liveEntities
     * entries that are in the arena and overlap the same box. The HashSet drops duplicates and the
     * result is an unmodifiable copy.
     */
    public static List<Entity> arenaEntities(MinecraftServer server, int slot) {
        ServerLevel arena = server.m_129880_(PersonalPocketData.DIMENSION);
        Set<Entity> entities = new HashSet<>(arena.m_45933_(null, PersonalPocketData.bounds(slot).m_82400_(1)));
        for (Entity entity : PersonalPocketData.get(server).liveEntities.values()) {
            if (entity.isAddedToWorld() && !entity.m_213877_() && entity.m_9236_() == arena && entity.m_20191_().m_82381_(PersonalPocketData.bounds(slot).m_82400_(1))) entities.add(entity);
        }
        return List.copyOf(entities);
    }

    /**
     * Scans the Curios "pocket_power" slots and returns the first stack whose item is a
     * PersonalPocketItem. When there is no Curios inventory, no such slot type, or no matching
     * stack, it returns ItemStack.f_41583_.
     */
    public static ItemStack equipped(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player).map(inventory -> inventory.getStacksHandler("pocket_power").map(handler -> {
            for (int i = 0; i < handler.getStacks().getSlots(); i++) {
                ItemStack stack = handler.getStacks().getStackInSlot(i);
                if (stack.m_41720_() instanceof PersonalPocketItem) return stack;
            }
            return ItemStack.f_41583_;
        }).orElse(ItemStack.f_41583_)).orElse(ItemStack.f_41583_);
    }

    /**
     * Called when a hit lands on target. A player who gets hit loses their own streak, and then
     * only a living shooter with the item equipped, hitting something other than themselves, gains
     * charge.
     */
    public static void landed(LivingEntity target, DamageSource source) {
        if (target instanceof ServerPlayer hurt) hurt.getPersistentData().m_128473_(CHAIN);
        if (!(source.m_7639_() instanceof ServerPlayer shooter) || target == shooter || !shooter.m_6084_()) return;
        ItemStack stack = equipped(shooter); if (stack.m_41619_()) return;
        long now = now(shooter.f_8924_); UUID item = PersonalPocketItem.identity(stack); CompoundTag chain = shooter.getPersistentData().m_128469_(CHAIN);
        // The streak counts only when the stored Item equals this stack's identity and Last is
        // fewer than 60 ticks old, so swapping items or pausing resets it.
        boolean active = chain.m_128403_("Item") && chain.m_128342_("Item").equals(item) && now - chain.m_128454_("Last") < 60;
        // Gains grow with the streak. The first hit adds 0 and stores Next 1, the second within 60
        // ticks adds 1, the third adds 2, and every later hit adds 3, because both bonus and Next
        // are capped at 3.
        int bonus = active ? Math.min(3, chain.m_128451_("Next")) : 0;
        PersonalPocketItem.displacement(stack, PersonalPocketItem.displacement(stack) + bonus);
        chain.m_128362_("Item", item); chain.m_128356_("Last", now); chain.m_128405_("Next", Math.min(3, bonus + 1)); shooter.getPersistentData().m_128365_(CHAIN, chain);
        syncDisplacement(shooter);
        shooter.m_5661_(Component.m_237110_("tooltip.bellera.personal_pocket.displacement", PersonalPocketItem.displacement(stack)), true);
    }

    /**
     * Mirrors the stored displacement onto the DISPLACEMENT effect, using level value minus 1, so
     * a value of 3 shows as amplifier 2.
     */
    public static void syncDisplacement(ServerPlayer player) {
        ItemStack stack = equipped(player); int value = PersonalPocketItem.displacement(stack);
        MobEffectInstance effect = player.m_21124_(ModEffects.DISPLACEMENT.get());
        // A zero value removes the effect. An empty slot also removes it and drops the streak, so
        // unequipping ends the chain.
        if (value == 0 || stack.m_41619_()) {
            player.m_21195_(ModEffects.DISPLACEMENT.get());
            if (stack.m_41619_()) player.getPersistentData().m_128473_(CHAIN);
        } else if (effect == null || effect.m_19564_() != value - 1) {
            player.m_21195_(ModEffects.DISPLACEMENT.get());
            player.m_7292_(new MobEffectInstance(ModEffects.DISPLACEMENT.get(), -1, value - 1, false, false, true));
        }
    }

    /**
     * With a session running, the input is always consumed (true) and goes to phasePower only if
     * the player passes m_6084_ and is inside the pocket. Without a session, charge is spent by
     * tier.
     */
    public static boolean activate(ServerPlayer player) {
        PersonalPocketData.Session session = session(player);
        if (session != null) { if (player.m_6084_() && pocket(player.m_9236_())) phasePower(player, session); return true; }
        ItemStack stack = equipped(player);
        // Any of these checks failing refuses activation without spending charge, including an
        // active cooldown or another active power in PowerState.
        if (!player.m_6084_() || player.m_5833_() || player.m_20159_() || player.m_5803_() || stack.m_41619_() || pocket(player.m_9236_()) || EtherealGreatswordAbility.phased(player) || PowerState.coolingDown(player) || PowerState.get(player.f_8924_).active(player.f_8924_, player.m_20148_(), null)) return false;
        int displacement = PersonalPocketItem.displacement(stack);
        // At 100 or more the orb path wins; for example, 130 launches an orb and leaves 30, which
        // still doesn't reach the swap tier until another activation.
        if (displacement >= 100) {
            PocketOrbEntity orb = ModEntities.POCKET_ORB.get().m_20615_(player.m_284548_());
            // If adding the orb to the level fails, or it is already flagged by m_213877_, nothing
            // is spent and no cooldown starts.
            orb.launch(player); if (!player.m_284548_().m_7967_(orb) || orb.m_213877_()) return false;
            // The power is tracked against the orb's UUID, with a 200-tick window ending at now +
            // 10 * 20, plus the standard cooldown.
            PowerState.get(player.f_8924_).begin(player.m_20148_(), orb.m_20148_(), now(player.f_8924_) + 10 * 20, COOLDOWN, 0);
            PersonalPocketItem.displacement(stack, displacement - 100); syncDisplacement(player); player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11857_, SoundSource.PLAYERS, 0.6F, 0.6F);
            return true;
        }
        // Between 25 and 99 the charge buys a swap with the entity in view.
        if (displacement < 25) return false;
        // The swap needs a target within 20 blocks, and PrismDuplicateAbility.safe must accept
        // both the player's spot for the target and the target's spot for the player.
        Entity target = lookedAt(player, 20); if (target == null || !PrismDuplicateAbility.safe(player, target.m_20182_()) || !PrismDuplicateAbility.safe(target, player.m_20182_())) return false;
        // Both positions are saved before either move, then target and player trade places, each
        // keeping its own rotation.
        Vec3 origin = player.m_20182_(), other = target.m_20182_(); target.m_8127_(); target.m_20153_(); moveLocal(target, origin, target.m_146908_(), target.m_146909_()); moveLocal(player, other, player.m_146908_(), player.m_146909_());
        PersonalPocketItem.displacement(stack, displacement - 25); syncDisplacement(player); burst(player.m_284548_(), origin, 24); burst(player.m_284548_(), other, 24); return true;
    }

    /**
     * Returns the nearest living, non-spectator entity along the player's view ray, or null.
     */
    public static Entity lookedAt(ServerPlayer player, double range) {
        Vec3 eye = player.m_146892_(), view = eye.m_82549_(player.m_20154_().m_82490_(range));
        BlockHitResult block = player.m_9236_().m_45547_(new ClipContext(eye, view, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A block in the way shortens the ray, so entities behind it are never picked.
        if (block.m_6662_() != HitResult.Type.MISS) view = block.m_82450_();
        // Distances are compared squared. Starting from the ray's full length keeps only hits
        // strictly closer than its end.
        Entity best = null; double distance = eye.m_82557_(view);
        // Candidates come from the player's box stretched along the ray and grown by 1, which
        // covers every entity the ray can cross.
        for (Entity entity : player.m_9236_().m_6249_(player, player.m_20191_().m_82369_(view.m_82546_(eye)).m_82400_(1), e -> e.m_6084_() && !e.m_5833_())) {
            AABB box = entity.m_20191_().m_82400_(0.15); Optional<Vec3> hit = box.m_82371_(eye, view);
            // Each box is grown by 0.15 for easier aiming. An entity whose box already holds the
            // eye counts as distance 0, and a missed box counts as MAX_VALUE, which never wins.
            double candidate = box.m_82390_(eye) ? 0 : hit.map(eye::m_82557_).orElse(Double.MAX_VALUE); if (candidate < distance) { distance = candidate; best = entity; }
        }
        return best;
    }

    /**
     * Particles are raised 0.4 above pos and spread 0.6, 0.5 and 0.6 on the three axes.
     */
    public static void burst(ServerLevel level, Vec3 pos, int amount) { level.m_8767_(SHADOW, pos.f_82479_, pos.f_82480_ + 0.4, pos.f_82481_, amount, 0.6, 0.5, 0.6, 0.04); }
    /**
     * Moves within the entity's current level. Players go through m_8999_ with their own level,
     * and other entities through m_6021_.
     */
    public static void moveLocal(Entity entity, Vec3 pos, float yaw, float pitch) {
        // The else covers only the m_6021_ call, so the velocity reset and f_19789_ = 0 on the
        // following line run for players too.
        if (entity instanceof ServerPlayer player) player.m_8999_(player.m_284548_(), pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, pitch);
        else entity.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_); entity.m_20256_(Vec3.f_82478_); entity.f_19789_ = 0;
    }

    /**
     * Sends an entity to a ReturnPoint in any dimension and returns the entity that ends up there,
     * or null on failure. Callers keep entities pending when they get null.
     */
    public static Entity transfer(Entity entity, PersonalPocketData.ReturnPoint point, MinecraftServer server) {
        // An unknown dimension fails at once, before any chunk loading or TRANSFERRING marking.
        ServerLevel level = server.m_129880_(point.dimension()); if (level == null) return null;
        // The destination chunk is requested before the move. The UUID stays in TRANSFERRING for
        // the whole move and is removed in the finally block even if an exception is thrown.
        level.m_46865_(BlockPos.m_274446_(point.position())); entity.m_8127_(); entity.m_20153_(); TRANSFERRING.add(entity.m_20148_());
        try {
            if (entity instanceof ServerPlayer player) {
                // A player whose connection no longer points at this player object isn't moved.
                if (player.f_8906_.f_9743_ != player) return null;
                player.m_8999_(level, point.position().f_82479_, point.position().f_82480_, point.position().f_82481_, point.yaw(), point.pitch()); player.m_20256_(Vec3.f_82478_); player.f_19789_ = 0;
                // Success is judged by the player now being in the target level.
                return player.m_9236_() == level ? player : null;
            }
            // Non-players already in the target level need no dimension change, only a local move.
            if (entity.m_9236_() == level) { moveLocal(entity, point.position(), point.yaw(), point.pitch()); return entity; }
            // The custom teleporter puts the entity exactly at the stored point and rotation with
            // zero motion, and calls repositionEntity with false.
            Entity moved = entity.changeDimension(level, new ITeleporter() {
                public PortalInfo getPortalInfo(Entity target, ServerLevel destination, Function<ServerLevel, PortalInfo> defaultPortal) { return new PortalInfo(point.position(), Vec3.f_82478_, point.yaw(), point.pitch()); }
                public Entity placeEntity(Entity target, ServerLevel source, ServerLevel destination, float yaw, Function<Boolean, Entity> repositionEntity) { return repositionEntity.apply(false); }
            });
            // The copy can differ from the original object after changeDimension, so its motion
            // and fall distance are reset too.
            if (moved != null) { moved.m_20256_(Vec3.f_82478_); moved.f_19789_ = 0; }
            return moved;
        } finally { TRANSFERRING.remove(entity.m_20148_()); }
    }

    /**
     * Starts a session by moving qualifying mobs near center, and then the player, into a fresh
     * arena slot. It returns false if nothing ends up captured.
     */
    public static boolean capture(ServerPlayer player, UUID cast, Vec3 center) {
        ServerLevel arena = player.f_8924_.m_129880_(PersonalPocketData.DIMENSION); PersonalPocketData data = PersonalPocketData.get(player.f_8924_);
        // Refused when there is no arena, the player fails the state checks, nothing is equipped,
        // the player is already in the pocket, or a session is already running.
        if (arena == null || !player.m_6084_() || player.m_5833_() || equipped(player).m_41619_() || pocket(player.m_9236_()) || session(player) != null) return false;
        // Mobs must pass the 5-block box, m_20238_(center) at most 25, m_21233_ at most 180 and
        // m_6084_, and must not be owned by another session.
        List<Mob> minions = player.m_284548_().m_6443_(Mob.class, new AABB(center, center).m_82400_(5), mob -> mob.m_6084_() && mob.m_21233_() <= 180 && mob.m_20238_(center) <= 25 && !mob.getPersistentData().m_128403_(OWNER));
        if (minions.isEmpty()) return false;
        // The session is stored and its slot prepared before any mob moves, so finish can always
        // find and clean it up if a later step fails.
        PersonalPocketData.Session session = new PersonalPocketData.Session(player.m_20148_(), cast, data.assign(player.m_20148_()), PersonalPocketItem.color(equipped(player)), PersonalPocketData.ReturnPoint.at(player), now(player.f_8924_));
        data.sessions.put(session.owner, session); data.m_77762_(); PocketArena.force(arena, session.slot, true); PocketArena.reset(arena, session);
        // Return points are recorded before any move, while mobs are still at their original
        // spots.
        Map<UUID, PersonalPocketData.ReturnPoint> originals = new HashMap<>(); minions.forEach(mob -> originals.put(mob.m_20148_(), PersonalPocketData.ReturnPoint.at(mob)));
        // Spread captured mobs around the arena center
        int index = 0; for (Mob mob : minions) { PersonalPocketData.ReturnPoint source = originals.get(mob.m_20148_()); Vec3 pos = PersonalPocketData.center(session.slot).m_82520_(Math.cos(index * 2.4) * (5 + index % 5), 0, Math.sin(index * 2.4) * (5 + index % 5)); index++;
            // Each mob spreads out on a spiral at an angle of index times 2.4 radians, with a
            // radius cycling from 5 to 9. Index 0 lands at (5, 0) from center, and index 1 near
            // (-4.4, 4.0) at radius 6. A mob that fails to move loses its OWNER tag and its victim
            // entry.
            mob.getPersistentData().m_128362_(OWNER, session.owner); session.victims.put(mob.m_20148_(), source); Entity moved = transfer(mob, new PersonalPocketData.ReturnPoint(PersonalPocketData.DIMENSION, pos, mob.m_146908_(), mob.m_146909_()), player.f_8924_); if (moved instanceof Mob mobMoved) mobMoved.m_7292_(new MobEffectInstance(ModEffects.DOMAINS_RULES.get(), DURATION, 0, false, false, true)); else { mob.getPersistentData().m_128473_(OWNER); session.victims.remove(mob.m_20148_()); } }
        // With no victims moved, finish releases the slot and returns the state to normal.
        if (session.victims.isEmpty()) { finish(player.f_8924_, session, false); return false; }
        // The player follows the mobs to the slot center. If that fails the session is finished,
        // which queues the captured mobs to go back.
        player.m_6915_(); player.m_5810_(); if (transfer(player, new PersonalPocketData.ReturnPoint(PersonalPocketData.DIMENSION, PersonalPocketData.center(session.slot), player.m_146908_(), player.m_146909_()), player.f_8924_) == null) { finish(player.f_8924_, session, false); return false; }
        // PowerState records the session end as start + DURATION. The phase effect lasts 200
        // ticks, matching phase 1.
        PowerState.get(player.f_8924_).landed(session.owner, cast, session.start + DURATION); player.m_7292_(new MobEffectInstance(ModEffects.POCKET_TIMER.get(), DURATION, 0, false, false, true)); player.m_7292_(new MobEffectInstance(ModEffects.POCKET_PHASE.get(), DURATION / 3, 0, false, false, true)); player.m_5661_(Component.m_237115_("message.bellera.pocket.phase1"), true); data.m_77762_(); return true;
    }

    /**
     * Each phase offers one action: phase 1 a wall step, phase 2 a single flight, and phase 3 a
     * 10-tick parry window.
     */
    public static void phasePower(ServerPlayer player, PersonalPocketData.Session session) {
        // Nothing happens after the session has expired or while the ability cooldown in
        // abilityReady is still running.
        long now = now(player.f_8924_); if (now >= session.start + DURATION || now < session.abilityReady) return;
        if (session.phase == 1) {
            // Step through the arena wall in front of the player to the opposite side
            Vec3 eye = player.m_146892_(); BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20154_().m_82490_(1.6)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            // The 1.6-block ray must hit the side face of a MATTER block, and the player must be
            // within about 1 block of it, after subtracting half the player's width.
            BlockPos lower = PersonalPocketData.base(session.slot), hitPos = hit.m_82425_(); Direction side = hit.m_82434_(); if (hit.m_6662_() != HitResult.Type.BLOCK || side.m_122434_() == Direction.Axis.Y || !player.m_9236_().m_8055_(hitPos).m_60713_(ModBlocks.MATTER.get()) || Math.sqrt(eye.m_82557_(hit.m_82450_())) - player.m_20205_() / 2 > 1) return;
            // Walls sit at offsets 0 and 31 from base on x and z. A wall hit sends the player to
            // the opposite inner edge: for example, the x = base wall leads to base + 30.5 facing
            // yaw 90. A hit on any other block does nothing.
            Vec3 target = player.m_20182_(); float yaw; if (hitPos.m_123341_() == lower.m_123341_()) { target = new Vec3(lower.m_123341_() + 30.5, target.f_82480_, target.f_82481_); yaw = 90; } else if (hitPos.m_123341_() == lower.m_123341_() + 31) { target = new Vec3(lower.m_123341_() + 1.5, target.f_82480_, target.f_82481_); yaw = -90; } else if (hitPos.m_123343_() == lower.m_123343_()) { target = new Vec3(target.f_82479_, target.f_82480_, lower.m_123343_() + 30.5); yaw = 180; } else if (hitPos.m_123343_() == lower.m_123343_() + 31) { target = new Vec3(target.f_82479_, target.f_82480_, lower.m_123343_() + 1.5); yaw = 0; } else return;
            // After a successful step the next one is allowed only 40 ticks later.
            if (!PrismDuplicateAbility.safe(player, target)) return; burst(player.m_284548_(), player.m_20182_(), 20); moveLocal(player, target, yaw, player.m_146909_()); burst(player.m_284548_(), target, 20); session.abilityReady = now + 40;
        } else if (session.phase == 2 && !session.usedFlight) {
            // The old flight flags are saved both in the session and in persistent data, so
            // restoreFlight can still undo them after the session is gone.
            session.usedFlight = true; session.flightUntil = now + 140; session.oldMayfly = player.m_150110_().f_35936_; session.oldFlying = player.m_150110_().f_35935_; player.getPersistentData().m_128379_("PocketOldMayfly", session.oldMayfly); player.getPersistentData().m_128379_("PocketOldFlying", session.oldFlying); player.getPersistentData().m_128379_("PocketFlight", true);
            // Flight lasts 140 ticks; tick restores it when flightUntil passes.
            player.m_150110_().f_35936_ = true; player.m_6885_(); player.m_7292_(new MobEffectInstance(ModEffects.UNBOUND.get(), 140, 0, false, false, true));
        } else if (session.phase == 3 && session.parryUntil <= now) session.parryUntil = now + 10;
        PersonalPocketData.get(player.f_8924_).m_77762_();
    }

    /**
     * Undoes a phase-2 flight only when the PocketFlight marker is present, so repeat calls do
     * nothing.
     */
    public static void restoreFlight(ServerPlayer player) {
        if (!player.getPersistentData().m_128471_("PocketFlight")) return;
        // Creative or spectator players keep flight allowed and keep their current flying state.
        // Other players get their saved state back, and flying stays on only if they were flying
        // before and may fly again.
        boolean creative = player.m_7500_() || player.m_5833_(); player.m_150110_().f_35936_ = creative || player.getPersistentData().m_128471_("PocketOldMayfly"); player.m_150110_().f_35935_ = creative ? player.m_150110_().f_35935_ : player.m_150110_().f_35936_ && player.getPersistentData().m_128471_("PocketOldFlying");
        player.getPersistentData().m_128473_("PocketFlight"); player.getPersistentData().m_128473_("PocketOldMayfly"); player.getPersistentData().m_128473_("PocketOldFlying"); player.m_21195_(ModEffects.UNBOUND.get()); player.f_19789_ = 0; player.m_6885_();
    }

    /**
     * Ends a session. Players, mobs and the slot are queued as pending first, and each entry is
     * cleared only after its move succeeds, so any failure is retried later.
     */
    public static void finish(MinecraftServer server, PersonalPocketData.Session session, boolean logoutOrDeath) {
        // Removing the session is the guard. A second call for the same session returns here, so
        // finish is safe to reach from several paths.
        PersonalPocketData data = PersonalPocketData.get(server); if (data.sessions.remove(session.owner) == null) return; data.pendingPlayers.put(session.owner, session.origin); data.pendingMobs.putAll(session.victims); data.m_77762_(); session.victims.keySet().forEach(id -> data.pendingRooms.put(id, session.slot));
        ServerPlayer player = server.m_6846_().m_11259_(session.owner); ServerLevel arena = server.m_129880_(PersonalPocketData.DIMENSION);
        // After logout or death the player is not moved here; the origin stays pending for
        // returnPlayer.
        if (player != null) { restoreFlight(player); player.m_21195_(ModEffects.POCKET_TIMER.get()); player.m_21195_(ModEffects.POCKET_PHASE.get()); player.m_21195_(ModEffects.REVERBERANCE.get()); if (!logoutOrDeath && player.m_6084_() && transfer(player, session.origin, server) != null) data.pendingPlayers.remove(session.owner); }
        if (arena != null) {
            // The slot is forced while victims are sent home.
            PocketArena.force(arena, session.slot, true); for (UUID id : session.victims.keySet()) { Entity entity = arenaEntity(server, id); if (entity != null) returnMob(server, entity); }
            // Containers inside the walls, x and z 1 to 30 and y 1 to 14 from base, are emptied
            // slot by slot into item entities so their contents can travel home.
            BlockPos base = PersonalPocketData.base(session.slot); for (BlockPos pos : BlockPos.m_121940_(base.m_7918_(1, 1, 1), base.m_7918_(30, 14, 30))) if (arena.m_7702_(pos) instanceof Container container) for (int i = 0; i < container.m_6643_(); i++) { ItemStack stack = container.m_8016_(i); if (!stack.m_41619_()) arena.m_7967_(new ItemEntity(arena, pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5, stack)); }
            // Items and experience orbs in the slot go to the owner's origin. Other non-living
            // entities are removed, and living ones are left to the pending mob logic.
            for (Entity entity : arenaEntities(server, session.slot)) if (entity instanceof ItemEntity || entity instanceof ExperienceOrb) transfer(entity, session.origin, server); else if (!(entity instanceof LivingEntity)) entity.m_146870_();
            // The slot is released only when no pending mob still needs it.
            PocketArena.reset(arena, session); if (!data.pendingRooms.containsValue(session.slot)) PocketArena.force(arena, session.slot, false);
        }
        PowerState.get(server).finish(server, session.owner, session.cast); data.m_77762_();
    }

    /**
     * Sends one pending mob to its stored point. Mobs not in pendingMobs are ignored.
     */
    public static void returnMob(MinecraftServer server, Entity entity) {
        PersonalPocketData data = PersonalPocketData.get(server); PersonalPocketData.ReturnPoint point = data.pendingMobs.get(entity.m_20148_()); if (point == null) return;
        // A mob that fails m_6084_ is dropped from pending without being moved, and its slot claim
        // is released.
        if (!entity.m_6084_()) { data.pendingMobs.remove(entity.m_20148_()); releaseReturnRoom(server, entity.m_20148_()); data.m_77762_(); return; }
        // Session effects and ownership are cleared only when the move succeeds. On failure the
        // mob stays pending and tick tries again next tick.
        Entity moved = transfer(entity, point, server); if (moved instanceof LivingEntity living) { living.m_21195_(ModEffects.DOMAINS_RULES.get()); living.m_21195_(MobEffects.f_19619_); moved.getPersistentData().m_128473_(OWNER); data.pendingMobs.remove(entity.m_20148_()); releaseReturnRoom(server, entity.m_20148_()); data.m_77762_(); }
    }

    /**
     * Clears one entity's slot claim, and releases the slot only when no other pending entity and
     * no running session still uses it.
     */
    public static void releaseReturnRoom(MinecraftServer server, UUID target) {
        PersonalPocketData data = PersonalPocketData.get(server); Integer slot = data.pendingRooms.remove(target);
        if (slot != null && !data.pendingRooms.containsValue(slot) && data.sessions.values().stream().noneMatch(session -> session.slot == slot)) PocketArena.force(server.m_129880_(PersonalPocketData.DIMENSION), slot, false);
    }

    /**
     * Finishes a pending return for a player; the pending entry is cleared only once the move
     * succeeds.
     */
    public static void returnPlayer(ServerPlayer player) {
        PersonalPocketData data = PersonalPocketData.get(player.f_8924_); PersonalPocketData.ReturnPoint point = data.pendingPlayers.get(player.m_20148_());
        if (point != null && player.m_6084_() && transfer(player, point, player.f_8924_) != null) { data.pendingPlayers.remove(player.m_20148_()); data.m_77762_(); }
    }

    /**
     * Server tick: drives every running session, then keeps pending slots forced and retries
     * pending mob returns.
     */
    public static void tick(MinecraftServer server) {
        PersonalPocketData data = PersonalPocketData.get(server); ServerLevel arena = server.m_129880_(PersonalPocketData.DIMENSION); if (arena == null) return; long now = now(server);
        // A copy is iterated because finish removes sessions from the live map.
        for (PersonalPocketData.Session session : List.copyOf(data.sessions.values())) {
            // The session ends when the owner is gone, not alive, a spectator, outside the arena
            // or its bounds, or once 600 ticks have passed. Only an absent or dead owner counts as
            // logout or death.
            ServerPlayer player = server.m_6846_().m_11259_(session.owner); if (player == null || !player.m_6084_() || player.m_5833_() || player.m_9236_() != arena || !PersonalPocketData.bounds(session.slot).m_82390_(player.m_20182_()) || now >= session.start + DURATION) { finish(server, session, player == null || !player.m_6084_()); continue; }
            // Only victims still present, alive and under DOMAINS_RULES count; once none remain,
            // the session ends early.
            List<Mob> minions = new ArrayList<>(); for (UUID id : session.victims.keySet()) if (arenaEntity(server, id) instanceof Mob mob && mob.m_6084_() && mob.m_21023_(ModEffects.DOMAINS_RULES.get())) minions.add(mob); if (minions.isEmpty()) { finish(server, session, false); continue; }
            // Players drifting within 0.8 of the bounds' edge are pulled back to the center.
            if (!PersonalPocketData.bounds(session.slot).m_82406_(.8).m_82390_(player.m_20182_())) moveLocal(player, PersonalPocketData.center(session.slot), player.m_146908_(), player.m_146909_());
            // Mobs within 0.5 of the edge return to a spot 4 blocks along x from the center.
            for (Mob mob : minions) if (!PersonalPocketData.bounds(session.slot).m_82406_(.5).m_82390_(mob.m_20182_())) moveLocal(mob, PersonalPocketData.center(session.slot).m_82520_(4, 0, 0), mob.m_146908_(), mob.m_146909_());
            // Phase comes from elapsed time: 199 ticks gives phase 1, 200 gives 2, 450 gives 3,
            // capped at 3. On a change the phase effect runs until the next boundary, for example
            // 400 - 200 = 200 ticks when phase 2 starts at 200.
            int phase = Math.min(3, (int) ((now - session.start) / (DURATION / 3)) + 1); if (phase != session.phase) { session.phase = phase; session.abilityReady = 0; session.parryUntil = 0; player.m_21195_(ModEffects.POCKET_PHASE.get()); player.m_7292_(new MobEffectInstance(ModEffects.POCKET_PHASE.get(), (int) (session.start + phase * DURATION / 3 - now), phase - 1, false, false, true));
                // Phase 2 reshapes the arena. Phase 3 restores it and removes the f_19619_ effect
                // that phase 2 kept on the mobs.
                if (phase == 2) PocketArena.morph(arena, session, now); else { PocketArena.reset(arena, session); for (Mob mob : minions) mob.m_21195_(MobEffects.f_19619_); }
                player.m_5661_(Component.m_237115_("message.bellera.pocket.phase" + phase), true); data.m_77762_(); }
            // Flight ends once flightUntil passes; zero means no flight is running.
            if (session.flightUntil > 0 && now >= session.flightUntil) { restoreFlight(player); session.flightUntil = 0; data.m_77762_(); }
            // During phase 2 a 5-tick f_19619_ effect is renewed every tick, so it lapses soon
            // after the phase ends.
            if (phase == 2) { for (Mob mob : minions) mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 5, 0, false, false, false)); geysers(arena, player, session, minions, now); }
        }
        // Slots with pending returns stay forced until releaseReturnRoom frees them.
        for (int slot : Set.copyOf(data.pendingRooms.values())) PocketArena.force(arena, slot, true);
        for (UUID id : List.copyOf(data.pendingMobs.keySet())) { Entity entity = arenaEntity(server, id); if (entity != null) returnMob(server, entity); }
    }

    /**
     * Runs each geyser's eruption cycle and damages captured mobs standing in its jet.
     */
    public static void geysers(ServerLevel arena, ServerPlayer owner, PersonalPocketData.Session session, List<Mob> minions, long now) {
        for (Map.Entry<BlockPos, PersonalPocketData.Geyser> entry : session.geysers.entrySet()) {
            BlockPos pos = entry.getKey(); PersonalPocketData.Geyser geyser = entry.getValue();
            // An eruption lasts 40 ticks, and the next one is set 30 plus m_188503_(31) ticks
            // later, so it can start before the current one ends.
            if (now >= geyser.next) { geyser.until = now + 40; geyser.next = now + 30 + arena.f_46441_.m_188503_(31); PersonalPocketData.get(owner.f_8924_).m_77762_(); }
            // Effects and damage apply only on even ticks, halving the hit rate.
            if (now < geyser.until && now % 2 == 0) {
                arena.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ModBlocks.MATTER.get().m_49966_().m_61124_(MatterBlock.COLOR, session.color)), pos.m_123341_() + .5, pos.m_123342_() + 1.2, pos.m_123343_() + .5, 6, 0.35, 1.2, 0.35, 0.1);
                // The jet starts at the block above the geyser and stretches 2 more blocks up.
                AABB jet = new AABB(pos.m_7494_()).m_82363_(0, 2, 0);
                for (Mob mob : minions) if (mob.m_6084_() && mob.m_21023_(ModEffects.DOMAINS_RULES.get()) && mob.m_20191_().m_82381_(jet)) {
                    // Each hit deals 1 damage credited to the owner. Motion is saved and restored,
                    // so the hit can't push the mob, and the mob is listed in GEYSER_HITS only
                    // while the hit is running.
                    GEYSER_HITS.add(mob.m_20148_()); Vec3 speed = mob.m_20184_(); try { mob.m_6469_(new DamageSource(arena.m_9598_().m_175515_(Registries.f_268580_).m_246971_(GEYSER), owner), 1); } finally { mob.m_20256_(speed); GEYSER_HITS.remove(mob.m_20148_()); }
                }
            }
        }
    }

    /**
     * Kills every remaining live victim with maximum COLLAPSE damage credited to the player, then
     * ends the session normally.
     */
    public static void collapse(ServerPlayer player, PersonalPocketData.Session session) {
        ServerLevel arena = player.m_284548_();
        for (UUID id : List.copyOf(session.victims.keySet())) {
            Entity entity = arenaEntity(player.f_8924_, id);
            // Victims already gone or not alive are skipped; the copied key list keeps the loop
            // stable while damage is applied.
            if (entity instanceof Mob mob && mob.m_6084_()) mob.m_6469_(new DamageSource(arena.m_9598_().m_175515_(Registries.f_268580_).m_246971_(COLLAPSE), player), Float.MAX_VALUE);
        }
        burst(arena, PersonalPocketData.center(session.slot), 120); finish(player.f_8924_, session, false);
    }
}
