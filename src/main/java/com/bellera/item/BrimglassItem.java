/*
 * A curio item that can be worn only in a non-cosmetic "pocket_power" slot and that lists four
 * fixed gray description lines in its tooltip; it keeps no per-stack state.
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

public final class BrimglassItem extends Item implements ICurioItem {
    public BrimglassItem(Properties properties) { super(properties); }
    /**
     * Equipping needs both a matching identifier and a non-cosmetic slot; failing either refuses
     * the item.
     */
    @Override public boolean canEquip(SlotContext context, ItemStack stack) { return "pocket_power".equals(context.identifier()) && !context.cosmetic(); }
    @Override public boolean canEquipFromUse(SlotContext context, ItemStack stack) { return true; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Keys are appended in list order under the tooltip.bellera.brimglass. prefix, so the
        // tooltip order follows this list.
        for (String key : List.of("passive", "area", "fireballs", "cooldown"))
            tooltip.add(Component.m_237115_("tooltip.bellera.brimglass." + key).m_130940_(ChatFormatting.GRAY));
    }
}
