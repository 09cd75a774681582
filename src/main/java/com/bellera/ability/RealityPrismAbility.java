/*
 * Implements the Reality Prism power. activate() either dismisses, swaps or summons a prism
 * duplicate, or spawns a decoy, stores its UUID in the player's persistent data and grants the
 * refraction effect, which hides the player from mobs other than piglins. Forge event handlers
 * then end refraction on a melee swing, arrow launch, landed hit on the player, death, logout,
 * dimension change or loss of the decoy, and they double damage struck from behind while
 * refracted. Three maps carry facts from one event to a later event and are cleared at the end of
 * every server tick. A kill made with a refracted hit adds one distortion charge to the equipped
 * prism.
 */
package com.bellera.ability;

import com.bellera.entity.PrismDecoyEntity;
import com.bellera.entity.PrismDuplicateEntity;
import com.bellera.item.RealityPrismItem;
import com.bellera.network.RefractionNetwork;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModEntities;
import com.bellera.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.EnderManAngerEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "bellera")
public final class RealityPrismAbility {
    /**
     * DURATION is the refraction effect length and COOLDOWN the ticks passed to
     * PowerState.startCooldown; at 20 ticks per second these are 5 and 15 seconds.
     */
    public static final int DURATION = 100, COOLDOWN = 300;
    /**
     * Key in the player's persistent data that holds the active decoy's UUID; while it is present,
     * tick() treats refraction as ongoing.
     */
    private static final String DECOY = "BelleRaPrismDecoy";
    /**
     * Melee swings made while refracted, keyed by player; attack() fills it and damage() reads it
     * within the same tick.
     */
    private static final Map<UUID, Strike> STRIKES = new HashMap<>();
    /**
     * Damage source and absorption that rememberIncoming() captures, so hurt() can compare them
     * once damage is applied.
     */
    private static final Map<UUID, Incoming> INCOMING = new HashMap<>();
    /**
     * Keyed by victim UUID: the last refracted hit that victim took, so killed() can credit a kill
     * after refraction has already ended.
     */
    private static final Map<UUID, RefractionHit> REFRACTION_HITS = new HashMap<>();

    /**
     * Piglins and piglin brutes are left out of decoy luring and refraction hiding.
     */
    public static boolean excluded(Entity e) {return e instanceof Piglin || e instanceof PiglinBrute;}

    /**
     * The Ninja's Discipline check and the refraction check apply only to mob lookers; the
     * Shrouding Scarf check applies to any looker.
     */
    public static boolean hiddenFrom(LivingEntity looker, Entity target) {
        if (looker instanceof Mob && NinjasDisciplineAbility.secret(target)) return true;
        if (ShroudingScarfAbility.suppressed(looker, target)) return true;
        return looker instanceof Mob && !excluded(looker) && target instanceof ServerPlayer p
                && p.m_21023_(ModEffects.REFRACTION.get());
    }

