/*
 * Tests the Floating Vine power, which grows a column of FLOATING_VINE_SEGMENT blocks up from BASE
 * and can be wound up into a swing. segments() counts segment blocks in the column, and hold()
 * drives client movement keys so the player climbs with real input. Tests press the power key,
 * tick the game and check the segment count, the player's position and the VINE_WINDUP effect and
 * cooldown.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;
import com.bellera.registry.ModBlocks;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Floating Vine: the key grows a climbable column that falls away, and a second key press on it winds up a swing. */
class FloatingVineTest extends InGame {
    private static final BlockPos BASE = new BlockPos(0, 64, 1); // in front of the player, who looks south

    private int segments() {
        int n = 0;
        // Scans heights 64 through 99 above BASE, which covers a full 30-segment vine.
        for (int y = 64; y < 100; y++) if (level.m_8055_(BASE.m_6630_(y - 64)).m_60713_(ModBlocks.FLOATING_VINE_SEGMENT.get())) n++;
        return n;
    }

    private LocalPlayer client() { return Minecraft.m_91087_().f_91074_; }

    /** Holds a movement key (jump is 32) for the ticks, then lets go. */
    private void hold(int key, int n) {
        Minecraft.m_91087_().keyPress(key);
        ticks(n);
        Minecraft.m_91087_().keyRelease(key);
    }

    @Test
    void keyGrowsAVineOfThirtyThatFallsAwayAfterItsLifetime() {
        wear(ModItems.FLOATING_VINE.get());
        press();
        assertEquals(30, segments());
        assertTrue(level.m_8055_(BASE.m_6630_(29)).m_60713_(ModBlocks.FLOATING_VINE_SEGMENT.get()));
        // The column still stands at 290 ticks and is gone by 300, so the vine's lifetime falls
        // between the two.
        ticks(290);
        assertEquals(30, segments());
        ticks(10);
        assertEquals(0, segments());
    }

    @Test
    void climbingTheOwnVineAndPressingWindsUpThenLaunchesForwardAndUp() {
        wear(ModItems.FLOATING_VINE.get());
        press();
        // Places the client player inside the vine's column, centred on BASE.
        client().m_6034_(0.5, 64, 1.5);
        // Holding jump for 20 ticks climbs the vine above y 66.
        hold(32, 20);
        double top = player.m_20186_();
        assertTrue(top > 66, "climbed to " + top);
        ticks(10);
        // Ten ticks without input lose less than two blocks, so the vine holds the player.
        assertTrue(player.m_20186_() > top - 2.0, "held, not fallen: " + player.m_20186_());
        press();
        assertTrue(player.m_21023_(ModEffects.VINE_WINDUP.get()));
        double held = player.m_20186_();
        // The zombie stands one block south at the player's current height, within its reach.
        Zombie zombie = spawn(type("minecraft:zombie"), 0.5, held, 2.5);
        zombie.m_20242_(true);
        assertTrue(zombie.m_7327_(player)); // hurt, but not knocked back
        // The player's motion stays zero after the hit: the windup is not knocked back.
        assertEquals(Vec3.f_82478_, player.m_20184_());
        ticks(30);
        // For 30 ticks the winding player stays within 0.2 blocks of the height it started at.
        assertEquals(held, player.m_20186_(), 0.2);
        ticks(10);
        assertFalse(player.m_21023_(ModEffects.VINE_WINDUP.get()));
        // When the windup ends, the vine is removed and the cooldown starts.
        assertEquals(0, segments());
        assertTrue(PowerState.coolingDown(player));
        ticks(2);
        // Two ticks after release the player has moved past z 2 and above the held height.
        assertTrue(player.m_20189_() > 2.0 && player.m_20186_() > held, "launched to " + player.m_20182_());
    }

    @Test
    void growthStopsBelowABlockAndAtTheBuildHeight() {
        wear(ModItems.FLOATING_VINE.get());
        // A log five blocks above BASE stops growth after five segments and is left in place.
        level.m_7731_(BASE.m_6630_(5), Blocks.f_49999_.m_49966_(), 3);
        press();
        assertEquals(5, segments());
        assertTrue(level.m_8055_(BASE.m_6630_(5)).m_60713_(Blocks.f_49999_));
        // Three hundred ticks let the first vine expire before the second test case.
        ticks(300);

        BlockPos high = new BlockPos(0, 310, 1);
        // The log under the player's new spot at y 310 gives it something to stand on.
        level.m_7731_(new BlockPos(0, 309, 0), Blocks.f_49999_.m_49966_(), 3);
        client().m_6034_(0.5, 310, 0.5);
        // Clearing the cooldown and ticking once allows a second vine right away.
        PowerState.clearCooldown(player);
        ticks(1);
        press();
        assertTrue(level.m_8055_(high.m_6630_(9)).m_60713_(ModBlocks.FLOATING_VINE_SEGMENT.get()));
        // Growth from y 310 reaches y 319; the check on y 320 pins where it must stop.
        assertTrue(level.m_151570_(high.m_6630_(10)));
    }

    @Test
    void pressingBesideTheVineDoesNotSwing() {
        wear(ModItems.FLOATING_VINE.get());
        press();
        // The player at the origin is beside the vine at z 1, so the second press neither winds up
        // nor changes the 30 segments.
        press();
        assertFalse(player.m_21023_(ModEffects.VINE_WINDUP.get()));
        assertEquals(30, segments());
    }
}
