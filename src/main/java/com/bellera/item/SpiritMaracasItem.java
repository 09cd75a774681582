/*
 * Defines a maracas curio that fits only the non-cosmetic pocket_power slot and lists its
 * abilities in the tooltip. Removing it from that slot on the server tells SpiritMaracasData to
 * dismiss the player's spirit. Unlike the prism's duplicate handling, there is no check on what
 * replaces it.
 */
package com.bellera.item;

import com.bellera.ability.SpiritMaracasData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** A maracas curio; taking it out of its slot dismisses the player's spirit. */
public final class SpiritMaracasItem extends Item implements ICurioItem {
    public SpiritMaracasItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return "pocket_power".equals(slotContext.identifier()) && !slotContext.cosmetic();
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if ("pocket_power".equals(slotContext.identifier()) && !slotContext.cosmetic()
                && slotContext.entity() instanceof ServerPlayer player) {
            // The saved data is looked up and dismissed through the same player.f_8924_ value,
            // keyed by the player's m_20148_, so swapping one maracas for another still dismisses
            // the spirit.
            SpiritMaracasData.get(player.f_8924_).dismiss(player.f_8924_, player.m_20148_());
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Six fixed description lines; the item stores no per-stack state to show.
        for (String key : List.of("summon", "combat", "protection", "song", "bonus", "refresh")) {
            tooltip.add(Component.m_237115_("tooltip.bellera.spirit_maracas." + key).m_130940_(ChatFormatting.GRAY));
        }
    }
}
