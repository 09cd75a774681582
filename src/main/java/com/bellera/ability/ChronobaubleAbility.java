/*
 * Lets a player with a Chronobauble in the Curios "pocket_power" slot put nearby mobs into STASIS,
 * then repeatedly rewinds them to where they were REWIND_HISTORY ticks earlier. update() runs for
 * every mob on every tick and keeps an in-memory position trail in RECENT. While STASIS lasts, it
 * also keeps a copy of the trail in the mob's persistent data under STATE. begin() seeds that copy
 * from RECENT, so the first rewind can use positions from before activation. A rewind sets
 * GoldenUntil, and a player who kills a mob in that window with the bauble equipped gets
 * RECURSIVE.
 */
package com.bellera.ability;

import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "bellera")
public final class ChronobaubleAbility {
    /**
     * Durations in server ticks; at 20 ticks per second, 300 is 15 seconds of stasis.
     */
    public static final int STASIS_TICKS = 300;
    public static final int RECURSIVE_TICKS = 600;
    public static final int COOLDOWN_TICKS = 700;
    /**
     * A rewind is tried every 40 ticks and targets a sample about 80 ticks old.
     */
    public static final int REWIND_INTERVAL = 40;
    public static final int REWIND_HISTORY = 80;
    public static final String STATE = "BelleRaStasis";

    /**
     * Weak keys keep this trail from holding unloaded mobs in memory; entries are also dropped in
     * update() and on server stop.
     */
    private static final Map<Mob, Deque<Position>> RECENT = new WeakHashMap<>();
    private static final DustParticleOptions GOLD = new DustParticleOptions(new Vector3f(1, .76F, .16F), 1);
    private record Position(long tick, Vec3 position) {}

    public static boolean equipped(ServerPlayer player) {
        // Gives false when the player has no Curios inventory or no "pocket_power" slot.
        return CuriosApi.getCuriosInventory(player).map(inventory -> inventory.getStacksHandler("pocket_power")
                .map(slot -> {
                    for (int i = 0; i < slot.getStacks().getSlots(); i++)
                        if (slot.getStacks().getStackInSlot(i).m_150930_(ModItems.CHRONOBAUBLE.get())) return true;
                    return false;
                }).orElse(false)).orElse(false);
    }

