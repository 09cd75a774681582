/*
 * Tracks hit charges and a cooldown deadline in a CrackedAegis compound on each stack, and
 * presents the charges as a fracture level. charge adds one hit at a time and refuses while the
 * cooldown runs or once 15 hits (3 fractures of 5) are stored; discharge zeroes the count and sets
 * ReadyAt to now plus 300 ticks. A missing compound reads as zero charges and no cooldown. Callers
 * must pass the same clock to charge, discharge and cooldownRemaining, as the tooltip does with
 * the level's time.
 */
package com.bellera.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class CrackedAegisItem extends Item implements ICurioItem {
    public static final String SLOT = "pocket_power", STATE_TAG = "CrackedAegis";
    public static final int HITS_PER_FRACTURE = 5, MAX_FRACTURE = 3, COOLDOWN_TICKS = 300;

    public CrackedAegisItem(Properties properties) { super(properties); }
    public static int charges(ItemStack stack) {
        // A missing compound gives 0; otherwise the stored Charges value goes through Mth.m_14045_
        // with limits 0 and MAX_FRACTURE * HITS_PER_FRACTURE, which is 15.
        CompoundTag state = stack.m_41737_(STATE_TAG);
        return state == null ? 0 : Mth.m_14045_(state.m_128451_("Charges"), 0, MAX_FRACTURE * HITS_PER_FRACTURE);
    }
    /**
     * Integer division: 0 to 4 charges give fracture 0, 5 to 9 give 1, 10 to 14 give 2, and 15
     * gives 3.
     */
    public static int fracture(ItemStack stack) { return charges(stack) / HITS_PER_FRACTURE; }
    /**
     * Ticks left until ReadyAt, never below 0: ReadyAt 1300 at now 1100 gives 200, and at now 1400
     * gives 0.
     */
    public static long cooldownRemaining(ItemStack stack, long now) {
        CompoundTag state = stack.m_41737_(STATE_TAG);
        return state == null ? 0 : Math.max(0, state.m_128454_("ReadyAt") - now);
    }
    /**
     * Returns whether a hit was counted, so a caller can tell a refused hit from a stored one.
     */
    public static boolean charge(ItemStack stack, long now) {
        int count = charges(stack);
        if (cooldownRemaining(stack, now) > 0 || count >= MAX_FRACTURE * HITS_PER_FRACTURE) return false;
        // The write comes only after both checks pass, so a refused charge leaves the stack
        // unchanged.
        stack.m_41698_(STATE_TAG).m_128405_("Charges", count + 1);
        return true;
    }
    /**
     * Resets unconditionally, even during a running cooldown, which restarts the 300-tick wait
     * from now.
     */
    public static void discharge(ItemStack stack, long now) {
        CompoundTag state = stack.m_41698_(STATE_TAG);
        state.m_128405_("Charges", 0);
        state.m_128356_("ReadyAt", now + COOLDOWN_TICKS);
    }

    @Override public boolean canEquip(SlotContext context, ItemStack stack) { return SLOT.equals(context.identifier()) && !context.cosmetic(); }
    @Override public boolean canEquipFromUse(SlotContext context, ItemStack stack) { return true; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        int fracture = fracture(stack);
        tooltip.add(Component.m_237110_("tooltip.bellera.aegis.fracture", fracture, MAX_FRACTURE).m_130940_(fracture > 0 ? ChatFormatting.AQUA : ChatFormatting.GRAY));
        // At full fracture the partial line is hidden, since 15 % 5 would show 0 of 5.
        if (fracture < MAX_FRACTURE)
            tooltip.add(Component.m_237110_("tooltip.bellera.aegis.charges", charges(stack) % HITS_PER_FRACTURE, HITS_PER_FRACTURE).m_130940_(ChatFormatting.GRAY));
        // With no level there is no time to compare against, so the cooldown line is skipped;
        // otherwise 21 ticks left shows (21 + 19) / 20 = 2 seconds.
        long remaining = level == null ? 0 : cooldownRemaining(stack, level.m_46467_());
        // ticks rounded up to whole seconds
        if (remaining > 0) tooltip.add(Component.m_237110_("tooltip.bellera.aegis.cooldown", (remaining + 19) / 20).m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237115_("tooltip.bellera.aegis.charging").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.bellera.aegis.burst").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.bellera.aegis.absorption").m_130940_(ChatFormatting.GOLD));
    }
}
