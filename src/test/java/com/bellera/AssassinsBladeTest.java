/*
 * Drives the Assassin's Blade in a running game through the InGame helpers: it wears the blade,
 * spawns vexes and zombies at set spots, turns the client's look, presses the power key and ticks.
 * It then reads health, position, effects and the shared cooldown. Sneaking is done by holding the
 * client's sneak key and ticking once so the state reaches the server.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The Assassin's Blade: the dash on the power key and the Upper Hand it gives; stealth while sneaking. */
class AssassinsBladeTest extends InGame {
    /** Turns the client's player; its look reaches the server on the next client tick. */
    private void look(float yaw) { Minecraft.m_91087_().f_91074_.m_146922_(yaw); }

    /**
     * Puts a single block at height 64 in the z = 0 row that the dashes run along.
     */
    private void wall(int x) { level.m_7731_(new BlockPos(x, 64, 0), Blocks.f_49999_.m_49966_(), 3); }

    /** A vex (14 health) standing still at x, 64, z. */
    @Test
    void theDashCutsThroughItsPathStopsBeforeAWallAndAnAmbushGivesUpperHand() {
        wear(ModItems.ASSASSINS_BLADE.get());
        Vex inPath = vex(4.5, 64, 0.5), aside = vex(4.5, 64, 3.5);
        wall(9);
        look(-90); // along +x
        // The dash runs along +x from the origin, through the vex at x 4.5, and stops short of the
        // block at x 9.
        press();
        assertEquals(8.66, player.m_20185_(), 1e-6); // the last 0.12 step whose box stays clear of the wall
        // The vex in the path drops from 14 to 13; the one three blocks to the side is untouched.
        assertEquals(13, inPath.m_21223_());
        assertEquals(14, aside.m_21223_());
        // Upper Hand lasts about 100 ticks and the cooldown about 300, each allowed 2 ticks of
        // drift.
        assertEquals(100, player.m_21124_(ModEffects.UPPER_HAND.get()).m_19557_(), 2);
        assertEquals(300, remaining(), 2);
    }

    @Test
    void aPressAgainstAWallIsRefusedAndAnAwareMobGivesNoUpperHand() {
        wear(ModItems.ASSASSINS_BLADE.get());
        wall(1);
        // Starting at x 0.7, with a block filling x 1 to 2, leaves no room to move along +x.
        Minecraft.m_91087_().f_91074_.m_6034_(0.7, 64, 0.5); // flush with the wall
        look(-90);
        press();
        // A refused press neither moves the player nor starts the cooldown, so the next press
        // below is allowed.
        assertEquals(0.7, player.m_20185_(), 1e-6);
        assertFalse(PowerState.coolingDown(player));

        Vex watcher = vex(-3.5, 64, 0.5);
        // The watcher is made aware of the player before the dash reaches it.
        watcher.m_6710_(player);
        look(90); // along -x
        press();
        assertTrue(player.m_20185_() < -10);
        // An aware mob still takes the dash's 1 damage but yields no Upper Hand, while the
        // cooldown starts as usual.
        assertEquals(13, watcher.m_21223_());
        assertFalse(player.m_21023_(ModEffects.UPPER_HAND.get()));
        assertTrue(PowerState.coolingDown(player));
    }

    private void upperHand() { player.m_7292_(new MobEffectInstance(ModEffects.UPPER_HAND.get(), 100, 0)); }

    @Test
    void upperHandMakesTheNextMeleeHitHalfAgainAndItsKillFreesTheKey() {
        Vex vex = vex(1.5, 64, 0.5);
        upperHand();
        // Five ticks let the attack charge fully, so the base hit is the plain 1 damage before any
        // boost.
        ticks(5); // a full swing
        player.m_5706_(vex);
        // 1 damage times 1.5 takes the vex from 14 to 12.5, and the hit uses up the effect.
        assertEquals(12.5, vex.m_21223_());
        assertFalse(player.m_21023_(ModEffects.UPPER_HAND.get()));
        ticks(20);
        player.m_5706_(vex);
        // Without the effect the next hit is plain 1 damage: 12.5 to 11.5.
        assertEquals(11.5, vex.m_21223_());

        ticks(20);
        // A vex at 1.5 health dies to the boosted hit, and that kill clears the 300-tick cooldown
        // started just before it.
        vex.m_21153_(1.5F);
        upperHand();
        PowerState.startCooldown(player, 300);
        player.m_5706_(vex);
        assertFalse(vex.m_6084_());
        assertFalse(PowerState.coolingDown(player));
    }

    @Test
    void aKillByTheDashIsNoMeleeHitAndKeepsTheCooldown() {
        wear(ModItems.ASSASSINS_BLADE.get());
        Vex vex = vex(4.5, 64, 0.5);
        vex.m_21153_(1);
        upperHand();
        look(-90);
        press();
        assertFalse(vex.m_6084_());
        // The dash kill leaves the cooldown at about 300 even with Upper Hand active.
        assertEquals(300, remaining(), 2);
    }

    /** Holds or lets go of the sneak key (left shift) on the client, and lets the client send it. */
    private void sneak(boolean down) {
        if (down) Minecraft.m_91087_().keyPress(340);
        else Minecraft.m_91087_().keyRelease(340);
        ticks(1);
    }

    @Test
    void aSneakingWearerIsNoTargetForUnawareMobsButPiglinsSeeThrough() {
        wear(ModItems.ASSASSINS_BLADE.get());
        sneak(true);
        Zombie zombie = spawn(type("minecraft:zombie"), 4.5, 64, 0.5);
        Piglin piglin = spawn(type("minecraft:piglin"), -4.5, 64, 0.5);
        // Ten ticks give both mobs time to pick a target.
        ticks(10);
        // The sneaking wearer is not targeted by the zombie, but the piglin targets them anyway.
        assertNull(zombie.m_5448_());
        assertEquals(player, piglin.m_5448_());
        sneak(false);
        // Three ticks after letting go, the zombie has found the player.
        ticks(3);
        assertEquals(player, zombie.m_5448_());
    }

    @Test
    void sneakingHidesNothingWithoutTheBladeNorFromAHurtMob() {
        sneak(true);
        Zombie first = spawn(type("minecraft:zombie"), 4.5, 64, 0.5);
        ticks(3);
        // Sneaking alone hides nothing: without the blade the zombie targets the player.
        assertEquals(player, first.m_5448_());
        wear(ModItems.ASSASSINS_BLADE.get());
        Zombie fresh = spawn(type("minecraft:zombie"), -4.5, 64, 0.5), hurt = spawn(type("minecraft:zombie"), 0.5, 64, 4.5);
        // A zombie below full health counts as hurt and keeps targeting the sneaking wearer, while
        // the fresh one does not.
        hurt.m_21153_(19);
        ticks(10);
        assertNull(fresh.m_5448_());
        assertEquals(player, hurt.m_5448_());
    }
}
