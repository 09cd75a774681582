/*
 * Records some player actions while the player has the RECURSIVE effect and replays each one 20
 * ticks later. Each replay's chance drops 15 points per repeat. The damage hooks push a
 * DamageFrame per hit in beginDamage, may adjust it in damageAmount and pop it in endDamage, which
 * queues an Echo when the target lost health or absorption. Eating, block drops and projectile
 * spawns are queued as echoes in the same way. At the end of each server tick, update runs for
 * each online player to fire due echoes, and the tick also drops echoes of absent owners and
 * retires echo projectiles, while stopped clears all static state.
 */
package com.bellera.ability;

import com.bellera.registry.ModEffects;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bellera")
public final class RecursiveAbility {
    /**
     * Persistent-data flag on replayed projectiles: spawned skips projectiles carrying it, and
     * loaded uses it to pick out echo projectiles read back from disk.
     */
    public static final String ECHO_PROJECTILE = "BelleRaRecursiveProjectile";

    /**
     * Key of the damage type used for replayed melee hits; meleeEcho lets other code tell such
     * hits apart.
     */
    private static final ResourceKey<DamageType> MELEE = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("bellera", "recursive_melee"));

    /**
     * Replays one captured action for its owner and returns whether it had any effect; update
     * plays the sound and schedules a further repeat only on true.
     */
    private interface Action {
        boolean repeat(ServerPlayer player);
    }

    /**
     * One pending replay: due is the game time from which it may fire, and repeats counts replays
     * already made, which feeds both chance and the sound pitch.
     */
    private record Echo(UUID owner, ResourceKey<Level> dimension, long due, int repeats, SoundEvent sound, Action action) {}

    /**
     * An echo projectile and the game time at which tick discards it.
     */
    private record Flight(Projectile projectile, long expires) {}

    /**
     * Shared by all players; update takes out one owner's entries and puts back only those not yet
     * due or newly rescheduled.
     */
    private static final List<Echo> ECHOES = new ArrayList<>();
    private static final List<Flight> FLIGHTS = new ArrayList<>();
    // Players whose echo is being replayed right now, so the replay itself is not captured again
    private static final Set<UUID> REPLAYING = new HashSet<>();
    // Health snapshot taken before a hit, compared afterwards to tell whether the hit landed
    private static final class DamageFrame {
        final LivingEntity target;
        /**
         * Attacker to capture for, or null when beginDamage found the hit not capturable; the
         * frame is still pushed so pops stay paired.
         */
        final ServerPlayer player;
        final DamageSource source;
        final float health;
        final float absorption;
        /**
         * Not final: damageAmount replaces it with the adjusted amount, and endDamage ignores
         * frames whose final amount is zero, negative or not finite.
         */
        float amount;

        DamageFrame(LivingEntity target, ServerPlayer player, DamageSource source, float amount) {
            this.target = target;
            this.player = player;
            this.source = source;
            this.amount = amount;
            this.health = target.m_21223_();
            this.absorption = target.m_6103_();
        }
    }

    /**
     * Per-thread stack so that a hit raised inside another hit is popped before the outer one; a
     * popped frame whose target differs from the caller's is ignored.
     */
    private static final ThreadLocal<Deque<DamageFrame>> DAMAGE = ThreadLocal.withInitial(ArrayDeque::new);

    // Percent chance that an echo repeats, dropping with every repeat already made
    public static int chance(int repeats) {
        // Worked values: 0 repeats gives 50, 1 gives 35, 2 gives 20, 3 gives 5, and 4 or more give
        // 0, so one captured action replays at most four times.
        return Math.max(0, 50 - 15 * repeats);
    }

    public static boolean meleeEcho(DamageSource source) {
        return source.m_276093_(MELEE);
    }

    private static boolean capturing(ServerPlayer player) {
        // The REPLAYING check keeps anything a replay triggers (damage, food, drops, projectiles)
        // from being queued as a new echo of itself.
        return player.m_6084_()
            && !player.m_5833_()
            && player.m_21023_(ModEffects.RECURSIVE.get())
            && !EtherealGreatswordAbility.phased(player)
            && !REPLAYING.contains(player.m_20148_());
    }

    private static void queue(ServerPlayer player, SoundEvent sound, Action action) {
        if (capturing(player)) {
            // Due 20 ticks after now on the same clock update reads, tied to the player's current
            // dimension and starting at zero repeats.
            ECHOES.add(new Echo(player.m_20148_(), player.m_9236_().m_46472_(), player.f_8924_.m_129783_().m_46467_() + 20L, 0, sound, action));
        }
    }

    public static void beginDamage(LivingEntity target, DamageSource source, float amount) {
        // Only damage of type DamageTypes.f_268464_ whose two reported entities are the same
        // ServerPlayer, who must also pass capturing, is marked for capture.
        ServerPlayer player = source.m_276093_(DamageTypes.f_268464_)
            && source.m_7640_() == source.m_7639_()
            && source.m_7639_() instanceof ServerPlayer attacker && capturing(attacker) ? attacker : null;
        DAMAGE.get().push(new DamageFrame(target, player, source, amount));
    }

    public static void damageAmount(float amount, LivingEntity target) {
        // Only the top frame is changed, and only when it belongs to this target.
        DamageFrame frame = DAMAGE.get().peek();
        if (frame != null && frame.target == target) {
            frame.amount = amount;
        }
    }

    public static void endDamage(LivingEntity target) {
        DamageFrame frame = DAMAGE.get().poll();
        // A hit counts as landed when the final amount is finite and positive and health or
        // absorption fell since beginDamage; e.g. health 20 and absorption 4 falling to 18 and 0
        // gives realDamage 6.
        if (frame != null && frame.target == target && Float.isFinite(frame.amount) && frame.amount > 0 && (target.m_21223_() < frame.health || target.m_6103_() < frame.absorption)) {
            MomentumAbility.landed(target, frame.source);
            PersonalPocketAbility.landed(target, frame.source);
            float realDamage = Math.max(0, frame.health + frame.absorption - target.m_21223_() - target.m_6103_());
            SpiritMaracasAbility.damage(frame.source, target, realDamage);
            // The other abilities hear about every landed hit, but only capturable player attacks
            // are queued.
            if (frame.player == null) {
                return;
            }
            // The victim is kept by UUID and looked up again at replay time, so the echo fails if
            // the entity is gone or no longer passes the check.
            UUID victim = target.m_20148_();
            float amount = frame.amount;
            queue(frame.player, SoundEvents.f_12317_, player -> {
                Entity entity = player.m_284548_().m_8791_(victim);
                if (entity instanceof LivingEntity living && living.m_6084_()) {
                    // The replay uses the MELEE type so meleeEcho recognises it, and succeeds only
                    // if the hit went through and lowered health plus absorption.
                    DamageSource source = new DamageSource(player.m_284548_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(MELEE), player);
                    float before = living.m_21223_() + living.m_6103_();
                    return living.m_6469_(source, amount) && living.m_21223_() + living.m_6103_() < before;
                }
                return false;
            });
        }
    }

    public static void eat(FoodData food, Item item, ItemStack stack, LivingEntity eater) {
        // Hunger and saturation are read around the real eat call so that only the gain actually
        // applied is replayed; a meal that raised neither is not queued.
        int hunger = food.m_38702_();
        float saturation = food.m_38722_();
        food.eat(item, stack, eater);
        if (eater instanceof ServerPlayer player) {
            int gained = food.m_38702_() - hunger;
            float saturated = food.m_38722_() - saturation;
            if (gained <= 0 && saturated <= 0) {
                return;
            }
            queue(player, SoundEvents.f_12321_, owner -> {
                FoodData data = owner.m_36324_();
                int before = data.m_38702_();
                float beforeSat = data.m_38722_();
                // The same gain is added again with hunger capped at 20 and saturation capped at
                // the new hunger, e.g. hunger 18 plus 6 ends at 20; it counts only if a value
                // rose.
                data.m_38705_(Math.min(20, before + Math.max(0, gained)));
                data.m_38717_(Math.min(data.m_38702_(), beforeSat + Math.max(0, saturated)));
                return data.m_38702_() > before || data.m_38722_() > beforeSat;
            });
        }
    }

    public static void blockDrops(ServerPlayer player, Vec3 origin, List<ItemStack> loot) {
        if (capturing(player) && !loot.isEmpty()) {
            BlockPos pos = BlockPos.m_274446_(origin);
            // Drops at a position the recent-placement record reports are not echoed.
            if (RecentBlockPlacements.get(player.f_8924_).recent(player.m_284548_(), pos)) {
                return;
            }
            // Nothing is queued when no stack survives the filter.
            List<ItemStack> drops = loot.stream().filter(stack -> !stack.m_41619_()).map(ItemStack::m_41777_).toList();
            if (drops.isEmpty()) {
                return;
            }
            queue(player, SoundEvents.f_12019_, owner -> {
                // The replay fails without dropping anything when the level check on the stored
                // position fails.
                if (!owner.m_284548_().m_46805_(pos)) {
                    return false;
                }
                for (ItemStack stack : drops) {
                    Block.m_49840_(owner.m_284548_(), pos, stack.m_41777_());
                }
                return true;
            });
        }
    }

    public static void spawned(boolean success, Entity entity) {
        // Only successful spawns of projectiles owned by a capturable player are recorded, and
        // echo projectiles are excluded as well.
        if (!success || !(entity instanceof Projectile projectile) || !(projectile.m_19749_() instanceof ServerPlayer player) || !capturing(player) || projectile.getPersistentData().m_128471_(ECHO_PROJECTILE)) {
            return;
        }
        // The saved tag loses its UUID and Passengers keys and has LeftOwner and HasBeenShot
        // cleared so each replay can load it into a new entity; the offset from the player is kept
        // so the echo starts from where the owner stands then.
        CompoundTag snapshot = projectile.m_20240_(new CompoundTag());
        snapshot.m_128473_("UUID");
        snapshot.m_128473_("Passengers");
        snapshot.m_128379_("LeftOwner", false);
        snapshot.m_128379_("HasBeenShot", false);
        EntityType<?> type = projectile.m_6095_();
        Vec3 relative = projectile.m_20182_().m_82546_(player.m_20182_());
        Vec3 velocity = projectile.m_20184_();
        SoundEvent sound = projectile instanceof AbstractArrow ? SoundEvents.f_11687_ : SoundEvents.f_12473_;
        queue(player, sound, owner -> {
            Entity copy = type.m_20615_(owner.m_284548_());
            if (!(copy instanceof Projectile echo)) {
                return false;
            }
            // Owner, position and velocity are set after loading the snapshot so the saved values
            // do not win.
            echo.m_20258_(snapshot.m_6426_());
            echo.m_5602_(owner);
            echo.m_146884_(owner.m_20182_().m_82549_(relative));
            echo.m_20256_(velocity);
            echo.getPersistentData().m_128379_(ECHO_PROJECTILE, true);
            // The 600-tick expiry is also written to persistent data so loaded can cancel or
            // re-track the projectile after a reload.
            echo.getPersistentData().m_128356_("BelleRaEchoExpires", owner.f_8924_.m_129783_().m_46467_() + 600L);
            if (echo instanceof AbstractArrow arrow) {
                arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
            }
            // If the level refuses the entity the replay counts as failed and is not tracked.
            if (!owner.m_284548_().m_7967_(echo)) {
                return false;
            }
            FLIGHTS.add(new Flight(echo, owner.f_8924_.m_129783_().m_46467_() + 600L));
            return true;
        });
    }

    public static boolean echoProjectile(Entity entity) {
        return entity.getPersistentData().m_128471_(ECHO_PROJECTILE);
    }

    public static void update(ServerPlayer player) {
        long now = player.f_8924_.m_129783_().m_46467_();
        // Echoes skipped below because the player lost the effect, is phased or changed dimension
        // are not put back, so they are lost.
        List<Echo> pending = ECHOES.stream().filter(echo -> echo.owner().equals(player.m_20148_())).toList();
        ECHOES.removeIf(echo -> echo.owner().equals(player.m_20148_()));
        for (Echo echo : pending) {
            if (!player.m_6084_() || player.m_5833_() || !player.m_21023_(ModEffects.RECURSIVE.get()) || EtherealGreatswordAbility.phased(player) || !player.m_9236_().m_46472_().equals(echo.dimension())) {
                continue;
            }
            if (now < echo.due()) {
                ECHOES.add(echo);
                continue;
            }
            // A roll at or above chance(repeats) ends the chain without rescheduling.
            if (player.m_217043_().m_188503_(100) >= chance(echo.repeats())) {
                continue;
            }
            // REPLAYING is cleared in finally so an exception in the action cannot leave the
            // player permanently excluded from capture.
            REPLAYING.add(player.m_20148_());
            boolean repeated;
            try {
                repeated = echo.action().repeat(player);
            } finally {
                REPLAYING.remove(player.m_20148_());
            }
            if (!repeated) {
                continue;
            }
            // Pitch rises 0.12 per repeat, from 0.9 on the first replay to 1.26 on the fourth.
            player.m_284548_().m_5594_(null, player.m_20183_(), echo.sound(), SoundSource.PLAYERS, 0.45F, 0.9F + echo.repeats() * 0.12F);
            // The next repeat is due 20 ticks after this one, and is only queued while its chance
            // would stay above zero.
            if (chance(echo.repeats() + 1) > 0) {
                ECHOES.add(new Echo(echo.owner(), echo.dimension(), now + 20L, echo.repeats() + 1, echo.sound(), echo.action()));
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void loaded(EntityJoinLevelEvent event) {
        // Only echo projectiles loaded from disk on a server level are handled: an expired one is
        // cancelled, otherwise it is tracked again so tick can retire it.
        if (!event.loadedFromDisk() || !(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof Projectile projectile) || !echoProjectile(projectile)) {
            return;
        }
        long expires = projectile.getPersistentData().m_128454_("BelleRaEchoExpires");
        if (expires <= level.m_7654_().m_129783_().m_46467_()) {
            event.setCanceled(true);
        } else {
            FLIGHTS.add(new Flight(projectile, expires));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        long now = server.m_129783_().m_46467_();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            update(player);
        }
        // Echoes whose owner the player list no longer finds are dropped after all players have
        // been updated.
        ECHOES.removeIf(echo -> server.m_6846_().m_11259_(echo.owner()) == null);
        // Clears the tick thread's damage stack each tick so frames left by unmatched begin calls
        // do not carry over.
        DAMAGE.remove();
        // Tracked projectiles are forgotten once removed and discarded once their expiry is
        // reached.
        FLIGHTS.removeIf(flight -> {
            if (flight.projectile().m_213877_()) {
                return true;
            }
            if (now >= flight.expires()) {
                flight.projectile().m_146870_();
                return true;
            }
            return false;
        });
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // All static state is cleared so nothing carries over to a later server in the same
        // process.
        ECHOES.clear();
        FLIGHTS.clear();
        REPLAYING.clear();
        DAMAGE.remove();
    }
}
