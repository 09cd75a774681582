package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.EtherealGreatswordAbility;
import com.bellera.ability.PowerState;
import com.bellera.item.EtherealGreatswordItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosInventory;

/** Ethereal Greatsword: souls from kills, the phase they pay for, what the phase vetoes, and the parry on leaving it. */
class EtherealGreatswordTest extends InGame {

    private ItemStack sword(int souls) {
        ItemStack sword = wear(ModItems.ETHEREAL_GREATSWORD.get());
        EtherealGreatswordItem.souls(sword, souls);
        return sword;
    }

    private boolean phased() { return EtherealGreatswordAbility.phased(player); }

    /** A zombie standing still out of its follow range (it does nothing unless told), at x. */
    private Zombie zombie(double x) {
        Zombie zombie = spawn(type("minecraft:zombie"), x, 64, 0.5);
        zombie.m_20242_(true);
        return zombie;
    }

    /** The wearer kills a one-health zombie in reach with a fully charged hit, its roll seeded. */
    private void killWithRoll(long seed) {
        Zombie zombie = zombie(1.5);
        zombie.m_21153_(0.1F);
        ticks(20);
        player.m_217043_().m_188584_(seed);
        player.m_5706_(zombie);
        assertFalse(zombie.m_6084_());
    }

    @Test
    void aKillByTheWearerGivesASoulOnAFortyPercentRollUpToFifteen() {
        ItemStack sword = sword(0);
        killWithRoll(5000); // first roll 0.09
        assertEquals(1, EtherealGreatswordItem.souls(sword));
        killWithRoll(0); // first roll 0.73
        assertEquals(1, EtherealGreatswordItem.souls(sword));
        EtherealGreatswordItem.souls(sword, 15);
        killWithRoll(5000);
        assertEquals(15, EtherealGreatswordItem.souls(sword));
    }

    @Test
    void keyPhasesTheWearerWhoSpendsASoulEachSecondUntilNoneIsLeft() {
        ItemStack sword = sword(2);
        press();
        assertTrue(phased());
        ticks(17);
        assertEquals(2, EtherealGreatswordItem.souls(sword));
        ticks(3);
        assertEquals(1, EtherealGreatswordItem.souls(sword));
        assertTrue(phased());
        ticks(20);
        assertEquals(0, EtherealGreatswordItem.souls(sword));
        assertFalse(phased());
        assertFalse(player.m_21023_(ModEffects.ETHEREAL_PARRY.get()));

        press(); // no soul left: nothing happens
        assertFalse(phased());
        assertFalse(PowerState.coolingDown(player));
    }

    @Test
    void phaseEndsWhenTheSwordIsSwappedAndAtLogout() {
        sword(5);
        press();
        assertTrue(phased());
        ItemStack other = new ItemStack(ModItems.ETHEREAL_GREATSWORD.get());
        EtherealGreatswordItem.souls(other, 5);
        CuriosInventory.of(player).getStacksHandler("pocket_power").get().getStacks().setStackInSlot(0, other);
        ticks(1);
        assertFalse(phased());
        assertEquals(5, EtherealGreatswordItem.souls(other));

        press();
        assertTrue(phased());
        host.server.m_6846_().m_11286_(player);
        assertFalse(phased());
        assertFalse(player.getPersistentData().m_128441_(EtherealGreatswordAbility.PHASE));
    }

    /** Lets the client player fall from high above farmland at x 3 and tells whether the farmland is still there. */
    private boolean farmlandAfterAFall() {
        BlockPos farmland = new BlockPos(3, 63, 0);
        level.m_7731_(farmland, Blocks.FARMLAND.m_49966_(), 3);
        Minecraft.m_91087_().f_91074_.m_6034_(3.5, 100, 0.5);
        ticks(60);
        assertEquals(64.0, player.m_20186_(), 0.5);
        return level.m_8055_(farmland).m_60713_(Blocks.FARMLAND);
    }

