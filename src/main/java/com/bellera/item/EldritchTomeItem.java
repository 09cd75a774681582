/*
 * Stores a mana amount with capacity 100, an index into three spell names, and a UUID created on
 * first use, all in the stack's tag. mana and spell fall back to defaults when no tag exists: full
 * mana and the first spell. The setter and cycle bound or wrap values before writing, and selected
 * turns the current index into a translatable spell name. The tooltip shows mana, the selected
 * spell and five fixed description lines.
 */
package com.bellera.item;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class EldritchTomeItem extends Item implements ICurioItem {
    public static final int CAPACITY = 100;
    public static final String[] SPELLS = {"eldritch_blast", "wretched_fate", "soul_feed"};
    public EldritchTomeItem(Properties properties) { super(properties); }
    /**
     * An absent TomeMana key reads as full CAPACITY rather than 0, so a fresh tome starts at 100;
     * stored values pass through Mth.m_14045_ with limits 0 and CAPACITY.
     */
    public static int mana(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128441_("TomeMana") ? Mth.m_14045_(stack.m_41783_().m_128451_("TomeMana"), 0, CAPACITY) : CAPACITY; }
    /**
     * The amount is passed through the same limits before it is stored, so readers and the stored
     * value agree.
     */
    public static void mana(ItemStack stack, int amount) { stack.m_41784_().m_128405_("TomeMana", Mth.m_14045_(amount, 0, CAPACITY)); }
    /**
     * The index is held to 0..SPELLS.length - 1, so the array lookup in selected stays in range
     * even with a bad stored value.
     */
    public static int spell(ItemStack stack) { return stack.m_41782_() ? Mth.m_14045_(stack.m_41783_().m_128451_("TomeSpell"), 0, SPELLS.length - 1) : 0; }
    /**
     * Cycles 0, 1, 2, then back to 0.
     */
    public static void cycle(ItemStack stack) { stack.m_41784_().m_128405_("TomeSpell", (spell(stack) + 1) % SPELLS.length); }
    /**
     * The first call writes a random UUID; later calls on the same stack return that stored value.
     */
    public static UUID identity(ItemStack stack) {
        if (!stack.m_41784_().m_128403_("TomeId")) stack.m_41784_().m_128362_("TomeId", UUID.randomUUID());
        return stack.m_41783_().m_128342_("TomeId");
    }
    /**
     * The translation key is spell.bellera. plus the name, e.g. index 1 gives
     * spell.bellera.wretched_fate.
     */
    public static Component selected(ItemStack stack) { return Component.m_237115_("spell.bellera." + SPELLS[spell(stack)]); }
    @Override public boolean canEquip(SlotContext context, ItemStack stack) { return "pocket_power".equals(context.identifier()) && !context.cosmetic(); }
    @Override public boolean canEquipFromUse(SlotContext context, ItemStack stack) { return true; }
    @Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.bellera.eldritch_tome.mana", mana(stack), CAPACITY).m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237110_("tooltip.bellera.eldritch_tome.selected", selected(stack)).m_130940_(ChatFormatting.LIGHT_PURPLE));
        for (String key : List.of("blast", "fate", "mark", "feed", "recovery")) tooltip.add(Component.m_237115_("tooltip.bellera.eldritch_tome." + key).m_130940_(ChatFormatting.GRAY));
    }
}
