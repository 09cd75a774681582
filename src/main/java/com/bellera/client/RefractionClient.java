/*
 * Client handlers built around RefractionNetwork. Rendering of another player is cancelled when
 * the network reports that player's m_20148_() value as hidden, so the local player still sees
 * themselves. Empty left clicks by the local player while the REFRACTION check passes are reported
 * through the network. Its client state is reset on logout, so it does not carry into the next
 * session.
 */
package com.bellera.client;

import com.bellera.network.RefractionNetwork;
import com.bellera.registry.ModEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Hides refracted players from rendering and reports missed attacks while refracted. */
@Mod.EventBusSubscriber(modid = "bellera", value = Dist.CLIENT)
public final class RefractionClient {

  public static boolean hidden(Entity entity) {
    return entity instanceof Player
        && entity != Minecraft.m_91087_().f_91074_
        && RefractionNetwork.hidden(entity.m_20148_());
  }

  @SubscribeEvent
  public static void render(RenderPlayerEvent.Pre event) {
    if (hidden(event.getEntity())) event.setCanceled(true);
  }

  @SubscribeEvent
  public static void miss(PlayerInteractEvent.LeftClickEmpty event) {
    // The event comes from a left click that hits nothing; only the local player, and only while
    // the m_21023_() check for REFRACTION passes, triggers the report.
    if (event.getEntity() == Minecraft.m_91087_().f_91074_
        && event.getEntity().m_21023_(ModEffects.REFRACTION.get()))
      RefractionNetwork.missedAttack();
  }

  @SubscribeEvent
  public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
    // Clears the network's client-side state so hidden players and other data from this session
    // are not applied after reconnecting.
    RefractionNetwork.resetClient();
  }
}
