/*
 * A curio item that can be worn only in a non-cosmetic slot whose identifier is "pocket_power",
 * and that shows five fixed gray description lines in its tooltip; it stores nothing on the stack.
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

public final class AssassinsBladeItem extends Item implements ICurioItem {
    public AssassinsBladeItem(Properties properties) { super(properties); }
    /**
     * Both checks must pass, so a cosmetic slot is refused even when its identifier is
     * pocket_power.
     */
    @Override public boolean canEquip(SlotContext context, ItemStack stack) { return "pocket_power".equals(context.identifier()) && !context.cosmetic(); }
    @Override public boolean canEquipFromUse(SlotContext context, ItemStack stack) { return true; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Lines are added in the order of this list, each key prefixed with
        // tooltip.bellera.assassins_blade., so reordering the list reorders the tooltip.
        for (String key : List.of("stealth", "exceptions", "dash", "upper_hand", "reset"))
            tooltip.add(Component.m_237115_("tooltip.bellera.assassins_blade." + key).m_130940_(ChatFormatting.GRAY));
    }
}
