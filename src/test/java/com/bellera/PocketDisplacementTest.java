/*
 * Checks the Personal Pocket's displacement charge on a worn pocket. Hitting a held vex every 12
 * ticks raises the charge in growing steps, and a long pause restarts the chain; the dev pocket
 * reaches 100 at once. The swap trades places with the vex being looked at only when the charge
 * covers its cost and both spots are clear, and then it spends 25.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellera.item.PersonalPocketItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosInventory;

/** The Personal Pocket's displacement: quick hits charge it, and the key spends 25 of it on a swap. */
class PocketDisplacementTest extends InGame {

    /**
     * The effect's amplifier plus one, so the level shown on the player matches the charge: 12,
     * 100 and 5 in these tests.
     */
    private int shown() { return player.m_21124_(ModEffects.DISPLACEMENT.get()).m_19564_() + 1; }

    @Test
    void quickHitsChainIntoDisplacementAndAPauseStartsTheChainAgain() {
        ItemStack pocket = wear(ModItems.PERSONAL_POCKET.get());
        Vex vex = spawn(type("minecraft:vex"), 1.5, 64, 0.5);
        vex.m_21557_(true);
        // The gains are 0, 1, 2, 3, 3, 3: the first hit only starts the chain, each chained hit
        // adds one more than the last, and the gain stops growing at 3.
        for (int total : new int[] {0, 1, 3, 6, 9, 12}) {
            ticks(12);
            player.m_5706_(vex);
            assertEquals(total, PersonalPocketItem.displacement(pocket));
        }
        assertEquals(12, shown());
        // After a 60-tick gap, the next hit adds nothing and starts a new chain; the hit 12 ticks
        // later adds 1, giving 13.
        ticks(60);
        player.m_5706_(vex);
        assertEquals(12, PersonalPocketItem.displacement(pocket));
        ticks(12);
        player.m_5706_(vex);
        assertEquals(13, PersonalPocketItem.displacement(pocket));

        // The plain pocket comes off first, so only the dev pocket is worn; one hit takes its
        // charge to 100.
        CuriosInventory.of(player).unequip("pocket_power", 0);
        ItemStack dev = wear(ModItems.PERSONAL_POCKET_DEV.get());
        ticks(12);
        player.m_5706_(vex);
        assertEquals(100, PersonalPocketItem.displacement(dev));
        assertEquals(100, shown());
    }

    @Test
    void swapTradesPlacesWithTheMobLookedAtWhenBothSpotsAreSafe() {
        ItemStack pocket = wear(ModItems.PERSONAL_POCKET.get());
        Vex vex = spawn(type("minecraft:vex"), 0.5, 65, 10.5);
        vex.m_21557_(true);
        // One short of the 25-point cost, so the press leaves the vex where it is.
        PersonalPocketItem.displacement(pocket, 24);
        press();
        assertEquals(new Vec3(0.5, 65, 10.5), vex.m_20182_());
        PersonalPocketItem.displacement(pocket, 30);
        // With a block where the player's head would land, the swap is refused and the 30 points
        // are not spent.
        BlockPos head = new BlockPos(0, 66, 10); // where the player's head would go
        level.m_7731_(head, Blocks.f_49999_.m_49966_(), 3);
        press();
        assertEquals(new Vec3(0.5, 65, 10.5), vex.m_20182_());
        assertEquals(30, PersonalPocketItem.displacement(pocket));

        level.m_7731_(head, Blocks.f_50016_.m_49966_(), 3);
        // With the spot clear, the vex moves to the player's old place and the player to z 10.5 on
        // both server and client, and 30 - 25 leaves 5.
        press();
        assertEquals(new Vec3(0.5, 64, 0.5), vex.m_20182_());
        assertEquals(10.5, player.m_20189_());
        assertEquals(10.5, Minecraft.m_91087_().f_91074_.m_20189_());
        assertEquals(5, PersonalPocketItem.displacement(pocket));
        assertEquals(5, shown());
    }
}
