/*
 * Defines a stormglass curio with no per-stack data. It equips only into the non-cosmetic
 * pocket_power slot, Curios may equip it straight from use, and its tooltip is three fixed
 * description lines.
 */
package com.bellera.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class StormglassItem extends Item implements ICurioItem {
    public StormglassItem(Item.Properties properties) {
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
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Each key is appended to the stormglass prefix, giving cloud, lightning and cooldown
        // lines in that order.
        for (String key : List.of("cloud", "lightning", "cooldown")) {
            tooltip.add(Component.m_237115_("tooltip.bellera.stormglass." + key).m_130940_(ChatFormatting.GRAY));
        }
    }
}
