/*
 * Keeps a kunai charge count of 0 to 3 and a UUID created on first use in each stack's tag, and
 * shows the count plus five description lines in the tooltip. A stack that has never stored
 * KunaiCharges reads as full. Charges drop only once a caller writes a lower value through the
 * setter. Equipping is limited to the non-cosmetic pocket_power slot.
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

public final class NinjasDisciplineItem extends Item implements ICurioItem {
    public static final int CAPACITY = 3;
    public NinjasDisciplineItem(Properties properties) { super(properties); }
    /**
     * Stored values outside the range are bounded: 7 reads as 3 and -2 as 0.
     */
    public static int charges(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128441_("KunaiCharges") ? Math.max(0, Math.min(CAPACITY, stack.m_41783_().m_128451_("KunaiCharges"))) : CAPACITY; }
    /**
     * The setter bounds the same way, so writing charges(stack) - 1 at 0 stores 0.
     */
    public static void charges(ItemStack stack, int amount) { stack.m_41784_().m_128405_("KunaiCharges", Math.max(0, Math.min(CAPACITY, amount))); }
    /**
     * Writes a random NinjaId on the first call and returns the stored one afterwards.
     */
    public static UUID identity(ItemStack stack) { if (!stack.m_41784_().m_128403_("NinjaId")) stack.m_41784_().m_128362_("NinjaId", UUID.randomUUID()); return stack.m_41783_().m_128342_("NinjaId"); }
    @Override public boolean canEquip(SlotContext context, ItemStack stack) { return "pocket_power".equals(context.identifier()) && !context.cosmetic(); }
    @Override public boolean canEquipFromUse(SlotContext context, ItemStack stack) { return true; }
    @Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.bellera.ninja.charges", charges(stack), CAPACITY).m_130940_(ChatFormatting.AQUA));
        for (String key : List.of("kunai", "distracted", "misdirection", "parry", "secret")) tooltip.add(Component.m_237115_("tooltip.bellera.ninja." + key).m_130940_(ChatFormatting.GRAY));
    }
}
