/*
 * Runs the ninja accessory's server-side behaviour through static entry points and Forge event
 * handlers. activate either spends a charge to launch a kunai or, while misdirection is active,
 * stores a parry deadline under PARRY in the player's persistent data. parry uses that window on
 * the next qualifying attack, moving the player with safeDestination and clearing mob targeting.
 * distract stacks the distracted effect and records an item UUID in the target's DEPOSITS list.
 * release moves those entries into the KunaiRefunds store when the effect ends, the target dies or
 * it leaves the level, and applyRefunds, called every player tick, passes each carried stack to
 * that store.
 */
package com.bellera.ability;

import com.bellera.entity.KunaiProjectile;
import com.bellera.item.NinjasDisciplineItem;
import com.bellera.network.RefractionNetwork;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModEntities;
import com.bellera.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "bellera")
public final class NinjasDisciplineAbility {
    /**
     * Persistent-data key on a distracted target holding a list of compounds with an Item UUID
     * each; every such entry becomes one refunded charge in release.
     */
    private static final String DEPOSITS = "BelleRaKunaiDeposits";
    /**
     * Persistent-data key on the player holding the game-time tick at which the parry window
     * closes; while it is present, activate refuses to run.
     */
    private static final String PARRY = "BelleRaNinjaParry";

