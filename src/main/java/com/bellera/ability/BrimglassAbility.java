/*
 * Drives the Brimglass worn in a Curios "pocket_power" slot. While it is equipped, player-caused
 * hits on victims that pass the checked state deal 1.5 times damage. Activation throws a
 * BrimglassProjectile and records it in the shared PowerState. The record is kept only if the
 * projectile actually spawns; otherwise it is removed again.
 */
package com.bellera.ability;

import com.bellera.BelleRa;
import com.bellera.entity.BrimglassProjectile;
import com.bellera.registry.ModEntities;
import com.bellera.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = BelleRa.MOD_ID)
public final class BrimglassAbility {
    /**
     * Passed to PowerState.begin rather than started directly.
     */
    public static final int COOLDOWN_TICKS = 500;

    /**
     * True if any slot in the player's "pocket_power" curio slots holds Brimglass; false if Curios
     * has no inventory or no such slot type.
     */
    public static boolean equipped(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.getStacksHandler("pocket_power")
                        .map(stacks -> {
                            for (int i = 0; i < stacks.getStacks().getSlots(); i++) {
                                if (stacks.getStacks().getStackInSlot(i).m_150930_(ModItems.BRIMGLASS.get())) return true;
                            }
                            return false;
                        }).orElse(false))
                .orElse(false);
    }

    /**
     * HIGH priority runs this before normal-priority handlers, so they see the raised amount.
     * Melee echoes from RecursiveAbility are skipped, and so are non-finite or non-positive
     * amounts.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void burningDamage(LivingHurtEvent event) {
        if (RecursiveAbility.meleeEcho(event.getSource()) || !event.getEntity().m_6060_()
                || !(event.getSource().m_7639_() instanceof ServerPlayer player) || !equipped(player)
                || !Float.isFinite(event.getAmount()) || event.getAmount() <= 0) return;
        // For example, an 8-damage hit becomes 12.
        event.setAmount(event.getAmount() * 1.5f);
    }

    public static boolean activate(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || !equipped(player)
                || PowerState.coolingDown(player)) return false;
        PowerState state = PowerState.get(player.f_8924_);
        // Only one bottle per player may be active; a second activation is refused while the state
        // reports one.
        if (state.active(player.f_8924_, player.m_20148_(), null)) return false;
        BrimglassProjectile bottle = new BrimglassProjectile(ModEntities.BRIMGLASS_BOTTLE.get(), player.m_9236_());
        bottle.launch(player);
        // Records the player, the bottle, an end time 200 ticks after the current overworld time,
        // the cooldown, and a final 0.
        state.begin(player.m_20148_(), bottle.m_20148_(),
                player.f_8924_.m_129783_().m_46467_() + 200L, COOLDOWN_TICKS, 0);
        // If spawning fails, the record just created is closed with the same player and bottle
        // IDs, so no orphan entry is left, and the call reports failure.
        if (!player.m_284548_().m_7967_(bottle)) {
            state.finish(player.f_8924_, player.m_20148_(), bottle.m_20148_());
            return false;
        }
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12437_, SoundSource.PLAYERS, .7f, .8f);
        return true;
    }
}
