/*
 * Checks item tooltips as the client builds them, comparing the plain text of each stack's lines.
 * The tests drive a running game (damage, ticks, kills, item use on placed blocks) and reread the
 * tooltip to see it follow the stack's state. The power key binding is static, so the test that
 * rebinds it restores it in finally, which the last sweep's expected Y relies on.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.client.PowerButton;
import com.bellera.item.EldritchTomeItem;
import com.bellera.item.EtherealGreatswordItem;
import com.bellera.item.GoldPlayingCardsItem;
import com.bellera.item.NinjasDisciplineItem;
import com.bellera.item.OpulentBowlingBallItem;
import com.bellera.item.PersonalPocketItem;
import com.bellera.item.RealityPrismItem;
import com.bellera.item.ShroudingScarfItem;
import com.bellera.registry.ModItems;

import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** Tooltips as the client shows them when it hovers a stack: name, the item's live lines, the power key hint. */
class TooltipTest extends InGame {
    /**
     * Flattens each Component to plain text so assertions ignore styling; TooltipFlag.NORMAL asks
     * for the non-advanced lines.
     */
    private static List<String> tooltip(ItemStack stack) {
        return stack.m_41651_(Minecraft.m_91087_().f_91074_, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void aegisShowsItsChargesAndRechargeByTheClientLevelsClockAndTheBoundKey() {
        ItemStack aegis = wear(ModItems.CRACKED_AEGIS.get());
        // Six hits of 3 fall damage, each followed by 11 ticks so the next hit lands after
        // vanilla's hurt cooldown, should leave one fracture and one charge.
        for (int hit = 0; hit < 6; hit++) {
            player.m_6469_(player.m_269291_().fall(), 3.0F);
            ticks(11);
        }
        // The exact list pins the order: name, live counters, description, and the hint last with
        // the default Y key.
        assertEquals(List.of("Cracked Aegis", "Fracture: 1/3", "Charge: 1/5", "Taking damage charges the aegis",
                "Power: a burst hits and knocks back nearby foes, 5 damage per fracture",
                "The burst grants Absorption by fracture level", "Press Y to burst"), tooltip(aegis));
        press();
        assertTrue(tooltip(aegis).containsAll(List.of("Fracture: 0/3", "Charge: 0/5", "Recharging: 15 s")), tooltip(aegis).toString());
        // 21 ticks, just over a second at twenty ticks per second, must lower the shown time by
        // exactly one second.
        ticks(21);
        assertTrue(tooltip(aegis).contains("Recharging: 14 s"));
        // The binding is shared static state; keeping the old key lets finally restore it even if
        // the assertion fails.
        InputConstants.Key bound = PowerButton.POWER.getKey();
        // Code 82 is R, the letter the hint must now name.
        PowerButton.POWER.m_90848_(InputConstants.Type.KEYSYM.getOrCreate(82));
        try {
            assertEquals("Press R to burst", tooltip(aegis).get(tooltip(aegis).size() - 1));
        } finally {
            PowerButton.POWER.m_90848_(bound);
        }
    }

    @Test
    void huskShowsOwnerKillsAndStateFromTheClientsCopyAndItsRitualIsDrawnHoldingIt() {
        ItemStack husk = new ItemStack(ModItems.POCKET_HUSK.get());
        assertEquals(List.of("Pocket Husk", "Use on an Amethyst Cluster to attune it (10 levels)"), tooltip(husk));
        player.f_36078_ = 10;
        player.m_21008_(InteractionHand.OFF_HAND, husk);
        use(husk, new BlockPos(2, 64, 0), Blocks.f_152492_);
        // Rereads the off-hand stack, since the use may have put a new stack there.
        husk = player.m_21206_();
        for (int kill = 0; kill < 20; kill++) {
            Vex vex = spawn(type("minecraft:vex"), 3.5, 64.0, 0.5);
            // 100 damage credited to the player makes each vex the player's kill.
            vex.m_6469_(player.m_269291_().playerAttack(player), 100.0F);
            ticks(1);
            if (kill == 2) assertEquals(List.of("Pocket Husk", "Attuned to Dev", "Slay mobs to awaken the husk", "Kills: 3/20"), tooltip(husk));
        }
        assertTrue(tooltip(husk).containsAll(List.of("Ready: use on a Sculk Catalyst to start the ritual", "Kills: 20/20")), tooltip(husk).toString());
        use(husk, new BlockPos(-2, 64, 0), Blocks.f_220857_);
        ticks(1);
        // The ritual is checked through the client's render pass, which must draw the husk as one
        // item on the ground.
        assertTrue(Minecraft.m_91087_().renderEntities(0.0F).draws.stream().anyMatch(d -> d.what().equals("item bellera:pocket_husk x1 ground")));
    }

    /**
     * Places the block with flag 3 so clients are told, then runs the off-hand use as a click on
     * its top face.
     */
    private void use(ItemStack stack, BlockPos pos, Block block) {
        level.m_7731_(pos, block.m_49966_(), 3);
        player.f_8941_.m_7179_(player, level, stack, InteractionHand.OFF_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    @Test
    void eachItemShowsTheLiveValuesItsStackHolds() {
        shows(ModItems.ELDRITCH_TOME, s -> { EldritchTomeItem.mana(s, 42); EldritchTomeItem.cycle(s); }, "Mana: 42/100", "Spell: Wretched Fate");
        shows(ModItems.ETHEREAL_GREATSWORD, s -> EtherealGreatswordItem.souls(s, 7), "Souls: 7/15");
        shows(ModItems.NINJAS_DISCIPLINE, s -> NinjasDisciplineItem.charges(s, 1), "Kunai: 1/3");
        shows(ModItems.REALITY_PRISM, s -> RealityPrismItem.charges(s, 2), "Distortion: 2/3");
        shows(ModItems.SHROUDING_SCARF, s -> ShroudingScarfItem.charges(s, 4), "Subterfuge: 4/5");
        shows(ModItems.OPULENT_BOWLING_BALL, s -> OpulentBowlingBallItem.opulence(s, 3), "Opulence: 3/4");
        // The deck is written straight as an int array under DECK, read in the order spades,
        // hearts, diamonds, clubs.
        shows(ModItems.GOLD_PLAYING_CARDS, s -> s.m_41784_().m_128385_(GoldPlayingCardsItem.DECK, new int[]{2, 0, 3, 1}),
                "Deck: 2 spades, 0 hearts, 3 diamonds, 1 clubs");
        shows(ModItems.PERSONAL_POCKET, s -> { PersonalPocketItem.displacement(s, 37); s.m_41784_().m_128405_("PocketColor", DyeColor.LIME.m_41060_()); },
                "Displacement: 37/100", "Color: Lime");
    }

    /**
     * Only requires the given lines somewhere in the tooltip; other lines and their order are not
     * checked.
     */
    private static void shows(RegistryObject<Item> item, Consumer<ItemStack> set, String... lines) {
        ItemStack stack = new ItemStack(item.get());
        set.accept(stack);
        assertTrue(tooltip(stack).containsAll(List.of(lines)), item.getId() + " " + tooltip(stack));
    }

    @Test
    void everyItemShowsTranslatedLinesAndOnlyPoweredOnesTheKeyHint() {
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            // Only bellera items are held to these rules.
            if (!ForgeRegistries.ITEMS.getKey(item).m_135827_().equals("bellera")) continue;
            List<String> lines = tooltip(new ItemStack(item));
            assertTrue(lines.size() > 1 || item == ModItems.POWER_SPARK.get(), item + " " + lines);
            // A raw key such as item.x, tooltip.x or color.x, or a leftover %, marks a missing
            // translation or unfilled argument.
            assertFalse(lines.stream().anyMatch(line -> line.matches("(item|tooltip|color)\\.\\S+") || line.contains("%")), item + " " + lines);
            boolean hint = lines.get(lines.size() - 1).startsWith("Press Y to");
            // Every item but these three must end with the hint.
            assertEquals(item != ModItems.POCKET_HUSK.get() && item != ModItems.POWER_SPARK.get() && item != ModItems.SPARE_CHANGE.get(), hint, item + " " + lines);
        }
    }
}
