/*
 * Keeps per-player power cooldowns and at most one running cast per player in server-wide saved
 * data, read by load and written by m_7176_. Cooldowns are stored as absolute end ticks, while a
 * cast carries an end tick, a kill count and the cooldown it will leave behind. expire runs before
 * most reads and on every server tick: it first finishes casts whose end tick has passed, turning
 * each into a cooldown, then drops elapsed cooldowns together with their POWER_COOLDOWN effect.
 * sync mirrors the remaining cooldown onto the player as that effect.
 */
package com.bellera.ability;

import com.bellera.registry.ModEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bellera")
public final class PowerState extends SavedData {
    /**
     * Player UUID to the absolute tick at which that player's cooldown ends; an entry at or below
     * the current tick is stale and is removed by expire.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * At most one cast per player, keyed by player UUID; begin replaces any cast the player
     * already has.
     */
    private final Map<UUID, Cast> casts = new HashMap<>();

    /**
     * Every static helper goes through this, so all callers share the saved instance stored under
     * bellera_power_state, created empty or read by load.
     */
    public static PowerState get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(PowerState::load, PowerState::new, "bellera_power_state");
    }

    /**
     * expire runs first so an elapsed cooldown does not count; the effect check also reports true
     * when the player carries POWER_COOLDOWN without a stored entry.
     */
    public static boolean coolingDown(ServerPlayer player) {
        var state = get(player.f_8924_);
        state.expire(player.f_8924_);
        return state.cooldowns.containsKey(player.m_20148_()) || player.m_21023_(ModEffects.POWER_COOLDOWN.get());
    }

    /**
     * The cooldown is measured from the current game time, and sync applies the effect at once
     * instead of waiting for the next tick.
     */
    public static void startCooldown(ServerPlayer player, int ticks) {
        var state = get(player.f_8924_);
        state.cooldown(player.m_20148_(), player.f_8924_.m_129783_().m_46467_(), ticks);
        state.sync(player);
    }

    /**
     * Variant for a player given by UUID and an explicit start tick; the effect is only synced
     * when the UUID resolves to a player on the server.
     */
    public static void startCooldownAt(MinecraftServer server, UUID player, long gameTime, int ticks) {
        var state = get(server);
        state.cooldown(player, gameTime, ticks);
        ServerPlayer owner = server.m_6846_().m_11259_(player);
        if (owner != null) {
            state.sync(owner);
        }
    }

    /**
     * Removes the entry and the effect together but leaves any active cast alone, so finishing
     * that cast later can still start a new cooldown.
     */
    public static void clearCooldown(ServerPlayer player) {
        var state = get(player.f_8924_);
        state.cooldowns.remove(player.m_20148_());
        state.m_77762_();
        player.m_21195_(ModEffects.POWER_COOLDOWN.get());
    }

    private void cooldown(UUID player, long gameTime, int ticks) {
        // merge with Math::max keeps the later end, so a shorter cooldown never cuts a longer one:
        // existing end 1000, start 900 and 60 ticks give 960, and 1000 stays. Zero or negative
        // ticks add nothing.
        if (ticks > 0) cooldowns.merge(player, gameTime + ticks, Math::max);
        m_77762_();
    }

    public long remaining(MinecraftServer server, UUID player) {
        expire(server);
        // A player with no entry reads as 0L, and the result is clamped to zero instead of going
        // negative.
        return Math.max(0, cooldowns.getOrDefault(player, 0L) - server.m_129783_().m_46467_());
    }

    public boolean active(MinecraftServer server, UUID player, UUID id) {
        expire(server);
        var cast = casts.get(player);
        // A null id matches whatever cast the player has; otherwise the cast must carry that exact
        // id.
        return cast != null && (id == null || cast.id.equals(id));
    }

    /**
     * The long argument becomes the cast's end tick, with a 600-tick base cooldown and 40 ticks
     * off per kill, the same defaults load uses for casts saved without those fields.
     */
    public void begin(UUID player, UUID id, long ends) {
        begin(player, id, ends, 600, 40);
    }

    public void begin(UUID player, UUID id, long gameTime, int cooldown, int reduction) {
        // The cast starts with zero kills and its end tick set to the given value; finish later
        // derives the cooldown from these fields.
        casts.put(player, new Cast(id, gameTime, 0, cooldown, reduction));
        m_77762_();
    }

    public void landed(UUID player, UUID id, long gameTime) {
        var cast = casts.get(player);
        if (cast != null && cast.id.equals(id)) {
            // Moves the cast's end to this tick, so the next expire at or after it finishes the
            // cast.
            cast.ends = gameTime;
            m_77762_();
        }
    }

    public void killed(UUID player, UUID id) {
        var cast = casts.get(player);
        if (cast != null && cast.id.equals(id)) {
            // Kills cap at 15; with the default 40-tick reduction, 15 kills take exactly 600 ticks
            // off.
            cast.kills = Math.min(15, cast.kills + 1);
            m_77762_();
        }
    }

    public static int stormCooldown(int kills) {
        // Negative kills count as zero and the result never drops below zero: 5 kills give 600 -
        // 200 = 400, 20 kills give 0.
        return Math.max(0, 600 - Math.max(0, kills) * 40);
    }

    public void finish(MinecraftServer server, UUID player, UUID id) {
        var cast = casts.get(player);
        // Only the matching cast is finished; a stale id, or a second call after the cast was
        // removed, does nothing.
        if (cast == null || !cast.id.equals(id)) return;
        casts.remove(player);
        // The cooldown starts at the earlier of the cast's end and now, so a cast expired late
        // still counts from its end. Example: ends 2000, now 1500, base 600 and 3 kills at 40 give
        // 480 ticks, ending at 1980.
        cooldown(player, Math.min(cast.ends, server.m_129783_().m_46467_()), Math.max(0, cast.cooldownTicks - cast.kills * cast.killReduction));
        var owner = server.m_6846_().m_11259_(player);
        if (owner != null) sync(owner);
    }

    private void expire(MinecraftServer server) {
        long now = server.m_129783_().m_46467_();
        // Both loops walk a copy because finish and the removal below change the maps while
        // iterating; casts go first so the cooldowns they create are checked in the same pass.
        for (var cast : Map.copyOf(casts).entrySet()) {
            if (cast.getValue().ends <= now) finish(server, cast.getKey(), cast.getValue().id);
        }
        for (var cooldown : Map.copyOf(cooldowns).entrySet()) {
            if (cooldown.getValue() <= now) {
                var player = server.m_6846_().m_11259_(cooldown.getKey());
                // An elapsed entry is only removed when its UUID resolves to a player on the
                // server, so the effect can be taken off at the same time; otherwise the entry
                // stays until that player can be found.
                if (player != null) {
                    cooldowns.remove(cooldown.getKey());
                    player.m_21195_(ModEffects.POWER_COOLDOWN.get());
                    m_77762_();
                }
            }
        }
    }

    private void sync(ServerPlayer player) {
        long remaining = cooldowns.getOrDefault(player.m_20148_(), 0L) - player.f_8924_.m_129783_().m_46467_();
        // Nothing is done once no cooldown is left; removing elapsed effects is left to expire.
        if (remaining <= 0) return;
        // Clamps the long remainder into the int duration the effect takes.
        int duration = (int) Math.min(Integer.MAX_VALUE, remaining);
        var current = player.m_21124_(ModEffects.POWER_COOLDOWN.get());
        // The effect is replaced when missing, or when it fails the m_267577_ check and its
        // duration is more than 2 ticks from the stored remainder; smaller drift is tolerated so
        // the effect is not re-added every tick.
        if (current == null || !current.m_267577_() && Math.abs(current.m_19557_() - duration) > 2) {
            player.m_21195_(ModEffects.POWER_COOLDOWN.get());
            player.m_7292_(new MobEffectInstance(ModEffects.POWER_COOLDOWN.get(), duration, 0, false, false, true));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        var state = get(event.getServer());
        state.expire(event.getServer());
        // Every listed player is synced after expire, keeping each effect in line with the stored
        // end ticks.
        for (var player : event.getServer().m_6846_().m_11314_()) state.sync(player);
    }

    public static PowerState load(CompoundTag tag) {
        var state = new PowerState();
        // Reads the same lists and keys that m_7176_ writes.
        for (var raw : tag.m_128437_("Cooldowns", Tag.TAG_COMPOUND)) {
            var cooldown = (CompoundTag) raw;
            state.cooldowns.put(cooldown.m_128342_("Owner"), cooldown.m_128454_("Ends"));
        }
        for (var raw : tag.m_128437_("Casts", Tag.TAG_COMPOUND)) {
            var cast = (CompoundTag) raw;
            // CooldownTicks and KillReduction fall back to 600 and 40 when absent, matching the
            // short begin overload.
            state.casts.put(cast.m_128342_("Owner"), new Cast(cast.m_128342_("Id"), cast.m_128454_("Ends"), cast.m_128451_("Kills"), cast.m_128441_("CooldownTicks") ? cast.m_128451_("CooldownTicks") : 600, cast.m_128441_("KillReduction") ? cast.m_128451_("KillReduction") : 40));
        }
        return state;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        var cooldowns = new ListTag();
        this.cooldowns.forEach((player, ends) -> {
            var cooldown = new CompoundTag();
            cooldown.m_128362_("Owner", player);
            cooldown.m_128356_("Ends", ends);
            cooldowns.add(cooldown);
        });
        var casts = new ListTag();
        this.casts.forEach((player, cast) -> {
            var value = new CompoundTag();
            value.m_128362_("Owner", player);
            value.m_128362_("Id", cast.id);
            value.m_128356_("Ends", cast.ends);
            value.m_128405_("Kills", cast.kills);
            value.m_128405_("CooldownTicks", cast.cooldownTicks);
            value.m_128405_("KillReduction", cast.killReduction);
            casts.add(value);
        });
        tag.m_128365_("Cooldowns", cooldowns);
        tag.m_128365_("Casts", casts);
        return tag;
    }

    /**
     * One running cast: ends moves when the cast lands and kills grows with each kill, while the
     * cooldown inputs are fixed at begin.
     */
    private static final class Cast {
        final UUID id;
        long ends;
        int kills;
        final int cooldownTicks;
        final int killReduction;

        Cast(UUID id, long ends, int kills, int cooldownTicks, int killReduction) {
            this.id = id;
            this.ends = ends;
            this.kills = kills;
            this.cooldownTicks = cooldownTicks;
            this.killReduction = killReduction;
        }
    }
}
