/*
 * Defines a prism curio that keeps up to three Distortion charges and a PrismId UUID in its stack
 * tag, wearable only in the non-cosmetic pocket_power slot. charges reads and writes the count
 * clamped to 0..MAX_DISTORTION, and identity creates the UUID on first call. When the prism leaves
 * that slot on the server, it asks PrismDuplicateAbility whether the incoming stack owns the
 * player's current duplicate. If it does not, the duplicate is dismissed.
 */
package com.bellera.item;

import com.bellera.ability.PrismDuplicateAbility;
import com.bellera.entity.PrismDuplicateEntity;

import java.util.List;
import java.util.UUID;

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

/** A prism curio holding up to MAX_DISTORTION Distortion charges. */
public final class RealityPrismItem extends Item implements ICurioItem {
    public static final int MAX_DISTORTION = 3;

    public RealityPrismItem(Item.Properties properties) {
        super(properties);
    }

    public static int charges(ItemStack stack) {
        // Out-of-range stored values are clamped on read: 7 reads as 3 and -2 reads as 0.
        return stack.m_41782_() ? Math.max(0, Math.min(MAX_DISTORTION, stack.m_41783_().m_128451_("Distortion"))) : 0;
    }

    public static void charges(ItemStack stack, int value) {
        // Writes clamp too, so adding past the cap stays in range: charges(stack, charges(stack) +
        // 1) at 3 stores 3.
        stack.m_41784_().m_128405_("Distortion", Math.max(0, Math.min(MAX_DISTORTION, value)));
    }

    public static UUID identity(ItemStack stack) {
        // Written on first lookup like the pocket's id, so the first call changes the stack.
        if (!stack.m_41784_().m_128403_("PrismId")) {
            stack.m_41784_().m_128362_("PrismId", UUID.randomUUID());
        }
        return stack.m_41783_().m_128342_("PrismId");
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
        // Cosmetic slots, other slots, and entities that are not server players do nothing here.
        if (!"pocket_power".equals(slotContext.identifier()) || slotContext.cosmetic()
                || !(slotContext.entity() instanceof ServerPlayer player)) {
            return;
        }
        // Keep the duplicate only if the prism replacing this one owns it.
        PrismDuplicateEntity duplicate = PrismDuplicateAbility.duplicate(player);
        // If the player has no duplicate, replacement is false and dismiss still runs, so dismiss
        // is reached whenever no matching prism takes the slot.
        boolean replacement = duplicate != null && PrismDuplicateAbility.matches(newStack, duplicate);
        if (!replacement) {
            PrismDuplicateAbility.dismiss(player);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.bellera.reality_prism.charges", charges(stack))
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        // Eleven fixed description lines follow the charge count.
        for (String key : List.of("refraction", "decoy", "damage", "piglins", "cooldown", "distortion",
                "duplicate", "swap", "dismiss", "distance", "duplicate_cooldown")) {
            tooltip.add(Component.m_237115_("tooltip.bellera.reality_prism." + key).m_130940_(ChatFormatting.GRAY));
        }
    }
}
