/*
 * Defines a scarf curio whose stack tag holds a Subterfuge charge count clamped to 0..5 and a
 * ScarfId UUID created on first lookup. Like the other pocket curios, it fits only the
 * non-cosmetic pocket_power slot and shows its charges followed by fixed description lines.
 */
package com.bellera.item;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** A scarf curio whose Subterfuge charges are bounded from zero to five. */
public final class ShroudingScarfItem extends Item implements ICurioItem {
    public ShroudingScarfItem(Item.Properties properties) {
        super(properties);
    }

    public static int charges(ItemStack stack) {
        // The cap of 5 is a literal here and in the setter, so both must change together. A stored
        // 9 reads as 5.
        return stack.m_41782_() ? Math.max(0, Math.min(5, stack.m_41783_().m_128451_("Subterfuge"))) : 0;
    }

    public static void charges(ItemStack stack, int value) {
        // Negative values, such as spending below zero, store 0.
        stack.m_41784_().m_128405_("Subterfuge", Math.max(0, Math.min(5, value)));
    }

    public static UUID identity(ItemStack stack) {
        // The first call writes a new random UUID, so the lookup itself changes the stack.
        if (!stack.m_41784_().m_128403_("ScarfId")) {
            stack.m_41784_().m_128362_("ScarfId", UUID.randomUUID());
        }
        return stack.m_41783_().m_128342_("ScarfId");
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
        tooltip.add(Component.m_237110_("tooltip.bellera.shrouding_scarf.charges", charges(stack))
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        // Seven fixed lines describe the ability after the charge count.
        for (String key : List.of("pillar", "return", "stealth", "damage", "ambush", "shrouded", "cooldown")) {
            tooltip.add(Component.m_237115_("tooltip.bellera.shrouding_scarf." + key)
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
