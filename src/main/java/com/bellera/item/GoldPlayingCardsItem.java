/*
 * Models a deck of four suits with up to three cards each, kept as a four-int array under
 * BelleRaDeck on the stack. counts reads it, and falls back to a full 3-3-3-3 deck when the array
 * is missing or not four long. draw picks a card weighted by what remains, lowers that suit and
 * writes the array back. remaining formats the counts for a message and the tooltip.
 */
package com.bellera.item;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class GoldPlayingCardsItem extends Item implements ICurioItem {
    public static final String DECK = "BelleRaDeck", READY = "CardsReadyAt";
    public static final String[] SUITS = {"spades", "hearts", "diamonds", "clubs"};
    public GoldPlayingCardsItem(Properties properties) { super(properties); }
    public static int[] counts(ItemStack stack) {
        // The stored array is cloned, so bounding its entries below never changes the tag's own
        // array.
        int[] value = stack.m_41782_() ? stack.m_41783_().m_128465_(DECK).clone() : new int[0];
        if (value.length != 4) return new int[]{3, 3, 3, 3};
        // Each suit is held to 0..3: a stored {5, -1, 2, 3} reads as {3, 0, 2, 3}.
        for (int i = 0; i < 4; i++) value[i] = Math.max(0, Math.min(3, value[i]));
        return value;
    }
    public static int total(int[] counts) { return Arrays.stream(counts).sum(); }
    // draws a random remaining card, reshuffling a full deck once it is empty
    public static int draw(ItemStack stack, RandomSource random) {
        int[] counts = counts(stack);
        // Refilling before the roll keeps the total positive; the refilled deck is saved only
        // together with the drawn card.
        if (total(counts) == 0) counts = new int[]{3, 3, 3, 3};
        int roll = random.m_188503_(total(counts));
        // The loop subtracts each suit's count from the roll: with counts {0, 2, 1, 3} (total 6),
        // a roll of 2 passes spades, is not below hearts' 2, becomes 0 and lands on diamonds, so
        // every remaining card is equally likely.
        for (int suit = 0; suit < 4; suit++) {
            if (roll < counts[suit]) {
                counts[suit]--;
                stack.m_41784_().m_128385_(DECK, counts);
                return suit;
            }
            roll -= counts[suit];
        }
        // The loop returns for any roll from 0 to total minus 1.
        throw new IllegalStateException("Invalid deck");
    }
    public static Component remaining(ItemStack stack) {
        int[] counts = counts(stack);
        // The four counts follow SUITS order: spades, hearts, diamonds, clubs.
        return Component.m_237110_("message.bellera.cards.remaining", counts[0], counts[1], counts[2], counts[3]);
    }
    @Override public boolean canEquip(SlotContext context, ItemStack stack) { return "pocket_power".equals(context.identifier()) && !context.cosmetic(); }
    @Override public boolean canEquipFromUse(SlotContext context, ItemStack stack) { return true; }
    @Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        for (String key : List.of("draw", "spades", "hearts", "diamonds", "clubs", "cooldown"))
            tooltip.add(Component.m_237115_("tooltip.bellera.gold_playing_cards." + key).m_130940_(ChatFormatting.GRAY));
        // The remaining-cards line is added last, after the six description lines.
        tooltip.add(remaining(stack).m_6881_().m_130940_(ChatFormatting.GOLD));
    }
}
