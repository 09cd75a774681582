/*
 * Implements the bowling-ball accessory: a drop handler gives Enemy kills credited to a wearer a
 * chance at an extra spare-change item, and activate turns the ball's stored opulence into the
 * momentum effect. momentum reads that effect as a tier from 0 to 4, which scales the drop chance
 * and is added to stored opulence on activation, capped at four. Activation starts the shared
 * PowerState cooldown.
 */
package com.bellera.ability;

import com.bellera.item.OpulentBowlingBallItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "bellera")
public final class OpulentBowlingBallAbility {
    /**
     * Momentum lasts 300 ticks and the cooldown 600 ticks.
     */
    public static final int MOMENTUM_TICKS = 20 * 15;
    public static final int COOLDOWN_TICKS = 20 * 30;

    public static ItemStack equipped(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player).map(handler -> handler
                .getStacksHandler("pocket_power").map(slots -> {
                    for (int i = 0; i < slots.getStacks().getSlots(); i++) {
                        ItemStack stack = slots.getStacks().getStackInSlot(i);
                        if (stack.m_150930_(ModItems.OPULENT_BOWLING_BALL.get())) return stack;
                    }
                    return ItemStack.f_41583_;
                }).orElse(ItemStack.f_41583_)).orElse(ItemStack.f_41583_);
    }

    /**
     * No effect gives 0; otherwise amplifier + 1 clamped to 1..4, so amplifier 0 is tier 1 and
     * amplifier 5 still counts as 4.
     */
    public static int momentum(LivingEntity entity) {
        MobEffectInstance effect = entity.m_21124_(ModEffects.MOMENTUM.get());
        return effect == null ? 0 : Math.max(1, Math.min(4, effect.m_19564_() + 1));
    }

    /**
     * Example: tier 0 gives 0.10, tier 2 gives 0.30, tier 4 gives 0.50.
     */
    public static float dropChance(ServerPlayer player) {
        return 0.10F * (1 + momentum(player));
    }

    /**
     * Lowest priority adds the drop after other handlers have edited the list. Credit goes to the
     * source entity when it is a player, else to the mob's m_21232_; the drop happens only when
     * the random float is below dropChance.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void drops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Enemy)) return;
        Entity credited = event.getSource().m_7639_() instanceof ServerPlayer
                ? event.getSource().m_7639_() : event.getEntity().m_21232_();
        if (!(credited instanceof ServerPlayer player) || !player.m_6084_() || player.m_5833_() ||
                EtherealGreatswordAbility.phased(player) || equipped(player).m_41619_() ||
                player.m_217043_().m_188501_() >= dropChance(player)) {
            return;
        }
        LivingEntity mob = event.getEntity();
        // The coin spawns 0.3 blocks above the mob's position.
        event.getDrops().add(new ItemEntity(mob.m_9236_(), mob.m_20185_(), mob.m_20186_() + 0.3D, mob.m_20189_(),
                new ItemStack(ModItems.SPARE_CHANGE.get())));
    }

    /**
     * Fails without changes in a bad player state, during a cooldown, without the ball or with
     * zero stored opulence. Example: tier 2 plus 3 stored gives min(4, 5) = 4, so the new effect
     * uses amplifier 3.
     */
    public static boolean activate(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || EtherealGreatswordAbility.phased(player) ||
                PowerState.coolingDown(player)) return false;
        ItemStack ball = equipped(player);
        int stored = OpulentBowlingBallItem.opulence(ball);
        if (ball.m_41619_() || stored == 0) return false;

        int tiers = Math.min(4, momentum(player) + stored);
        // Opulence is emptied and the old effect removed first, so the new instance replaces it
        // with a full MOMENTUM_TICKS even at an equal or lower level.
        OpulentBowlingBallItem.opulence(ball, 0);
        player.m_21195_(ModEffects.MOMENTUM.get());
        player.m_7292_(new MobEffectInstance(ModEffects.MOMENTUM.get(), MOMENTUM_TICKS,
                tiers - 1, false, false, true));
        PowerState.startCooldown(player, COOLDOWN_TICKS);
        player.m_284548_().m_8767_(ParticleTypes.f_123797_, player.m_20185_(),
                player.m_20186_() + 0.8D, player.m_20189_(), 12, 0.35D, 0.5D, 0.35D, 0.1D);
        player.m_6330_(SoundEvents.f_12057_, SoundSource.PLAYERS, 0.35F, 0.9F);
        player.m_5661_(Component.m_237110_(
                "message.bellera.bowling.momentum", tiers), true);
        return true;
    }
}