    @Test
    void phasedPlayerBreaksPlacesUsesPicksUpAndTramplesNothingAndAnExplosionPassesThrough() {
        sword(15);
        press();
        BlockPos log = new BlockPos(2, 64, 0), above = log.m_7494_();
        level.m_7731_(log, Blocks.f_49999_.m_49966_(), 3);
        assertFalse(player.f_8941_.m_9280_(log));
        assertTrue(level.m_8055_(log).m_60713_(Blocks.f_49999_));
        assertFalse(player.f_8941_.placeBlock(above, Blocks.f_49999_.m_49966_(), level.m_8055_(log)));
        assertTrue(level.m_8055_(above).m_60795_());

        ItemStack apple = new ItemStack(Items.f_42410_);
        player.m_21008_(InteractionHand.MAIN_HAND, apple);
        assertEquals(InteractionResult.FAIL, player.f_8941_.m_6261_(player, level, apple, InteractionHand.MAIN_HAND));
        player.startUsingItem(InteractionHand.MAIN_HAND);
        assertFalse(player.isUsingItem());

        ItemEntity dropped = new ItemEntity(level, 0.5, 64, 0.5, new ItemStack(Items.f_42410_));
        dropped.m_32010_(0);
        level.m_7967_(dropped);
        ticks(2);
        assertTrue(dropped.m_6084_());

        float health = player.m_21223_();
        level.explode(null, 1.5, 64, 0.5, 2.0F);
        assertEquals(health, player.m_21223_());
        assertEquals(Vec3.f_82478_, player.m_20184_());

        assertTrue(farmlandAfterAFall());
        assertTrue(phased());

        player.m_21195_(ModEffects.PHASE.get());
        ticks(1);
        player.startUsingItem(InteractionHand.MAIN_HAND);
        assertTrue(player.isUsingItem());
        assertFalse(farmlandAfterAFall());
    }

    @Test
    void phasedPlayerNeitherFightsNorRidesNorTravelsAndItsExplosionDoesNotStart() {
        sword(15);
        Zombie zombie = zombie(1.5);
        press();
        float health = player.m_21223_(), zombieHealth = zombie.m_21223_();
        player.m_5706_(zombie);
        assertEquals(zombieHealth, zombie.m_21223_());
        zombie.m_7327_(player);
        assertEquals(health, player.m_21223_());

        assertFalse(player.startRiding(zombie));
        assertFalse(zombie.startRiding(player));
        assertFalse(player.m_20159_() || zombie.m_20159_());

        player.m_8999_(host.server.m_129880_(Level.f_46429_), 0.5, 64, 0.5, 0, 0);
        assertEquals(Level.f_46428_, player.m_9236_().m_46472_());

        Vec3 motion = zombie.m_20184_();
        level.explode(player, 0.5, 64, 0.5, 2.0F);
        assertEquals(motion, zombie.m_20184_());
        assertEquals(zombieHealth, zombie.m_21223_());
    }

    @Test
    void leavingAfterThreeSecondsOpensAParryThatTurnsTheFirstHitAndGivesTheSpentSoulsBack() {
        ItemStack sword = sword(10);
        Zombie zombie = zombie(40.5);
        press();
        ticks(60);
        press();
        assertFalse(phased());
        ticks(41); // the window is over: the hit lands, nothing comes back
        float health = player.m_21223_();
        zombie.m_7327_(player);
        assertTrue(player.m_21223_() < health);
        assertEquals(7, EtherealGreatswordItem.souls(sword));

        ticks(20);
        press();
        ticks(20);
        press(); // too early to leave
        assertTrue(phased());
        ticks(40);
        press();
        assertFalse(phased());
        assertTrue(player.m_21023_(ModEffects.ETHEREAL_PARRY.get()));
        assertEquals(4, EtherealGreatswordItem.souls(sword));
        health = player.m_21223_();
        zombie.m_7327_(player);
        assertEquals(health, player.m_21223_());
        assertEquals(7, EtherealGreatswordItem.souls(sword));
        assertEquals(3, zombie.m_21124_(MobEffects.f_19613_).m_19564_());
        assertEquals(2, zombie.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(60, zombie.m_21124_(MobEffects.f_19597_).m_19557_());
        assertFalse(player.m_21023_(ModEffects.ETHEREAL_PARRY.get())); // the first hit used the window up
    }
}
