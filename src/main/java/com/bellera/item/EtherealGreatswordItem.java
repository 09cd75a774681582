/*
 * Keeps a soul count from 0 to 15 and a UUID created on first use in each stack's tag. matches
 * lets callers test whether a stack carries a given id. Both soul accessors bound the value with
 * Math.min and Math.max, so callers and the tooltip only see 0..15. Equipping follows the
 * non-cosmetic pocket_power rule, and unequipping is refused while
 * EtherealGreatswordAbility.phased reports the wearer as phased.
 */
package com.bellera.item;

import com.bellera.ability.EtherealGreatswordAbility;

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

public final class EtherealGreatswordItem extends Item implements ICurioItem {
    public static final int CAPACITY = 15;
    public EtherealGreatswordItem(Properties properties) { super(properties); }
    /**
     * No tag reads as 0 souls; a stored 20 reads as 15 and -3 as 0.
     */
    public static int souls(ItemStack stack) { return stack.m_41782_() ? Math.max(0, Math.min(CAPACITY, stack.m_41783_().m_128451_("EtherealSouls"))) : 0; }
    /**
     * The setter bounds before writing, so adding souls at 15 leaves 15.
     */
    public static void souls(ItemStack stack, int amount) { stack.m_41784_().m_128405_("EtherealSouls", Math.max(0, Math.min(CAPACITY, amount))); }
    /**
     * Writes a random EtherealId on the first call and returns the stored one on later calls.
     */
    public static UUID identity(ItemStack stack) { if (!stack.m_41784_().m_128403_("EtherealId")) stack.m_41783_().m_128362_("EtherealId", UUID.randomUUID()); return stack.m_41783_().m_128342_("EtherealId"); }
    /**
     * Tag and key are checked first, so a stack with neither gives false instead of reaching the
     * UUID read.
     */
    public static boolean matches(ItemStack stack, UUID id) { return stack.m_41782_() && stack.m_41783_().m_128403_("EtherealId") && stack.m_41783_().m_128342_("EtherealId").equals(id); }
    @Override public boolean canEquip(SlotContext context, ItemStack stack) { return "pocket_power".equals(context.identifier()) && !context.cosmetic(); }
    @Override public boolean canEquipFromUse(SlotContext context, ItemStack stack) { return true; }
    // cannot be taken off while the wearer is phased
    @Override public boolean canUnequip(SlotContext context, ItemStack stack) { return !EtherealGreatswordAbility.phased(context.entity()); }
    @Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.bellera.ethereal_greatsword.souls", souls(stack), CAPACITY).m_130940_(ChatFormatting.AQUA));
        for (String key : List.of("collect", "phase", "parry")) tooltip.add(Component.m_237115_("tooltip.bellera.ethereal_greatsword." + key).m_130940_(ChatFormatting.GRAY));
    }
}
