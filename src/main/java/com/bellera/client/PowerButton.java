/*
 * Declares one key binding and registers it on the mod event bus. A nested class on the game event
 * bus polls that binding each client tick to send a use request through PowerNetwork. The same
 * nested class adds a yellow line naming the bound key to the tooltips of specific items. The
 * tooltip checks are independent ifs, so a stack matching several of them gets one line for each
 * match, appended in the order written.
 */
package com.bellera.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.bellera.item.PersonalPocketItem;
import com.bellera.network.PowerNetwork;
import com.bellera.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The power key binding and the key hints it adds to item tooltips. */
@Mod.EventBusSubscriber(modid = "bellera", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class PowerButton {
  /**
   * The IN_GAME conflict context limits clashes to other in-game bindings, and the KEYSYM type
   * reads 89 as a keyboard key code. The two translation keys name the binding and its category.
   */
  public static final KeyMapping POWER =
      new KeyMapping(
          "key.bellera.power",
          KeyConflictContext.IN_GAME,
          InputConstants.Type.KEYSYM,
          89,
          "key.categories.bellera");

  /**
   * Runs on the mod bus named in the outer annotation; without this registration POWER is not
   * added to the game's key bindings.
   */
  @SubscribeEvent
  public static void register(RegisterKeyMappingsEvent event) {
    event.register(POWER);
  }

  /**
   * A separate subscriber without a bus setting, so it listens on the default game bus, where
   * client tick and tooltip events are fired.
   */
  @Mod.EventBusSubscriber(modid = "bellera", value = Dist.CLIENT)
  public static final class Events {

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
      // Only the END phase is handled, so the key is polled once per tick instead of twice.
      if (event.phase != TickEvent.Phase.END) return;
      // The loop calls POWER.m_90859_() until it returns false and folds any number of true
      // results into one flag, so several presses in one tick still send at most one request.
      boolean pressed = false;
      while (POWER.m_90859_()) pressed = true;
      Minecraft client = Minecraft.m_91087_();
      // A request is sent only when client.f_91080_ is null, a local player exists and that player
      // fails the m_5833_() check; presses in other cases were already drained above and are
      // dropped.
      if (pressed
          && client.f_91080_ == null
          && client.f_91074_ != null
          && !client.f_91074_.m_5833_()) PowerNetwork.requestUse();
    }

    /**
     * Each match adds one line from a translation key with POWER.m_90863_() as its argument, read
     * every time the tooltip is built.
     */
    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
      // This item uses the key tooltip.bellera.ninja.key, which is not named after the item.
      if (event.getItemStack().m_150930_(ModItems.NINJAS_DISCIPLINE.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_("tooltip.bellera.ninja.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      // Matched by item class rather than a single registered item, so any PersonalPocketItem
      // qualifies; the stack's developer flag picks between two translation keys.
      if (event.getItemStack().m_41720_() instanceof PersonalPocketItem) {
        event.getToolTip()
            .add(
                Component.m_237110_(
                        PersonalPocketItem.isDeveloper(event.getItemStack())
                            ? "tooltip.bellera.personal_pocket.dev_key"
                            : "tooltip.bellera.personal_pocket.key",
                        POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      if (event.getItemStack().m_150930_(ModItems.SPIRIT_MARACAS.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_(
                        "tooltip.bellera.spirit_maracas.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      if (event.getItemStack().m_150930_(ModItems.OPULENT_BOWLING_BALL.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_(
                        "tooltip.bellera.opulent_bowling_ball.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      if (event.getItemStack().m_150930_(ModItems.CHRONOBAUBLE.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_(
                        "tooltip.bellera.chronobauble.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      if (event.getItemStack().m_150930_(ModItems.SHROUDING_SCARF.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_(
                        "tooltip.bellera.shrouding_scarf.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      if (event.getItemStack().m_150930_(ModItems.ELDRITCH_TOME.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_(
                        "tooltip.bellera.eldritch_tome.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      // This item uses the shorter key tooltip.bellera.aegis.key.
      if (event.getItemStack().m_150930_(ModItems.CRACKED_AEGIS.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_("tooltip.bellera.aegis.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      if (event.getItemStack().m_150930_(ModItems.STORMGLASS.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_("tooltip.bellera.stormglass.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      if (event.getItemStack().m_150930_(ModItems.ASSASSINS_BLADE.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_(
                        "tooltip.bellera.assassins_blade.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      if (event.getItemStack().m_150930_(ModItems.BRIMGLASS.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_("tooltip.bellera.brimglass.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      if (event.getItemStack().m_150930_(ModItems.FLOATING_VINE.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_("tooltip.bellera.floating_vine.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      if (event.getItemStack().m_150930_(ModItems.GOLD_PLAYING_CARDS.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_(
                        "tooltip.bellera.gold_playing_cards.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      if (event.getItemStack().m_150930_(ModItems.REALITY_PRISM.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_(
                        "tooltip.bellera.reality_prism.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
      if (event.getItemStack().m_150930_(ModItems.ETHEREAL_GREATSWORD.get())) {
        event.getToolTip()
            .add(
                Component.m_237110_(
                        "tooltip.bellera.ethereal_greatsword.key", POWER.m_90863_())
                    .m_130940_(ChatFormatting.YELLOW));
      }
    }
  }
}
