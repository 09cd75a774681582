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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42410_));
        player.startUsingItem(InteractionHand.MAIN_HAND);
        assertFalse(player.isUsingItem());

        ItemEntity apple = new ItemEntity(level, 0.5, 64, 0.5, new ItemStack(Items.f_42410_));
        apple.m_32010_(0);
        level.m_7967_(apple);
        ticks(2);
        assertTrue(apple.m_6084_());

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
}