    /**
     * Scans only the pocket_power curio slots and returns the first matching stack, or
     * ItemStack.f_41583_ when Curios has no inventory, the slot type is missing or nothing
     * matches, so callers test with m_41619_ rather than null.
     */
    public static ItemStack equipped(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player).map(handler -> handler.getStacksHandler("pocket_power").map(slots -> {
            for (int i = 0; i < slots.getStacks().getSlots(); i++) {
                ItemStack stack = slots.getStacks().getStackInSlot(i);
                if (stack.m_150930_(ModItems.NINJAS_DISCIPLINE.get())) return stack;
            }
            return ItemStack.f_41583_;
        }).orElse(ItemStack.f_41583_)).orElse(ItemStack.f_41583_);
    }

    /**
     * False for any non-living entity; otherwise requires m_6084_ and the secret technique effect.
     */
    public static boolean secret(Entity entity) {
        return entity instanceof LivingEntity living && living.m_6084_() &&
                living.m_21023_(ModEffects.SECRET_TECHNIQUE.get());
    }

    /**
     * applyRefunds runs before the guard, so pending refunds are processed even when activation is
     * then rejected. The guard fails on an empty stack, several player-state checks, phasing, a
     * cooldown, another active power or an already open parry window, and returning false changes
     * nothing else.
     */
    public static boolean activate(ServerPlayer player) {
        ItemStack item = equipped(player);
        applyRefunds(player);
        if (item.m_41619_() || !player.m_6084_() || player.m_5833_() || player.m_5803_() ||
                player.m_20159_() || EtherealGreatswordAbility.phased(player) ||
                PowerState.coolingDown(player) || PowerState.get(player.f_8924_).active(player.f_8924_, player.m_20148_(), null) ||
                player.getPersistentData().m_128441_(PARRY)) {
            return false;
        }

        // With misdirection active, the ability opens a short parry window instead of throwing
        if (player.m_21023_(ModEffects.MISDIRECTION.get())) {
            // The deadline is 20 ticks past the current game time; parry and tick both compare
            // against it, and the key blocks further activations until endParry removes it.
            player.getPersistentData().m_128356_(PARRY, player.f_8924_.m_129783_().m_46467_() + 20L);
            player.m_6330_(SoundEvents.f_11677_, SoundSource.PLAYERS, 0.35F, 1.5F);
            return true;
        }

        // With zero charges nothing is spawned; the charge is spent only after the kunai really
        // enters the level.
        if (NinjasDisciplineItem.charges(item) == 0) return false;
        KunaiProjectile kunai = new KunaiProjectile(ModEntities.KUNAI.get(), player.m_9236_());
        kunai.launch(player, NinjasDisciplineItem.identity(item));
        // If the level refuses the entity or it is already removed, this returns before the
        // decrement, so the failed throw costs no charge.
        if (!player.m_284548_().m_7967_(kunai) || kunai.m_213877_()) return false;

        // Example: 3 charges become 2, and status then shows 2 against CAPACITY.
        NinjasDisciplineItem.charges(item, NinjasDisciplineItem.charges(item) - 1);
        status(player, item);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12520_,
                SoundSource.PLAYERS, 0.4F, 1.8F);
        return true;
    }

    /**
     * Stacks distracted up to amplifier 2: a fresh target gets 1200 ticks at amplifier 0, each
     * later call keeps the remaining duration and adds one level, and a target already at 2 is
     * rejected without a deposit.
     */
    public static boolean distract(ServerPlayer player, UUID item, LivingEntity target) {
        if (!target.m_6084_() || EtherealGreatswordAbility.phased(target)) return false;
        MobEffectInstance old = target.m_21124_(ModEffects.DISTRACTED.get());
        if (old != null && old.m_19564_() >= 2) return false;

        // Example: amplifier 1 with 300 ticks left becomes amplifier 2 with 300 ticks, not a
        // refreshed 1200.
        int duration = old == null ? 20 * 60 : old.m_19557_();
        int amplifier = old == null ? 0 : old.m_19564_() + 1;
        // The deposit is written only after the effect is accepted, so a refused effect never
        // creates a refundable entry.
        if (!target.m_147207_(new MobEffectInstance(ModEffects.DISTRACTED.get(), duration, amplifier), player)) {
            return false;
        }

        // The list is put back under the key after appending.
        ListTag deposits = target.getPersistentData().m_128437_(DEPOSITS, Tag.TAG_COMPOUND);
        CompoundTag deposit = new CompoundTag();
        deposit.m_128362_("Item", item);
        // Each successful call appends one entry, so a target hit three times holds three deposits
        // and later refunds three charges.
        deposits.add(deposit);
        target.getPersistentData().m_128365_(DEPOSITS, deposits);
        player.m_284548_().m_8767_(ParticleTypes.f_123797_, target.m_20185_(),
                target.m_20186_() + target.m_20206_() / 2.0F, target.m_20189_(), 8, 0.2, 0.3, 0.2, 0.08);
        return true;
    }

    /**
     * Client-side entities are ignored. The key is removed right after reading, so a repeated call
     * finds an empty list and refunds nothing; entries lacking an Item UUID are skipped.
     * applyRefunds then runs for every online player rather than a single owner.
     */
    public static void release(LivingEntity target) {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        ListTag deposits = target.getPersistentData().m_128437_(DEPOSITS, Tag.TAG_COMPOUND);
        target.getPersistentData().m_128473_(DEPOSITS);
        KunaiRefunds refunds = KunaiRefunds.get(level.m_7654_());
        for (Tag entry : deposits) {
            CompoundTag deposit = (CompoundTag) entry;
            if (deposit.m_128403_("Item")) refunds.refund(deposit.m_128342_("Item"), 1);
        }

        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) applyRefunds(player);
    }

    /**
     * Passes every slot of every curio type, then every main inventory slot, to
     * KunaiRefunds.apply, so stacks are offered the refunds wherever they are carried, not only in
     * pocket_power.
     */
    public static void applyRefunds(ServerPlayer player) {
        KunaiRefunds refunds = KunaiRefunds.get(player.f_8924_);
        CuriosApi.getCuriosInventory(player).ifPresent(inventory ->
                inventory.getCurios().values().forEach(stacks -> {
                    for (int i = 0; i < stacks.getStacks().getSlots(); i++) {
                        refunds.apply(stacks.getStacks().getStackInSlot(i));
                    }
                }));
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            refunds.apply(player.m_150109_().m_8020_(i));
        }
    }

    /**
     * Shows the current charges over CAPACITY through m_5661_ with the true flag.
     */
    private static void status(ServerPlayer player, ItemStack item) {
        player.m_5661_(Component.m_237110_("tooltip.bellera.ninja.charges",
                NinjasDisciplineItem.charges(item), NinjasDisciplineItem.CAPACITY), true);
    }

    /**
     * Lowest priority lets other handlers see the death first. Credit goes to the damage source's
     * entity when it is a player, otherwise to the victim's m_21232_; a distracted victim killed
     * by a different player who passes m_6084_ and wears the item extends that player's
     * misdirection.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void died(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (!(dead.m_9236_() instanceof ServerLevel)) return;
        MobEffectInstance distraction = dead.m_21124_(ModEffects.DISTRACTED.get());
        Entity killer = event.getSource().m_7639_() instanceof ServerPlayer
                ? event.getSource().m_7639_() : dead.m_21232_();
        if (distraction != null && killer instanceof ServerPlayer player && player != dead &&
                player.m_6084_() && !equipped(player).m_41619_()) {
            MobEffectInstance existing = player.m_21124_(ModEffects.MISDIRECTION.get());
            int remaining = existing == null ? 0 : existing.m_19557_();
            // Adds 200 ticks per distraction level plus 200, counting at most three levels;
            // example: 40 ticks left and amplifier 1 give 40 + 200 * 2 = 440. Long arithmetic and
            // the Integer.MAX_VALUE clamp stop a huge remaining duration from overflowing.
            player.m_7292_(new MobEffectInstance(ModEffects.MISDIRECTION.get(),
                    (int) Math.min(Integer.MAX_VALUE, Math.max(0, remaining) +
                            20L * 10L * (Math.min(2, distraction.m_19564_()) + 1))));
        }
        // Deposits are released on every server-side death, whether or not the victim was
        // distracted and whoever killed it.
        release(dead);
        // A dying player loses any open parry window and has every copy of the item in the
        // inventory and all curio slots refilled to CAPACITY.
        if (dead instanceof ServerPlayer player) {
            player.getPersistentData().m_128473_(PARRY);
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                refill(player.m_150109_().m_8020_(i));
            }
            CuriosApi.getCuriosInventory(player).ifPresent(inventory ->
                    inventory.getCurios().values().forEach(stacks -> {
                        for (int i = 0; i < stacks.getStacks().getSlots(); i++) {
                            refill(stacks.getStacks().getStackInSlot(i));
                        }
                    }));
        }
    }

    private static void refill(ItemStack item) {
        if (item.m_41720_() instanceof NinjasDisciplineItem) NinjasDisciplineItem.charges(item, NinjasDisciplineItem.CAPACITY);
    }

    /**
     * Removal and natural expiry of distracted both release deposits; because release clears the
     * key, a second call finds nothing left to refund.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void removed(MobEffectEvent.Remove event) {
        if (event.getEffect() == ModEffects.DISTRACTED.get()) release(event.getEntity());
    }

    @SubscribeEvent
    public static void expired(MobEffectEvent.Expired event) {
        if (event.getEffectInstance() != null &&
                event.getEffectInstance().m_19544_() == ModEffects.DISTRACTED.get()) {
            release(event.getEntity());
        }
    }

    /**
     * Releases only when the leave reason from m_146911_ passes m_146965_; other leave reasons
     * keep the list on the entity.
     */
    @SubscribeEvent
    public static void left(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof LivingEntity living && living.m_146911_() != null &&
                living.m_146911_().m_146965_()) {
            release(living);
        }
    }

    /**
     * Tries up to 128 random columns 1 to 16 blocks away horizontally, and in each up to 33
     * heights around the feet. It returns the first block-centred spot within 16 blocks in 3D that
     * ShroudingScarfAbility.safe accepts, that is not above any of the five excluded blocks, and
     * where the player's box shifted there passes m_45756_; otherwise null.
     */
    public static Vec3 safeDestination(ServerPlayer player) {
        Vec3 origin = player.m_20182_();
        for (int attempt = 0; attempt < 128; attempt++) {
            double angle = player.m_217043_().m_188500_() * Math.PI * 2.0;
            double radius = 1.0 + player.m_217043_().m_188500_() * 15.0;
            int x = (int) Math.floor(origin.f_82479_ + Math.cos(angle) * radius);
            int z = (int) Math.floor(origin.f_82481_ + Math.sin(angle) * radius);

            // Search vertically, alternating up and down from the starting height
            for (int step = 0; step <= 32; step++) {
                // Steps 0, 1, 2, 3, 4 give dy 0, +1, -1, +2, -2, ending with +16 at step 31 and
                // -16 at step 32.
                int dy = step == 0 ? 0 : step % 2 == 1 ? (step + 1) / 2 : -(step / 2);
                Vec3 candidate = new Vec3(x + 0.5D, Math.floor(origin.f_82480_) + dy, z + 0.5D);
                // m_82557_ is a squared distance, so 256 limits candidates to 16 blocks from the
                // origin, vertical offset included.
                if (candidate.m_82557_(origin) > 256.0 ||
                        !ShroudingScarfAbility.safe(player, candidate)) continue;
                BlockPos floor = BlockPos.m_274446_(candidate).m_7495_();
                BlockState state = player.m_9236_().m_8055_(floor);
                if (state.m_60713_(Blocks.f_50450_) || state.m_60713_(Blocks.f_50128_) || state.m_60713_(Blocks.f_50683_) ||
                        state.m_60713_(Blocks.f_50684_) || state.m_60713_(Blocks.f_152499_) ||
                        !player.m_9236_().m_45756_(player,
                                player.m_20191_().m_82383_(candidate.m_82546_(origin)))) continue;
                return candidate;
            }
        }
        return null;
    }

    /**
     * Highest priority so the hit is cancelled before other handlers act on it. Only a player with
     * an open window, positive damage and a living attacker other than themselves qualifies; a
     * passed deadline, lost misdirection or missing item just closes the window and lets the hit
     * land.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void parry(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) ||
                !player.getPersistentData().m_128441_(PARRY) || event.getAmount() <= 0.0F ||
                !(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker == player) return;

        if (player.f_8924_.m_129783_().m_46467_() >= player.getPersistentData().m_128454_(PARRY) ||
                !player.m_21023_(ModEffects.MISDIRECTION.get()) || equipped(player).m_41619_()) {
            endParry(player);
            return;
        }

        // The hit is cancelled and the window and misdirection are consumed together; the puff,
        // secret technique and attacker effect still apply when no destination is found and the
        // player stays put.
        event.setCanceled(true);
        endParry(player);
        Vec3 origin = player.m_20182_();
        Vec3 destination = safeDestination(player);
        ShroudingScarfAbility.puff(player.m_284548_(), origin);
        if (destination != null) {
            player.m_8999_(player.m_284548_(), destination.f_82479_, destination.f_82480_, destination.f_82481_,
                    player.m_146908_(), player.m_146909_());
            // Velocity and fall distance are zeroed so nothing carries over to the new position.
            player.m_20256_(Vec3.f_82478_);
            player.f_19789_ = 0.0F;
        }
        // Grants 100 ticks of secret technique; while it lasts, tick calls clearTargets every tick
        // so mobs keep losing the player.
        player.m_7292_(new MobEffectInstance(ModEffects.SECRET_TECHNIQUE.get(), 100, 0,
                false, false, true));
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 20 * 10));
        // Leave a falling log behind where the player stood
        BlockPos log = BlockPos.m_274446_(origin).m_7494_();
        // The log spawns only when the block above the origin passes m_60795_, so no existing
        // block is replaced.
        if (player.m_9236_().m_8055_(log).m_60795_()) {
            FallingBlockEntity.m_201971_(player.m_9236_(), log, Blocks.f_49999_.m_49966_());
        }
        clearTargets(player);
        RefractionNetwork.broadcast(player.f_8924_);
        player.m_6330_(SoundEvents.f_11852_, SoundSource.PLAYERS, 0.5F, 1.4F);
    }

    /**
     * Removing both the deadline and misdirection is the single exit path for a window, shared by
     * parry, tick, logout and dimension change.
     */
    private static void endParry(ServerPlayer player) {
        player.getPersistentData().m_128473_(PARRY);
        player.m_21195_(ModEffects.MISDIRECTION.get());
    }

    /**
     * Walks every entity in the player's level; mobs targeting the player drop that target and
     * stop navigating, and mobs whose brain holds the player under f_26372_ have that memory
     * erased.
     */
    private static void clearTargets(ServerPlayer player) {
        for (Entity entity : player.m_284548_().m_8583_()) {
            if (!(entity instanceof Mob mob)) continue;
            if (mob.m_5448_() == player) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
            if (mob.m_6274_().m_21938_(MemoryModuleType.f_26372_, player)) {
                mob.m_6274_().m_21936_(MemoryModuleType.f_26372_);
            }
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on server players runs, so refunds apply once per player tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        applyRefunds(player);
        // Closes the window as soon as the deadline passes or any precondition of parry fails,
        // without waiting for an attack.
        if (player.getPersistentData().m_128441_(PARRY) &&
                (player.f_8924_.m_129783_().m_46467_() >= player.getPersistentData().m_128454_(PARRY) ||
                        !player.m_6084_() || equipped(player).m_41619_() ||
                        !player.m_21023_(ModEffects.MISDIRECTION.get()))) {
            endParry(player);
        }
        if (secret(player)) clearTargets(player);
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // Ticks the server-wide KunaiRefunds store once per server tick at the END phase.
        if (event.phase == TickEvent.Phase.END) KunaiRefunds.get(event.getServer()).tick(event.getServer());
    }

    /**
     * Logging out or changing dimension closes any open window and removes misdirection.
     */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) endParry(player);
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) endParry(player);
    }
}
