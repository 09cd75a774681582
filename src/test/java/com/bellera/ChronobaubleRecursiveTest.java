package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.ChronobaubleAbility;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Chronobauble's rewind of mobs in stasis, the golden kill that gives Recursive, and Recursive's echoes. */
class ChronobaubleRecursiveTest extends InGame {
    /** A vex without AI, so where it stands and how it moves are the test's to say. */
    /** Two vexes that stood 90 ticks, stepped 3 blocks east, then the key put them in stasis; a log now fills the second one's old spot. */
    private Vex[] rewound() {
        wear(ModItems.CHRONOBAUBLE.get());
        Vex free = vex(4.5, 64, 0.5), blocked = vex(4.5, 64, 3.5);
        ticks(90);
        free.m_6021_(7.5, 64, 0.5);
        blocked.m_6021_(7.5, 64, 3.5);
        level.m_7731_(new BlockPos(4, 64, 3), Blocks.f_49999_.m_49966_(), 3);
        press();
        assertTrue(free.m_21023_(ModEffects.STASIS.get()) && blocked.m_21023_(ModEffects.STASIS.get()));
        return new Vex[] {free, blocked};
    }

    @Test
    void aMobInStasisJumpsBackToAFreeSpotAndTurnsGolden() {
        Vex[] vexes = rewound();
        ticks(38);
        assertEquals(7.5, vexes[0].m_20185_());
        ticks(1); // 40 ticks after the key's work: back where it stood 80 ticks before
        assertEquals(4.5, vexes[0].m_20185_());
        assertTrue(ChronobaubleAbility.golden(vexes[0]));
        assertEquals(7.5, vexes[1].m_20185_());
        assertFalse(ChronobaubleAbility.golden(vexes[1]));
    }

    @Test
    void killingAGoldenMobGivesRecursiveAndAPlainOneInStasisNothing() {
        Vex[] vexes = rewound();
        ticks(39);
        for (Vex vex : vexes) vex.m_21153_(0.1F);
        player.m_5706_(vexes[1]);
        assertFalse(vexes[1].m_6084_());
        assertFalse(player.m_21023_(ModEffects.RECURSIVE.get()));
        ticks(10);
        player.m_5706_(vexes[0]);
        assertFalse(vexes[0].m_6084_());
        assertEquals(600, player.m_21124_(ModEffects.RECURSIVE.get()).m_19557_());
    }

    private void recursive() {
        player.m_7292_(new MobEffectInstance(ModEffects.RECURSIVE.get(), 2000, 0));
    }

    @Test
    void aRecursiveHitLandsAgainTwentyTicksLater() {
        recursive();
        Vex vex = vex(1.5, 64, 0.5);
        float full = vex.m_21223_();
        ticks(20);
        player.m_5706_(vex);
        assertEquals(full - 1, vex.m_21223_());
        player.m_217043_().m_188584_(7L); // rolls 36 (< 50, echoes) then 64 (>= 35, ends)
        ticks(19);
        assertEquals(full - 1, vex.m_21223_());
        ticks(1);
        assertEquals(full - 2, vex.m_21223_());
        ticks(40);
        assertEquals(full - 2, vex.m_21223_());
    }

    /** The dropped items in the level (only logs fall here). */
    private int logs() {
        int count = 0;
        for (var entity : level.m_8583_())
            if (entity instanceof ItemEntity item) count += item.m_32055_().m_41613_();
        return count;
    }

    /** A floor away from the player, so the drops neither fall out of the world nor get picked up. */
    private void recursiveOnAFloor() {
        recursive();
        for (int x = 3; x <= 7; x++) for (int z = -2; z <= 5; z++) level.m_7731_(new BlockPos(x, 63, z), Blocks.f_49999_.m_49966_(), 3);
    }

    private void breakLog(BlockPos pos, long seed) {
        level.m_7731_(pos, Blocks.f_49999_.m_49966_(), 3);
        assertTrue(player.f_8941_.m_9280_(pos));
        player.m_217043_().m_188584_(seed);
    }

    @Test
    void aBrokenBlockDropsAgainButOneJustPlacedDoesNot() {
        recursiveOnAFloor();
        breakLog(new BlockPos(5, 64, 0), 7L);
        assertEquals(1, logs());
        ticks(20);
        assertEquals(2, logs());
        ticks(40);
        assertEquals(2, logs());

        BlockPos placed = new BlockPos(5, 64, 3);
        assertTrue(player.f_8941_.placeBlock(placed, Blocks.f_49999_.m_49966_(), Blocks.f_50016_.m_49966_()));
        ticks(100);
        assertTrue(player.f_8941_.m_9280_(placed));
        player.m_217043_().m_188584_(7L);
        ticks(20);
        assertEquals(3, logs());
    }

    @Test
    void echoesRepeatAtFiftyThirtyFiveTwentyAndFivePercentThenStop() {
        recursiveOnAFloor();
        breakLog(new BlockPos(5, 64, 0), 1707L); // rolls 30, 34, 6, 4: each just under its chance
        ticks(100);
        assertEquals(5, logs());
        breakLog(new BlockPos(5, 64, 3), 0L); // rolls 60: no echo
        ticks(40);
        assertEquals(6, logs());
    }
}
