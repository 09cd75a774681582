/*
 * Client event handlers that act while EtherealGreatswordAbility reports the local player as
 * phased. They cancel interaction key presses, stop container screens from opening and skip
 * rendering every living entity except that player. The local player is read fresh on each event,
 * and no state is kept here.
 */
package com.bellera.client;

import com.bellera.ability.EtherealGreatswordAbility;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bellera", value = Dist.CLIENT)
public final class PhaseClient {

  /**
   * Returns true only when a local player exists, the entity is not that player, and that player
   * is phased; with no local player nothing is hidden.
   */
  public static boolean hidden(Entity entity) {
    LocalPlayer self =
        Minecraft.m_91087_().f_91074_;
    return self != null && entity != self && EtherealGreatswordAbility.phased(self);
  }

  @SubscribeEvent
  public static void input(InputEvent.InteractionKeyMappingTriggered event) {
    if (EtherealGreatswordAbility.phased(Minecraft.m_91087_().f_91074_)) {
      event.setCanceled(true);
      // Cancelling stops the interaction, and turning off the swing also suppresses the arm swing
      // that would otherwise still play.
      event.setSwingHand(false);
    }
  }

  @SubscribeEvent
  public static void screen(ScreenEvent.Opening event) {
    // Only container screens are blocked, so other screens still open while phased.
    if (event.getNewScreen() instanceof AbstractContainerScreen
        && EtherealGreatswordAbility.phased(Minecraft.m_91087_().f_91074_)) {
      event.setCanceled(true);
    }
  }

  @SubscribeEvent
  public static void render(RenderLivingEvent.Pre<?, ?> event) {
    // Covers every living entity, not just players, because hidden() only excludes the local
    // player.
    if (hidden(event.getEntity())) event.setCanceled(true);
  }
}
