/*
 * Draws a card from a Gold Playing Cards deck worn in the Curios "pocket_power" slot group and
 * gives the player the drawn suit's effect. The deck's own READY tick and the shared PowerState
 * cooldown both gate the next draw. A draw that leaves the deck empty sets the longer shuffle
 * cooldown instead of the normal draw cooldown.
 */
package com.bellera.ability;

import com.bellera.item.GoldPlayingCardsItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

public final class GoldPlayingCardsAbility {
    /**
     * Cooldowns and effect length in ticks: 8 seconds per draw, 40 after emptying the deck,
     * 30-second effects.
     */
    public static final int DRAW_COOLDOWN = 160;
    public static final int SHUFFLE_COOLDOWN = 800;
    public static final int EFFECT_DURATION = 600;

    /**
     * Returns the first deck found in any slot of the group, or the empty stack if there is no
     * Curios inventory, no such group or no deck.
     */
    public static ItemStack equipped(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player).map(inv -> inv.getStacksHandler("pocket_power").map(
            stacks -> { for (int slot = 0; slot < stacks.getStacks().getSlots(); slot++) { ItemStack s = stacks.getStacks().getStackInSlot(slot); if (s.m_150930_(ModItems.GOLD_PLAYING_CARDS.get())) return s; } return ItemStack.f_41583_; }
        ).orElse(ItemStack.f_41583_)).orElse(ItemStack.f_41583_);
    }
    /**
     * Suit indexes 0 to 3 map to the four effects; any other index throws.
     */
    public static MobEffect effect(int suit) { return switch(suit){case 0->ModEffects.GOLD_DIGGER.get();case 1->ModEffects.DECAPITATE.get();case 2->ModEffects.REINFORCED.get();case 3->ModEffects.GOING_CLUBBING.get();default->throw new IllegalArgumentException("Unknown suit");}; }
    public static boolean activate(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || PowerState.coolingDown(player)) return false;
        ItemStack deck = equipped(player);
        long now = player.f_8924_.m_129783_().m_46467_();
        // READY holds the game tick when the deck can next be drawn; a deck with no tag can be
        // drawn at once.
        if (deck.m_41619_() || deck.m_41782_() && deck.m_41783_().m_128454_(GoldPlayingCardsItem.READY) > now) return false;
        // A total of zero after the draw means this draw took the last card, e.g. drawing the only
        // remaining card gives an 800-tick cooldown rather than 160.
        int suit = GoldPlayingCardsItem.draw(deck, player.m_217043_()); boolean shuffled = GoldPlayingCardsItem.total(GoldPlayingCardsItem.counts(deck)) == 0;
        int cooldown = shuffled ? SHUFFLE_COOLDOWN : DRAW_COOLDOWN;
        // The same cooldown is written both to the deck and to PowerState, so either one can block
        // the next draw.
        deck.m_41784_().m_128356_(GoldPlayingCardsItem.READY, now + cooldown); PowerState.startCooldown(player, cooldown);
        player.m_7292_(new MobEffectInstance(effect(suit), EFFECT_DURATION, 0));
        Component suitName = Component.m_237115_("suit.bellera." + GoldPlayingCardsItem.SUITS[suit]);
        // The draw message goes to the action bar, while the shuffle notice below goes to chat.
        player.m_5661_(Component.m_237110_("message.bellera.cards.draw", suitName, GoldPlayingCardsItem.remaining(deck)).m_130940_(ChatFormatting.GOLD), true);
        if (shuffled) player.m_5661_(Component.m_237115_("message.bellera.cards.shuffle"), false);
        player.m_6330_(SoundEvents.f_11713_, SoundSource.PLAYERS, .8F, 1.1F); return true;
    }
}