    public static boolean activate(ServerPlayer player) {
        // A phased player, a player on cooldown or a player without the bauble gets false and no
        // cooldown.
        if (!player.m_6084_() || player.m_5833_() || EtherealGreatswordAbility.phased(player) || !equipped(player) || PowerState.coolingDown(player)) return false;
        long now = player.f_8924_.m_129783_().m_46467_();
        // Candidates must pass m_6084_ and have both m_20280_ and m_21233_ at most 100; begin()
        // runs only when m_7292_ accepts the effect.
        for (Mob mob : player.m_284548_().m_6443_(Mob.class, player.m_20191_().m_82400_(10),
                target -> target.m_6084_() && target.m_20280_(player) <= 100 && target.m_21233_() <= 100))
            if (mob.m_7292_(new MobEffectInstance(ModEffects.STASIS.get(), STASIS_TICKS, 0, false, false, true)))
                begin(mob, now);
        // The cooldown starts even if no mob was affected.
        PowerState.startCooldown(player, COOLDOWN_TICKS);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, .65F, .8F);
        return true;
    }

    private static void begin(Mob mob, long now) {
        CompoundTag state = new CompoundTag();
        // The first rewind attempt comes REWIND_INTERVAL ticks after activation.
        state.m_128356_("Next", now + REWIND_INTERVAL);
        ListTag history = new ListTag();
        Deque<Position> recent = RECENT.get(mob);
        // Copies only recent samples; at now = 1000 it keeps ticks 920 through 1000.
        if (recent != null) for (Position value : recent)
            if (value.tick() >= now - REWIND_HISTORY) history.add(sample(value.tick(), value.position()));
        state.m_128365_("History", history);
        mob.getPersistentData().m_128365_(STATE, state);
        record(mob, state, now);
    }

    private static CompoundTag sample(long tick, Vec3 position) {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Tick", tick);
        tag.m_128347_("X", position.f_82479_);
        tag.m_128347_("Y", position.f_82480_);
        tag.m_128347_("Z", position.f_82481_);
        return tag;
    }

    private static void remember(Mob mob, long now) {
        Deque<Position> recent = RECENT.computeIfAbsent(mob, ignored -> new ArrayDeque<>());
        // At most one sample per tick; samples older than now - 80 are dropped from the front.
        if (recent.isEmpty() || recent.peekLast().tick() != now) recent.addLast(new Position(now, mob.m_20182_()));
        while (!recent.isEmpty() && recent.peekFirst().tick() < now - REWIND_HISTORY) recent.removeFirst();
    }

    private static void record(Mob mob, CompoundTag state, long now) {
        ListTag history = state.m_128437_("History", Tag.TAG_COMPOUND);
        // Adds one sample per tick, then drops the head while the next sample is at or before now
        // - 80. With samples at 919, 920 and 921 at now = 1000, 919 goes and 920 stays first.
        if (history.isEmpty() || history.m_128728_(history.size() - 1).m_128454_("Tick") != now)
            history.add(sample(now, mob.m_20182_()));
        while (history.size() > 1 && history.m_128728_(1).m_128454_("Tick") <= now - REWIND_HISTORY) history.remove(0);
        state.m_128365_("History", history);
    }

    public static boolean golden(Mob mob) {
        // All three must hold: a server level, STASIS, and a GoldenUntil later than the current
        // tick.
        return mob.m_9236_() instanceof ServerLevel level && mob.m_21023_(ModEffects.STASIS.get()) &&
                mob.getPersistentData().m_128469_(STATE).m_128454_("GoldenUntil") > level.m_7654_().m_129783_().m_46467_();
    }

    public static void update(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;
        // Dead mobs and mobs with m_21233_ above 100 lose both the trail and the stored state.
        if (!mob.m_6084_() || mob.m_21233_() > 100) {
            RECENT.remove(mob);
            mob.getPersistentData().m_128473_(STATE);
            return;
        }
        long now = level.m_7654_().m_129783_().m_46467_();
        // The trail is kept even without STASIS, so activate() has history to copy.
        remember(mob, now);
        if (!mob.m_21023_(ModEffects.STASIS.get())) {
            mob.getPersistentData().m_128473_(STATE);
            return;
        }
        // STASIS applied without activate() gets its state created here.
        if (!mob.getPersistentData().m_128441_(STATE)) begin(mob, now);
        CompoundTag state = mob.getPersistentData().m_128469_(STATE);
        record(mob, state, now);
        if (now >= state.m_128454_("Next")) {
            ListTag history = state.m_128437_("History", Tag.TAG_COMPOUND);
            // Index 0 is the oldest kept sample, the one closest to now - 80.
            CompoundTag sample = history.m_128728_(0);
            Vec3 destination = new Vec3(sample.m_128459_("X"), sample.m_128459_("Y"), sample.m_128459_("Z"));
            // The box is the mob's current box shifted onto the destination.
            AABB box = mob.m_20191_().m_82383_(destination.m_82546_(mob.m_20182_()));
            // rewind only to a sample taken about REWIND_HISTORY ticks ago, inside the world and free of entities
            if (sample.m_128454_("Tick") >= now - REWIND_HISTORY - 2 && sample.m_128454_("Tick") <= now - REWIND_HISTORY &&
                    box.f_82289_ >= level.m_141937_() && box.f_82292_ <= level.m_151558_() &&
                    level.m_6857_().m_61935_(box) && level.m_46805_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_)) &&
                    level.m_46805_(BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_)) &&
                    !level.m_186434_(mob, box).iterator().hasNext()) {
                mob.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
                // The mob stays golden for 20 ticks after a rewind.
                state.m_128356_("GoldenUntil", now + 20);
                level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, .35F, 1.5F);
            }
            // Next moves forward whether or not the rewind happened, so a blocked attempt waits a
            // full interval.
            state.m_128356_("Next", now + REWIND_INTERVAL);
        }
        // Particles appear only on even ticks while golden.
        if (golden(mob) && now % 2 == 0) level.m_8767_(GOLD, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * .5,
                mob.m_20189_(), 5, mob.m_20205_() * .5, mob.m_20206_() * .4, mob.m_20205_() * .5, 0);
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Mob mob) update(mob);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        RECENT.clear();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void killed(LivingDeathEvent event) {
        // The kill counts only if the source's m_7639_ is a ServerPlayer who has the bauble
        // equipped and is not phased.
        if (event.getEntity() instanceof Mob mob && golden(mob) && mob.m_21233_() <= 100 &&
                event.getSource().m_7639_() instanceof ServerPlayer player && equipped(player) &&
                !EtherealGreatswordAbility.phased(player)) {
            player.m_7292_(new MobEffectInstance(ModEffects.RECURSIVE.get(), RECURSIVE_TICKS, 0, false, false, true));
            player.m_6330_(SoundEvents.f_144243_, SoundSource.PLAYERS, .5F, 1);
        }
    }
}
