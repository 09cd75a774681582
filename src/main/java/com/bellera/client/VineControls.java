/*
 * While the player has the VINE_WINDUP effect, the client wipes movement input on each input
 * update and zeroes velocity at the end of each client tick. The two handlers check the effect
 * separately, and together they stop both steering and leftover drift.
 */
package com.bellera.client;

import com.bellera.registry.ModEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bellera", value = Dist.CLIENT)
public final class VineControls {
    @SubscribeEvent
    public static void input(MovementInputUpdateEvent event) {
        if (!event.getEntity().m_21023_(ModEffects.VINE_WINDUP.get())) return;
        Input input = event.getInput();
        // Both movement axes go to zero and all six boolean flags are cleared, so no key held
        // changes movement.
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        input.f_108572_ = false;
        input.f_108573_ = false;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (event.phase == TickEvent.Phase.END && player != null
                && player.m_21023_(ModEffects.VINE_WINDUP.get())) {
            // Clearing input alone would leave existing velocity in place; this zeroes it after
            // each tick's update.
            player.m_20334_(0.0, 0.0, 0.0);
        }
    }
}
