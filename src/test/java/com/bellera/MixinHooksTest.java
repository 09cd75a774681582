/*
 * Checks each mixin-added behaviour by driving ordinary game actions and reading the state they
 * leave: player hits, health changes, explosions, item pickup, container clicks, eating and
 * projectile ticks. Each test starts from the fresh world and logged-in player of the shared base
 * class. Mobs are vexes placed along one row at height 64.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PersonalPocketAbility;
import com.bellera.ability.RecursiveAbility;
import com.bellera.entity.KunaiProjectile;
import com.bellera.item.PersonalPocketItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModEntities;
import com.bellera.registry.ModItems;

import java.util.stream.StreamSupport;

import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosInventory;

/** The hooks the mod's mixins join into game methods, each seen through the game's own path. */
class MixinHooksTest extends InGame {
    /**
     * Lasts 2000 ticks at amplifier 0, far longer than any test runs, so no effect runs out while
     * it is being checked.
     */
    private void give(MobEffect effect) {
        player.m_7292_(new MobEffectInstance(effect, 2000, 0));
    }

    private Vex mob(double x) { return spawn(type("minecraft:vex"), x, 64, 0.5); }

    @Test
    void twoQuickHitsLandAndRaiseThePocketsDisplacement() {
        CuriosInventory.of(player).equip("pocket_power", 0, new ItemStack(ModItems.PERSONAL_POCKET.get()));
        Vex vex = mob(1.5);
        // The waits belong to the case: the second hit comes 12 ticks after the first, and both
        // must still deal damage.
        ticks(5);
        player.m_5706_(vex);
        ticks(12);
        player.m_5706_(vex);
        assertEquals(12.0F, vex.m_21223_()); // a vex has 14 health; each bare hand takes 1
        assertEquals(1, PersonalPocketItem.displacement(PersonalPocketAbility.equipped(player)));
    }

    @Test
    void phasedHealthDoesNotFallThroughSetHealth() {
        player.m_21153_(10.0F);
        give(ModEffects.PHASE.get());
        // Lowering health while phased is ignored (10 stays 10), yet raising it to 15 applies, so
        // decreases are blocked and increases pass.
        player.m_21153_(4.0F);
        assertEquals(10.0F, player.m_21223_());
        player.m_21153_(15.0F);
        assertEquals(15.0F, player.m_21223_());
    }

    private static double pushed(Vex vex) {
        return Math.hypot(vex.m_20184_().f_82479_, vex.m_20184_().f_82481_);
    }

    private void blast(double x) {
        new Explosion(level, null, player.m_269291_().playerAttack(player), x, 64, 0.5, 2.0F).m_46061_();
    }

    @Test
    void reinforcedToolKeepsDurabilityAndClubbingKnocksThreeTimesAsFar() {
        ItemStack sword = new ItemStack(Items.f_42383_);
        player.m_8061_(EquipmentSlot.MAINHAND, sword);
        // Mobs are placed in pairs so that each pair differs only in the effects given in between.
        // The plain and clubbed vexes each take one hit. The blasted and clubBlasted vexes each
        // sit 2 blocks past their own blast.
        Vex plain = mob(1.5), clubbed = mob(-0.5), blasted = mob(8.5), clubBlasted = mob(-7.5);
        player.m_5706_(plain);
        blast(6.5);
        // One point of wear comes from the plain hit; the later hit under Reinforced must leave it
        // at 1.
        assertEquals(1, sword.m_41773_());
        give(ModEffects.REINFORCED.get());
        give(ModEffects.GOING_CLUBBING.get());
        player.m_5706_(clubbed);
        blast(-5.5);
        assertEquals(1, sword.m_41773_());
        assertEquals(0.4, pushed(plain), 1e-6);
        // Clubbing triples the knock: 0.4 from the plain hit becomes 1.2.
        assertEquals(1.2, pushed(clubbed), 1e-6);
        assertTrue(pushed(blasted) > 0.4);
        assertEquals(3 * pushed(blasted), pushed(clubBlasted), 1e-6);
    }

    @Test
    void spareChangePickupTopsUpToEightAndASecondStackIsRefused() {
        // Slot 9 already holds 5 coins, so picking up a stack of 5 fills it to 8 and leaves 2 on
        // the ground.
        player.m_150109_().m_6836_(9, new ItemStack(ModItems.SPARE_CHANGE.get(), 5));
        ItemEntity coins = new ItemEntity(level, 0.5, 64, 0.5, new ItemStack(ModItems.SPARE_CHANGE.get(), 5));
        level.m_7967_(coins);
        ticks(2);
        assertEquals(8, player.m_150109_().m_8020_(9).m_41613_());
        assertEquals(2, coins.m_32055_().m_41613_());
        // One coin is on the cursor; clicking slot 20 would start a second stack, so the refusal
        // leaves the slot empty and the coin on the cursor.
        player.f_36095_.m_142503_(new ItemStack(ModItems.SPARE_CHANGE.get(), 1));
        player.f_8906_.m_5914_(new ServerboundContainerClickPacket(0, 20, 0));
        assertTrue(player.m_150109_().m_8020_(20).m_41619_());
        assertEquals(1, player.f_36095_.m_142621_().m_41613_());
    }

    @Test
    void foodAndProjectileEchoesReplayWhileRecursive() {
        give(ModEffects.RECURSIVE.get());
        FoodData food = player.m_36324_();
        boolean meal = false, shot = false;
        // Each echo replays with a 50% chance, so a few tries make both near certain.
        for (int tries = 0; tries < 30 && !(meal && shot); tries++) {
            // Food is zeroed on every try, so the 4 read just after eating comes from the meal
            // alone, and anything above 4 later comes from an echo.
            food.m_38705_(0);
            player.m_5584_(level, new ItemStack(Items.f_42410_));
            assertEquals(4, food.m_38702_());
            KunaiProjectile kunai = new KunaiProjectile(ModEntities.KUNAI.get(), level);
            kunai.launch(player, null);
            assertTrue(level.m_7967_(kunai));
            for (int t = 0; t < 21; t++) {
                host.tick();
                shot |= StreamSupport.stream(level.m_8583_().spliterator(), false).anyMatch(RecursiveAbility::echoProjectile);
            }
            meal |= food.m_38702_() > 4;
        }
        assertTrue(meal && shot);
    }
}
