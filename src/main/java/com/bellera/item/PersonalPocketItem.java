/*
 * Defines an equippable pocket curio that keeps its per-stack state in the stack's tag: a
 * Displacement value held between 0 and 100, a PocketColor dye index, and a PocketId UUID made on
 * demand. Other code reads and writes that state through the static accessors. The developer flag
 * set at construction forces displacement to 100 on both read and write. The tooltip reads the
 * same accessors, so what players see is always the clamped value.
 */
package com.bellera.item;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * A curio that lives in the "pocket_power" slot. The developer variant always reports full displacement.
 */
public final class PersonalPocketItem extends Item implements ICurioItem {
    /**
     * Fixed per item instance, so every stack of a developer-registered item counts as developer;
     * the one-argument constructor makes a normal pocket.
     */
    private final boolean developer;

    public PersonalPocketItem(Item.Properties properties) {
        this(properties, false);
    }

    public PersonalPocketItem(Item.Properties properties, boolean developer) {
        super(properties);
        this.developer = developer;
    }

    public static boolean isDeveloper(ItemStack stack) {
        return stack.m_41720_() instanceof PersonalPocketItem pocket && pocket.developer;
    }

    /**
     * Reads clamp rather than trust the tag: a stored 150 reads as 100 and -5 reads as 0.
     * Developer stacks skip the tag entirely.
     */
    public static int displacement(ItemStack stack) {
        if (isDeveloper(stack)) return 100;
        return stack.m_41782_() ? Math.max(0, Math.min(100, stack.m_41783_().m_128451_("Displacement"))) : 0;
    }

    public static void displacement(ItemStack stack, int value) {
        // Writes clamp the same way, and developer stacks always store 100, so the stored tag
        // agrees with what a later read returns.
        stack.m_41784_().m_128405_("Displacement", isDeveloper(stack) ? 100 : Math.max(0, Math.min(100, value)));
    }

    /** The pocket's identity colour, defaulting to purple. */
    public static DyeColor color(ItemStack stack) {
        // Falls back to purple both when there is no tag and when the tag lacks PocketColor.
        return stack.m_41782_() && stack.m_41783_().m_128441_("PocketColor")
                ? DyeColor.m_41053_(stack.m_41783_().m_128451_("PocketColor"))
                : DyeColor.PURPLE;
    }

    /** The pocket's identity, created on first use; copies of the stack share it. */
    public static UUID identity(ItemStack stack) {
        // The first call writes a new random UUID into the stack, so even a lookup changes the
        // stack's data; later calls return that same value.
        if (!stack.m_41784_().m_128403_("PocketId")) {
            stack.m_41784_().m_128362_("PocketId", UUID.randomUUID());
        }
        return stack.m_41783_().m_128342_("PocketId");
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Only the non-cosmetic pocket_power slot accepts it; each other curio shown here uses the
        // same test.
        return "pocket_power".equals(slotContext.identifier()) && !slotContext.cosmetic();
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Lets Curios equip it straight from a use action; canEquip still decides which slot is
        // allowed.
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.bellera.personal_pocket.displacement",
                displacement(stack)).m_130940_(ChatFormatting.LIGHT_PURPLE));
        // The colour's name becomes part of a color.minecraft.* translation key, so the tooltip
        // shows the localised dye name.
        tooltip.add(Component.m_237110_("tooltip.bellera.personal_pocket.color",
                Component.m_237115_("color.minecraft." + color(stack).m_41065_()))
                .m_130940_(ChatFormatting.GRAY));
        if (developer) {
            tooltip.add(Component.m_237115_("tooltip.bellera.personal_pocket.dev")
                    .m_130940_(ChatFormatting.GOLD));
        }
        // Developer pockets leave out the chain and swap lines, so they list three ability lines
        // instead of five.
        for (String key : developer ? List.of("showdown", "phases", "cooldown")
                : List.of("chain", "swap", "showdown", "phases", "cooldown")) {
            tooltip.add(Component.m_237115_("tooltip.bellera.personal_pocket." + key)
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
