/*
 * Lets a player cast spells from a tome worn in a Curios "pocket_power" slot, paying with mana
 * stored on that stack. The selected spell index picks among three spells: spell 0 fires a
 * ray-traced blast, spell 1 spawns a projectile, and any other index turns recent kills into mana
 * and starts a cooldown. Kill times live in the player's persistent data and are appended by the
 * death handler. When a target marked through mark() dies, 50 mana is queued in TomeManaRefunds
 * under the stored tome UUID. Pending refunds are applied on cast, on every online player at that
 * death, and every 10 player ticks, and mark data is dropped when the effect is removed or
 * expires.
 */
package com.bellera.ability;

import com.bellera.entity.WretchedFateProjectile;
import com.bellera.item.EldritchTomeItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModEntities;
import com.bellera.registry.ModItems;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "bellera")
public final class EldritchTomeAbility {
    /**
     * Key on a marked entity's persistent data, holding a compound whose "Tome" UUID links the
     * mark to one tome for refunds.
     */
    public static final String MARK = "BelleRaEldritchMark";
    /**
     * Key on a player's persistent data holding a long array of kill times, kept to at most 20
     * entries by died().
     */
    public static final String KILLS = "BelleRaTomeKills";
    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_, new ResourceLocation("bellera", "eldritch_blast"));
    private static final DustParticleOptions ENERGY =
            new DustParticleOptions(new Vector3f(0.55f, 0.95f, 0.15f), 1.2f);

    /**
     * Scans every "pocket_power" slot and returns the first tome found, or the empty stack when
     * there is no curios inventory, no such slot group or no tome.
     */
    public static ItemStack equipped(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player).map(inv -> inv
                .getStacksHandler("pocket_power").map(h -> {
                    for (int i = 0; i < h.getStacks().getSlots(); i++) {
                        ItemStack candidate = h.getStacks().getStackInSlot(i);
                        if (candidate.m_150930_(ModItems.ELDRITCH_TOME.get())) return candidate;
                    }
                    return ItemStack.f_41583_;
                }).orElse(ItemStack.f_41583_)).orElse(ItemStack.f_41583_);
    }

    public static boolean activate(ServerPlayer player) {
        ItemStack tome = equipped(player);
        if (tome.m_41619_() || !player.m_6084_() || player.m_5833_()
                || EtherealGreatswordAbility.phased(player)) return false;
        // Refunds are applied before the mana check, so mana earned from a marked kill can pay for
        // this cast.
        TomeManaRefunds.get(player.f_8924_).apply(tome);
        // Sneaking cycles the selected spell instead of casting it
        if (player.m_6144_()) {
            EldritchTomeItem.cycle(tome);
            status(player, tome);
            player.m_6330_(SoundEvents.f_11713_, SoundSource.PLAYERS, 0.35f, 1.1f);
            return true;
        }
        // The cooldown is checked only after the sneak branch, so spells can still be cycled while
        // cooling down.
        if (PowerState.coolingDown(player)) return false;
        int spell = EldritchTomeItem.spell(tome);
        // Spell 0 costs 30, spell 1 costs 20 and any other index is free; with 25 mana, spell 0
        // fails and the message shows 30 and 25.
        int cost = spell == 0 ? 30 : spell == 1 ? 20 : 0;
        if (EldritchTomeItem.mana(tome) < cost) {
            player.m_5661_(Component.m_237110_(
                    "message.bellera.tome.insufficient", cost, EldritchTomeItem.mana(tome)), true);
            return false;
        }
        // Mana is taken before the spell runs, so a failed projectile spawn has to give it back.
        EldritchTomeItem.mana(tome, EldritchTomeItem.mana(tome) - cost);
        if (spell == 0) blast(player);
        else if (spell == 1) {
            var projectile = new WretchedFateProjectile(ModEntities.WRETCHED_FATE.get(), player.m_9236_());
            projectile.launch(player, EldritchTomeItem.identity(tome));
            if (player.m_284548_().m_7967_(projectile))
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_11862_, SoundSource.PLAYERS, 0.4f, 1.5f);
            else {
                // The spawn was refused, so the cost is restored and the cast reports failure.
                EldritchTomeItem.mana(tome, EldritchTomeItem.mana(tome) + cost);
                return false;
            }
        } else {
            // Converts recent kills into mana, then clears the kill record
            int kills = recentKills(player).length;
            // Each kill from the last 200 ticks adds 5 mana; three kills add 15.
            EldritchTomeItem.mana(tome, EldritchTomeItem.mana(tome) + 5 * kills);
            // Removing the record means the same kills cannot be converted a second time.
            player.getPersistentData().m_128473_(KILLS);
            PowerState.startCooldown(player, 400);
            player.m_284548_().m_8767_(
                    ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    12, 0.4, 0.5, 0.4, 0.03);
            player.m_6330_(SoundEvents.f_276532_, SoundSource.PLAYERS, 0.4f, 0.8f);
        }
        status(player, tome);
        return true;
    }

    public static void status(ServerPlayer player, ItemStack tome) {
        player.m_5661_(Component.m_237110_(
                "message.bellera.tome.status", EldritchTomeItem.selected(tome),
                EldritchTomeItem.mana(tome), EldritchTomeItem.CAPACITY), true);
    }

    /**
     * Finds the nearest hit on the segment: first a block clip, then any living, non-spectator,
     * pickable, unphased entity whose box the segment meets closer than that block point.
     * Distances are compared squared, and a box that already contains start counts as a hit at
     * distance zero.
     */
    public static HitResult trace(ServerLevel level, Entity caster, Vec3 start, Vec3 end) {
        HitResult result = level.m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        Vec3 limit = result.m_82450_();
        double best = start.m_82557_(limit);
        // The search box spans from start to the block hit and is grown by 0.3, so entities
        // grazing the ray are still tested.
        for (Entity candidate : level.m_6249_(caster,
                new AABB(start, limit).m_82400_(0.3),
                e -> e.m_6084_() && !e.m_5833_() && e.m_6087_()
                        && !EtherealGreatswordAbility.phased(e))) {
            // Each candidate's box is grown by its own m_6143_ value before clipping.
            AABB box = candidate.m_20191_().m_82400_(candidate.m_6143_());
            Vec3 hit = box.m_82390_(start) ? start : box.m_82371_(start, limit).orElse(null);
            if (hit != null && start.m_82557_(hit) < best) {
                best = start.m_82557_(hit);
                result = new EntityHitResult(candidate, hit);
            }
        }
        return result;
    }

    /**
     * Damage is a base of 8 plus a share of max health: 20% capped at 25 when marked, otherwise
     * 10% capped at 15. At 100 max health this gives 28 when marked and 18 when not; at 300 max
     * health and marked it gives 33.
     */
    public static float blastDamage(LivingEntity target) {
        return 8 + (target.m_21023_(ModEffects.ELDRITCH_MARK.get())
                ? Math.min(25, target.m_21233_() * 0.20f) : Math.min(15, target.m_21233_() * 0.10f));
    }

    private static void blast(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_146892_();
        // The ray runs 12 blocks along the look vector from the eye position.
        HitResult result = trace(level, player, start, start.m_82549_(player.m_20154_().m_82490_(12)));
        Vec3 travel = result.m_82450_().m_82546_(start);
        // Five particle steps per block, at least one; a 6-block path gives 30 steps and 31
        // particles, because the loop includes both ends.
        int points = Math.max(1, (int) Math.ceil(travel.m_82553_() * 5));
        for (int i = 0; i <= points; i++) {
            Vec3 point = start.m_82549_(travel.m_82490_((double) i / points));
            level.m_8767_(ENERGY, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.025, 0.025, 0.025, 0);
        }
        // Living targets take the scaled damage; any other entity that is hit takes a flat 8.
        if (result instanceof EntityHitResult hit && hit.m_82443_() instanceof LivingEntity target)
            target.m_6469_(new DamageSource(level.m_9598_()
                    .m_175515_(Registries.f_268580_).m_246971_(DAMAGE), player),
                    blastDamage(target));
        else if (result instanceof EntityHitResult hit)
            hit.m_82443_().m_6469_(new DamageSource(level.m_9598_()
                    .m_175515_(Registries.f_268580_).m_246971_(DAMAGE), player), 8);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_,
                SoundSource.PLAYERS, 0.6f, 0.65f);
    }

    /**
     * Fails on a dead target, when either side is phased, against a player rejected by
     * owner.m_7099_, or when the 600-tick effect is not added; otherwise it records the tome UUID
     * on the target.
     */
    public static boolean mark(ServerPlayer owner, UUID tome, LivingEntity target) {
        if (!target.m_6084_() || EtherealGreatswordAbility.phased(owner)
                || EtherealGreatswordAbility.phased(target)
                || (target instanceof ServerPlayer enemy && !owner.m_7099_(enemy))) return false;
        if (!target.m_147207_(new MobEffectInstance(ModEffects.ELDRITCH_MARK.get(), 600), owner))
            return false;
        CompoundTag data = new CompoundTag();
        data.m_128362_("Tome", tome);
        // Replaces any earlier mark data, so only the last tome to mark the target gets the
        // refund.
        target.getPersistentData().m_128365_(MARK, data);
        owner.m_284548_().m_8767_(ParticleTypes.f_123809_, target.m_20185_(),
                target.m_20186_() + target.m_20206_() / 2, target.m_20189_(), 16, 0.3, 0.4, 0.3, 0.15);
        return true;
    }

    // Kill timestamps from the last 200 ticks
    private static long[] recentKills(ServerPlayer player) {
        // Keeps only times within the last 200 ticks on the same clock that died() writes; times
        // later than now are dropped as well.
        long now = player.f_8924_.m_129783_().m_46467_();
        return Arrays.stream(player.getPersistentData().m_128467_(KILLS))
                .filter(time -> time <= now && now - time < 200).toArray();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void died(LivingDeathEvent event) {
        // Deaths outside a server level are ignored.
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        LivingEntity dead = event.getEntity();
        Entity source = event.getSource().m_7639_();
        // A player as the direct source wins; otherwise the dead entity's m_21232_ result counts
        // as the killer.
        LivingEntity killer = source instanceof ServerPlayer player ? player : dead.m_21232_();
        if (killer instanceof ServerPlayer player && dead != player
                && !EtherealGreatswordAbility.phased(player)) {
            long[] old = recentKills(player);
            // Entries are appended in time order, so the last 19 are the newest; with the new
            // entry the record holds at most 20.
            int keep = Math.min(old.length, 19);
            long[] updated = new long[keep + 1];
            System.arraycopy(old, old.length - keep, updated, 0, keep);
            updated[keep] = player.f_8924_.m_129783_().m_46467_();
            player.getPersistentData().m_128388_(KILLS, updated);
        }
        CompoundTag data = dead.getPersistentData().m_128469_(MARK);
        // The mark data is cleared after queuing, so one death refunds only once. Every online
        // player is then updated at once, so whoever holds that tome sees the mana without waiting
        // for the tick handler.
        if (dead.m_21023_(ModEffects.ELDRITCH_MARK.get()) && data.m_128403_("Tome")) {
            TomeManaRefunds.get(level.m_7654_()).refund(data.m_128342_("Tome"), 50);
            dead.getPersistentData().m_128473_(MARK);
            for (ServerPlayer online : level.m_7654_().m_6846_().m_11314_())
                applyRefunds(online);
        }
    }

    /**
     * Status is shown only when the equipped tome actually changed; the loop after it also credits
     * tomes carried in the inventory.
     */
    public static void applyRefunds(ServerPlayer player) {
        TomeManaRefunds refunds = TomeManaRefunds.get(player.f_8924_);
        ItemStack tome = equipped(player);
        if (refunds.apply(tome)) status(player, tome);
        for (int i = 0; i < player.m_150109_().m_6643_(); i++)
            refunds.apply(player.m_150109_().m_8020_(i));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void removed(MobEffectEvent.Remove event) {
        if (event.getEffect() == ModEffects.ELDRITCH_MARK.get())
            event.getEntity().getPersistentData().m_128473_(MARK);
    }

    @SubscribeEvent
    public static void expired(MobEffectEvent.Expired event) {
        // The expired instance may be null, so it is checked before its effect is compared.
        if (event.getEffectInstance() != null && event.getEffectInstance().m_19544_()
                == ModEffects.ELDRITCH_MARK.get())
            event.getEntity().getPersistentData().m_128473_(MARK);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs only on the END phase, only for server players, and once every 10 ticks of the
        // player's tick count.
        if (event.phase == TickEvent.Phase.END
                && event.player instanceof ServerPlayer player && player.f_19797_ % 10 == 0)
            applyRefunds(player);
    }
}