    /**
     * Returns the first prism in the Curios pocket_power slot handler, or the empty stack when the
     * player has no Curios inventory, no such slot or no prism in it.
     */
    public static ItemStack equippedStack(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player).map(handler -> handler.getStacksHandler("pocket_power")
                .map(slot -> {
                    for (int i = 0; i < slot.getStacks().getSlots(); i++) {
                        if (slot.getStacks().getStackInSlot(i).m_150930_(ModItems.REALITY_PRISM.get())) return slot.getStacks().getStackInSlot(i);
                    }
                    return ItemStack.f_41583_;
                }).orElse(ItemStack.f_41583_)).orElse(ItemStack.f_41583_);
    }

    public static boolean equipped(ServerPlayer player) {return !equippedStack(player).m_41619_();}

    public static boolean activate(ServerPlayer player) {
        // The player must be alive, not spectating, riding or sleeping, not phased, and wearing
        // the prism. After that, sneaking with a duplicate out dismisses it even during cooldown.
        if (!player.m_6084_() || player.m_5833_() || player.m_20159_()
                || player.m_5803_() || EtherealGreatswordAbility.phased(player) || !equipped(player)) return false;
        PrismDuplicateAbility.update(player);
        PrismDuplicateEntity duplicate = PrismDuplicateAbility.duplicate(player);
        if (duplicate != null && player.m_6144_()) {
            PrismDuplicateAbility.dismiss(player);
            player.m_5661_(Component.m_237115_("message.bellera.prism.dismissed"), true);
            return true;
        }
        // Cooldown or refraction that is already active blocks swap, summon and decoy alike.
        if (PowerState.coolingDown(player) || player.m_21023_(ModEffects.REFRACTION.get())) return false;
        if (duplicate != null) return PrismDuplicateAbility.swap(player, duplicate);
        // A prism at or above MAX_DISTORTION charges summons a duplicate instead of a decoy.
        if (RealityPrismItem.charges(equippedStack(player)) >= RealityPrismItem.MAX_DISTORTION) return PrismDuplicateAbility.summon(player);
        PrismDecoyEntity created = new PrismDecoyEntity(ModEntities.PRISM_DECOY.get(), player.m_9236_());
        created.begin(player);
        // If the level refuses the decoy, nothing has been stored or granted yet, so returning is
        // enough.
        if (!player.m_284548_().m_7967_(created)) return false;
        // The UUID is stored before the effect is granted so that end() can find and discard the
        // decoy if the effect does not take.
        player.getPersistentData().m_128362_(DECOY, created.m_20148_());
        player.m_7292_(new MobEffectInstance(ModEffects.REFRACTION.get(), DURATION, 0, false, false, true));
        // If the effect did not stick, end() removes the decoy and the stored key, and no cooldown
        // starts.
        if (!player.m_21023_(ModEffects.REFRACTION.get())) {end(player);return false;}
        PowerState.startCooldown(player, COOLDOWN);
        lure(created);
        RefractionNetwork.broadcast(player.f_8924_);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_276532_,
                SoundSource.PLAYERS, 0.8F, 1.4F);
        return true;
    }

    public static boolean owns(ServerPlayer player, PrismDecoyEntity decoy) {
        // Returns false when no decoy key is stored.
        return player.getPersistentData().m_128403_(DECOY) && player.getPersistentData().m_128342_(DECOY).equals(decoy.m_20148_());
    }

    public static PrismDecoyEntity decoy(ServerPlayer player) {
        if (!player.getPersistentData().m_128403_(DECOY)) return null;
        UUID id = player.getPersistentData().m_128342_(DECOY);
        // Looks the stored UUID up in every server level; returns null when no level holds a
        // PrismDecoyEntity with that UUID.
        for (ServerLevel level : player.f_8924_.m_129785_()) if (level.m_8791_(id) instanceof PrismDecoyEntity d) return d;
        return null;
    }

    public static void end(ServerPlayer player) {
        // The decoy must be fetched before the key is removed, because decoy() reads that key.
        PrismDecoyEntity decoy = decoy(player);
        player.getPersistentData().m_128473_(DECOY);
        player.m_21195_(ModEffects.REFRACTION.get());
        // A decoy already removed from its level is left alone.
        if (decoy != null && !decoy.m_213877_()) decoy.m_146870_();
        RefractionNetwork.broadcast(player.f_8924_);
    }

    // True when the attacker stands in the half-plane behind the defender's facing direction.
    public static boolean behind(Entity attacker, Entity defender) {
        // Horizontal offset from defender to attacker, with the Y component zeroed.
        Vec3 offset = attacker.m_20182_().m_82546_(defender.m_20182_()).m_82542_(1, 0, 1);
        double yaw = Math.toRadians(defender.m_146908_());
        // Defender's horizontal facing from yaw; for example, yaw 0 gives front (0,0,1), and an
        // attacker 2 blocks toward -Z has offset (0,0,-2) and a dot product of -2, so it counts as
        // behind.
        Vec3 front = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        // The epsilons make an attacker at the same spot, or exactly beside the defender, count as
        // not behind.
        return offset.m_82556_() > 0.000001 && offset.m_82526_(front) < -0.000001;
    }

    /**
     * Sets the plain target and, for mobs whose brain registers that memory, the brain memory as
     * well; a null target clears both.
     */
    private static void target(Mob mob, LivingEntity target) {
        mob.m_6710_(target);
        if (mob.m_6274_().m_21876_(MemoryModuleType.f_26372_, MemoryStatus.REGISTERED)) {
            if (target == null) mob.m_6274_().m_21936_(MemoryModuleType.f_26372_);
            else mob.m_6274_().m_21879_(MemoryModuleType.f_26372_, target);
        }
    }

    public static void lure(PrismDecoyEntity decoy) {
        if (!(decoy.m_9236_() instanceof ServerLevel level)) return;
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(decoy.owner());
        // For each mob in the decoy's level except the decoy and piglins. Mobs that
        // AssassinsBladeAbility reports as aware of the owner first lose their target and path, so
        // even when they are skipped below they stop chasing the player.
        for (Entity entity : level.m_8583_()) if (entity instanceof Mob mob && mob != decoy && !excluded(mob)) {
            boolean hostileRetaliator = player != null && AssassinsBladeAbility.awareOf(mob, player);
            if (hostileRetaliator) {
                target(mob, null);
                mob.m_21573_().m_26573_();
            }
            // Falls back to a range of 16 when the mob lacks the attribute. The range is compared
            // squared, so 16 admits squared distances up to 256.
            double range = mob.m_21051_(Attributes.f_22277_) == null ? 16
                    : mob.m_21133_(Attributes.f_22277_);
            // A mob is lured only if it is an Enemy or one of those retaliators, is alive, can
            // attack the decoy, is within range and has line of sight to it.
            if ((!(mob instanceof Enemy) && !hostileRetaliator) || !mob.m_6084_() || !mob.m_6779_(decoy)
                    || mob.m_20280_(decoy) > range * range || !mob.m_142582_(decoy)) continue;
            target(mob, decoy);
        }
    }

    public static void releaseTargets(PrismDecoyEntity decoy) {
        if (!(decoy.m_9236_() instanceof ServerLevel level)) return;
        // Frees every non-piglin mob that targets the decoy directly or through its brain memory,
        // and stops its navigation.
        for (Entity entity : level.m_8583_()) if (entity instanceof Mob mob && !excluded(mob)
                && (mob.m_5448_() == decoy || mob.m_6274_().m_21938_(MemoryModuleType.f_26372_, decoy))) {
            target(mob, null);
            mob.m_21573_().m_26573_();
        }
    }

    /**
     * LOWEST priority lets this handler have the last word on target changes made by other
     * handlers.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void targeting(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (NinjasDisciplineAbility.secret(event.getNewTarget())) {event.setNewTarget(null);return;}
        // Piglins may still target refracted players; they are refused only non-combat decoys, so
        // a combat duplicate stays targetable.
        if (excluded(mob)) {
            if (event.getNewTarget() instanceof PrismDecoyEntity decoy && !decoy.combatDuplicate()) event.setCanceled(true);
            return;
        }
        if (hiddenFrom(mob, event.getNewTarget())) event.setNewTarget(null);
    }

    @SubscribeEvent
    public static void enderman(EnderManAngerEvent event) {
        // Endermen do not turn hostile toward a refracted or secret player.
        if (event.getPlayer().m_21023_(ModEffects.REFRACTION.get()) || NinjasDisciplineAbility.secret(event.getPlayer())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void attack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Any stale strike is dropped on every swing, so only a swing made while refracted leaves
        // one behind.
        STRIKES.remove(player.m_20148_());
        if (player.m_21023_(ModEffects.REFRACTION.get())) {
            // The target and the behind check are captured now because end() removes refraction
            // before the damage event fires.
            STRIKES.put(player.m_20148_(), new Strike(event.getTarget().m_20148_(), behind(player, event.getTarget())));
            end(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void damage(LivingHurtEvent event) {
        // The victim's previous refracted hit is cleared on every hurt event, so killed() can only
        // credit the latest one.
        REFRACTION_HITS.remove(event.getEntity().m_20148_());
        // Recursive melee echoes never count as prismatic hits.
        if (RecursiveAbility.meleeEcho(event.getSource())) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || event.getAmount() <= 0) return;
        boolean fromBehind = false, prismatic = false;
        // An arrow that projectile() tagged for this player; the tag is removed so the arrow
        // counts only once.
        if (event.getSource().m_7640_() instanceof AbstractArrow arrow
                && arrow.getPersistentData().m_128403_("PrismStrikeOwner")
                && arrow.getPersistentData().m_128342_("PrismStrikeOwner").equals(player.m_20148_())) {
            arrow.getPersistentData().m_128473_("PrismStrikeOwner");
            prismatic = true;
            fromBehind = behind(player, event.getEntity());
        } else if (player.m_21023_(ModEffects.REFRACTION.get())) {
            prismatic = true;
            fromBehind = behind(player, event.getEntity());
            end(player);
        } else if (event.getSource().m_276093_(DamageTypes.f_268464_) && event.getSource().m_7640_() == player) {
            // Melee hit that follows an attack made while refracted (the effect was already ended in attack()).
            Strike strike = STRIKES.remove(player.m_20148_());
            // The strike counts only when it was aimed at the entity now being hurt.
            prismatic = strike != null && strike.target().equals(event.getEntity().m_20148_());
            fromBehind = strike != null && strike.target().equals(event.getEntity().m_20148_()) && strike.behind();
        }
        if (prismatic) REFRACTION_HITS.put(event.getEntity().m_20148_(), new RefractionHit(player.m_20148_(), event.getSource()));
        // For example, 6 damage from behind becomes 12. LOW priority runs this before the LOWEST
        // handlers.
        if (fromBehind) event.setAmount(event.getAmount() * 2);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void killed(LivingDeathEvent event) {
        // A dying player loses the duplicate and refraction before any kill credit is checked.
        if (event.getEntity() instanceof ServerPlayer dead) {PrismDuplicateAbility.dismiss(dead);end(dead);}
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || event.getEntity() == player) return;
        RefractionHit hit = REFRACTION_HITS.remove(event.getEntity().m_20148_());
        // The stored source is compared by identity with the killing source, so only the same
        // damage instance earns credit.
        boolean prismatic = player.m_21023_(ModEffects.REFRACTION.get())
                || hit != null && hit.player().equals(player.m_20148_()) && hit.source() == event.getSource();
        ItemStack prism = equippedStack(player);
        // A charge is added only when a prism is equipped and the killer is still alive.
        if (prismatic && !prism.m_41619_() && player.m_6084_()) {
            RealityPrismItem.charges(prism, RealityPrismItem.charges(prism) + 1);
            player.m_5661_(Component.m_237110_("message.bellera.prism.distortion",
                    RealityPrismItem.charges(prism)), true);
        }
    }

    // Remembers the source and absorption before damage so hurt() can tell whether the hit actually landed.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void rememberIncoming(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && player.m_21023_(ModEffects.REFRACTION.get())
                && event.getAmount() > 0) INCOMING.put(player.m_20148_(), new Incoming(event.getSource(), player.m_6103_()));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hurt(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Incoming incoming = INCOMING.remove(player.m_20148_());
        // Example: with 4 absorption, a hit that is fully absorbed arrives here with amount 0 but
        // absorption below 4, so refraction still ends; a hit that changes neither value keeps it.
        if (incoming != null && incoming.source() == event.getSource()
                && (event.getAmount() > 0 || player.m_6103_() < incoming.absorption())) end(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void projectile(EntityJoinLevelEvent event) {
        // Arrows loaded from disk are skipped, so reloading a chunk never ends anyone's
        // refraction.
        if (event.getEntity() instanceof AbstractArrow arrow && arrow.m_19749_() instanceof ServerPlayer player
                && player.m_21023_(ModEffects.REFRACTION.get()) && !event.loadedFromDisk()) {
            arrow.getPersistentData().m_128362_("PrismStrikeOwner", player.m_20148_());
            end(player);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logging out dismisses the duplicate and ends refraction, which discards the stored
        // decoy.
        if (event.getEntity() instanceof ServerPlayer player) {PrismDuplicateAbility.dismiss(player);end(player);}
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Changing dimension dismisses the duplicate and ends refraction in the same way.
        if (event.getEntity() instanceof ServerPlayer player) {PrismDuplicateAbility.dismiss(player);end(player);}
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        PrismDuplicateAbility.update(player);
        // Ends refraction when the decoy key remains but the player died, became a spectator, lost
        // the effect (for example after DURATION ticks) or lost the decoy.
        if (player.getPersistentData().m_128403_(DECOY) && (!player.m_6084_() || player.m_5833_()
                || !player.m_21023_(ModEffects.REFRACTION.get()) || decoy(player) == null)) end(player);
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            // Clearing here limits each map to linking events within one tick; for example, a
            // strike with no hurt event in the same tick is dropped.
            STRIKES.clear();
            INCOMING.clear();
            REFRACTION_HITS.clear();
            for (ServerPlayer player : event.getServer().m_6846_().m_11314_())
                PrismDuplicateAbility.update(player);
            RefractionNetwork.broadcast(event.getServer());
        }
    }

    /**
     * The swung-at entity and whether the swing came from behind it.
     */
    private record Strike(UUID target, boolean behind) {}

    private record Incoming(DamageSource source, float absorption) {}

    private record RefractionHit(UUID player, DamageSource source) {}
}
