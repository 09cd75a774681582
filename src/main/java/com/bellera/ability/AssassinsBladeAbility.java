/*
 * Drives the Assassin's Blade worn in a Curios "pocket_power" slot. It stops some mobs from
 * targeting a player who passes the checks below, and it gives a dash. The dash moves the player
 * along their look direction to the farthest clear spot within DISTANCE, hits every entity the
 * swept player box crosses on the way, and grants UPPER_HAND if a hit lands on a mob that was not
 * aware of the player. Activation starts the shared PowerState cooldown.
 */
package com.bellera.ability;

import com.bellera.BelleRa;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = BelleRa.MOD_ID)
public final class AssassinsBladeAbility {
    /**
     * Maximum dash length in blocks; destination samples it in 100 steps.
     */
    public static final double DISTANCE = 12;
    public static final int COOLDOWN_TICKS = 300;
    /**
     * Colour and size of the dust that traces the dash path.
     */
    private static final DustParticleOptions TRAIL = new DustParticleOptions(new Vector3f(.85f, .02f, .08f), 1.2f);
    private static final ResourceKey<DamageType> DASH_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation(BelleRa.MOD_ID, "assassins_blade"));

    /**
     * True if any slot in the player's "pocket_power" curio slots holds the blade. It returns
     * false when Curios has no inventory or no such slot type.
     */
    public static boolean equipped(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.getStacksHandler("pocket_power")
                        .map(stacks -> {
                            for (int i = 0; i < stacks.getStacks().getSlots(); i++) {
                                if (stacks.getStacks().getStackInSlot(i).m_150930_(ModItems.ASSASSINS_BLADE.get())) return true;
                            }
                            return false;
                        }).orElse(false))
                .orElse(false);
    }

    /**
     * Counts a mob as aware of the player if it already targets them, holds them in the checked
     * brain memory, or, for a neutral mob, passes the neutral check against this player.
     */
    public static boolean awareOf(Mob mob, ServerPlayer player) {
        if (mob.m_5448_() == player || mob.m_6274_().m_21938_(MemoryModuleType.f_26372_, player)) return true;
        return mob instanceof NeutralMob neutral && neutral.m_21674_(player);
    }

    /**
     * Piglins and piglin brutes are never affected. For other mobs the target change is cancelled
     * only when the new target is a live ServerPlayer who passes the state check, the mob's
     * current health is at least its maximum, the mob is not yet aware of the player, and the
     * blade is equipped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void preventAggro(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob instanceof Piglin
                || mob instanceof PiglinBrute) return;
        if (event.getNewTarget() instanceof ServerPlayer player && player.m_6084_() && player.m_6144_()
                && mob.m_21223_() >= mob.m_21233_() && !awareOf(mob, player) && equipped(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Returns false without moving the player if any precondition fails, or if the clear path is
     * shorter than 0.1 blocks (squared distance under 0.01).
     */
    public static boolean activate(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || player.m_20159_() || player.m_5803_()
                || !equipped(player) || PowerState.coolingDown(player)) return false;
        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_20182_();
        Vec3 target = destination(player);
        if (start.m_82557_(target) < 0.01) return false;
        // The bounds are captured before the teleport because the hit sweep starts from where the
        // player stood.
        AABB originalBounds = player.m_20191_();
        ItemStack weapon = player.m_21205_().m_41777_();
        float baseDamage = (float) player.m_21133_(Attributes.f_22281_);
        // The cooldown starts before the teleport and the hits, so effects triggered during the
        // dash see the player as cooling down.
        PowerState.startCooldown(player, COOLDOWN_TICKS);
        player.m_8999_(level, target.f_82479_, target.f_82480_, target.f_82481_, player.m_146908_(), player.m_146909_());
        player.f_19789_ = 0;
        Vec3 movement = target.m_82546_(start);
        DamageSource source = new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DASH_DAMAGE), player);
        boolean unseen = false;
        // The broad query covers the original box stretched along the movement and inflated by
        // 0.001. crosses then removes entities that lie in that box but off the actual path.
        for (Entity entity : level.m_6249_(player, originalBounds.m_82369_(movement).m_82400_(1.0E-3),
                e -> e.m_6084_() && !e.m_5833_())) {
            if (!crosses(originalBounds, start, target, entity.m_20191_())) continue;
            // Awareness is read before damage, since being hit could make the mob aware.
            boolean ambush = entity instanceof Mob mob && !awareOf(mob, player);
            // The two health values are summed before the hit, so the ambush counts only if their
            // combined total actually drops. A hit fully blocked still returns true but does not
            // count.
            float healthBefore = entity instanceof LivingEntity living ? living.m_21223_() + living.m_6103_() : 0;
            MobType mobType = entity instanceof LivingEntity living ? living.m_6336_() : MobType.f_21640_;
            float damage = baseDamage + EnchantmentHelper.m_44833_(weapon, mobType);
            if (damage > 0 && Float.isFinite(damage) && entity.m_6469_(source, damage) && ambush
                    && entity instanceof LivingEntity living
                    && living.m_21223_() + living.m_6103_() < healthBefore) unseen = true;
        }
        if (unseen) player.m_7292_(new MobEffectInstance(ModEffects.UPPER_HAND.get(), 100, 0, false, false, true));
        // Uses about five particle points per block, at least one: a 12-block dash gives 60
        // intervals and 61 points, since the loop includes both ends.
        int particles = Math.max(1, (int) Math.ceil(movement.m_82553_() * 5));
        for (int i = 0; i <= particles; i++) {
            Vec3 point = start.m_165921_(target, i / (double) particles);
            // Particles sit at half the player's height along the path.
            level.m_8767_(TRAIL, point.f_82479_, point.f_82480_ + player.m_20206_() * .5, point.f_82481_, 3, .08, .15, .08, 0);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, .8f, 1.3f);
        return true;
    }

    /**
     * Walks the look direction in 100 steps of DISTANCE/100 (0.12 blocks) and returns the last
     * position whose moved bounding box passes every check. It stops at the first failure, so it
     * cannot pass through a wall; if the first step fails, it returns the start position.
     */
    public static Vec3 destination(ServerPlayer player) {
        Vec3 start = player.m_20182_();
        Vec3 look = player.m_20154_().m_82541_();
        ServerLevel level = player.m_284548_();
        Vec3 safe = start;
        for (int step = 1; step <= 100; step++) {
            Vec3 candidate = start.m_82549_(look.m_82490_(DISTANCE * step / 100));
            AABB box = player.m_20191_().m_82383_(candidate.m_82546_(start));
            // A candidate fails if its box leaves the build height, is outside the world border,
            // has either bottom corner in an unloaded position, or collides with anything.
            if (box.f_82289_ < level.m_141937_() || box.f_82292_ > level.m_151558_() || !level.m_6857_().m_61935_(box)
                    || !level.m_46805_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_))
                    || !level.m_46805_(BlockPos.m_274561_(box.f_82291_, box.f_82289_, box.f_82293_))
                    || level.m_186434_(player, box).iterator().hasNext()) break;
            safe = candidate;
        }
        return safe;
    }

    // Grows the target box by the player's size so the dash path can be tested as a single line.
    private static boolean crosses(AABB from, Vec3 start, Vec3 end, AABB target) {
        // Example: for a box 0.6 wide and 1.8 tall, the target grows 0.3 on each horizontal side
        // and 1.8 downward. A foot position inside the grown box then means the player's box at
        // that point overlaps the target.
        double halfWidth = from.m_82362_() * .5;
        AABB swept = new AABB(target.f_82288_ - halfWidth, target.f_82289_ - from.m_82376_(), target.f_82290_ - halfWidth,
                target.f_82291_ + halfWidth, target.f_82292_, target.f_82293_ + halfWidth);
        // Either endpoint inside the grown box counts, as does any intersection of the segment
        // between them; this covers a path that starts or ends inside a target.
        return swept.m_82390_(start) || swept.m_82390_(end) || swept.m_82371_(start, end).isPresent();
    }
}
