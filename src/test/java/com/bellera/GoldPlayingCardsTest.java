/*
 * Tests the Gold Playing Cards power and two of the effects it can give. The deck lives on the
 * worn stack as an int array under GoldPlayingCardsItem.DECK, one count per suit in the order the
 * messages print: spades, hearts, diamonds, clubs. A draw uses the player's random, applies the
 * suit's effect, lowers that count, sends a message and starts a cooldown. The remaining tests
 * give an effect directly and check its result by breaking blocks or by hitting an iron golem.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;
import com.bellera.item.GoldPlayingCardsItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The Gold Playing Cards: a draw on the power key, and the Spades and Hearts effects it gives. */
class GoldPlayingCardsTest extends InGame {
    /**
     * fromLast 0 is the newest message shown to the player, 1 the one before it.
     */
    private String message(int fromLast) { return player.shownMessages.get(player.shownMessages.size() - 1 - fromLast).getString(); }

    /**
     * Gives the effect for 600 ticks at amplifier 0.
     */
    private void give(MobEffect effect) { player.m_7292_(new MobEffectInstance(effect, 600, 0)); }

    @Test
    void aDrawGivesTheSuitsEffectAndStartsTheShortCooldown() {
        ItemStack deck = wear(ModItems.GOLD_PLAYING_CARDS.get());
        player.m_217043_().m_188584_(2); // the first roll of 12 is 4: the second heart
        press();
        // The hearts effect lasts its full 600 ticks, within 2.
        assertEquals(600, player.m_21124_(ModEffects.DECAPITATE.get()).m_19557_(), 2);
        // A new deck holds three of each suit; drawing one heart leaves 3, 2, 3, 3.
        assertArrayEquals(new int[]{3, 2, 3, 3}, GoldPlayingCardsItem.counts(deck));
        assertEquals("Drew Hearts. Deck: 3 spades, 2 hearts, 3 diamonds, 3 clubs", message(0));
        // An ordinary draw sets a 160-tick cooldown, within 2.
        assertEquals(160, remaining(), 2);
    }

    @Test
    void theLastCardReshufflesWithTheLongCooldownAndTheDeckKeepsItsOwnWait() {
        ItemStack deck = wear(ModItems.GOLD_PLAYING_CARDS.get());
        // A deck holding a single diamond, so the next draw empties it.
        deck.m_41784_().m_128385_(GoldPlayingCardsItem.DECK, new int[]{0, 0, 1, 0});
        press();
        assertTrue(player.m_21023_(ModEffects.REINFORCED.get()));
        // The draw's message comes second to last, and the reshuffle notice is last.
        assertEquals("Drew Diamonds. Deck: 0 spades, 0 hearts, 0 diamonds, 0 clubs", message(1));
        assertEquals("The deck is empty and has been reshuffled", message(0));
        // Emptying the deck sets the longer 800-tick cooldown.
        assertEquals(800, remaining(), 2);

        // The shared cooldown cleared, the deck's own CardsReadyAt still refuses a draw.
        PowerState.clearCooldown(player);
        press();
        // The refused press draws nothing, and the deck stays empty.
        assertEquals(0, GoldPlayingCardsItem.total(GoldPlayingCardsItem.counts(deck)));
        // The refusal starts no new shared cooldown either.
        assertFalse(PowerState.coolingDown(player));
        ticks(800);
        press();
        // After 800 ticks the press draws from the reshuffled twelve, leaving 11.
        assertEquals(11, GoldPlayingCardsItem.total(GoldPlayingCardsItem.counts(deck)));
    }

    /** Breaks the block at x, 64, 0 through the player's game mode and counts the items it dropped. */
    private int broken(int x, Block block) {
        BlockPos pos = new BlockPos(x, 64, 0);
        level.m_7731_(pos, block.m_49966_(), 3);
        // The break must succeed; drops are then summed by stack size within one block of the
        // block.
        assertTrue(player.f_8941_.m_9280_(pos));
        return level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1)).stream().mapToInt(item -> item.m_32055_().m_41613_()).sum();
    }

    @Test
    void goldDiggerDropsABlocksLootAgainButNotAShulkerBox() {
        // The blocks sit at x 4, 8 and 12, so each count's one-block search box never reaches
        // another block's drops.
        assertEquals(1, broken(4, Blocks.f_49999_));
        give(ModEffects.GOLD_DIGGER.get());
        level.f_46441_.m_188584_(0); // the modifier's coin: twice more
        // With GOLD_DIGGER and the level's random seeded to 0, one log drops 3 items.
        assertEquals(3, broken(8, Blocks.f_49999_));
        assertEquals(1, broken(12, Blocks.SHULKER_BOX));
    }

    @Test
    void decapitateExecutesOnACriticalHitAndRollsTheLootAgain() {
        give(ModEffects.DECAPITATE.get());
        IronGolem golem = spawn(type("minecraft:iron_golem"), 4.5, 64, 0.5);
        golem.m_21557_(true);
        // A golem with 25 health: the standing hit below takes it to 24 and keeps the effect.
        golem.m_21153_(25);
        ticks(5);
        player.m_5706_(golem); // standing: no critical
        assertEquals(24, golem.m_21223_());
        assertTrue(player.m_21023_(ModEffects.DECAPITATE.get()));

        // Fifteen ticks recharge the attack before the second hit.
        ticks(15);
        Minecraft.m_91087_().f_91074_.m_6034_(0.5, 67, 0.5);
        // Lifting the client player to y 67 and waiting three ticks makes the player fall, so the
        // next hit is critical.
        ticks(3); // falling
        player.m_5706_(golem);
        assertFalse(golem.m_6084_());
        // The kill uses up the DECAPITATE effect.
        assertFalse(player.m_21023_(ModEffects.DECAPITATE.get()));
        Item ingot = Items.VANILLA.get(new ResourceLocation("iron_ingot"));
        // Sums the iron ingot stacks within two blocks of the golem's box.
        int ingots = level.m_45976_(ItemEntity.class, golem.m_20191_().m_82400_(2)).stream()
                .filter(item -> item.m_32055_().m_150930_(ingot)).mapToInt(item -> item.m_32055_().m_41613_()).sum();
        assertTrue(ingots >= 6, ingots + " ingots"); // one roll gives 3 to 5
    }
}
