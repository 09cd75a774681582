/*
 * Runs the Shrouding Scarf through the InGame harness. The tests cover the pillar a press sets,
 * the sneaking kill that brings the player back to it, the shroud that puts the player behind a
 * looked-at mob, the shrouded dodge, and the passives that grow with charges. Charges are set
 * directly through ShroudingScarfItem to choose what the press does: here, at 0 charges it sets a
 * pillar, and at 5 it shrouds or is blocked.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;
import com.bellera.ability.ScarfState;
import com.bellera.item.ShroudingScarfItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Shrouding Scarf: the pillar and the sneaking kill that returns to it, the shroud behind a looked-at mob, its dodge, and the passives. */
class ShroudingScarfTest extends InGame {

    /** A zombie without AI at x, z, facing the yaw, that one hit kills. */
    private Zombie weakZombie(double x, double z, float yaw) {
        // Health 0.5 means any hit kills; the yaw decides where behind it lies, which the shroud
        // and dodge tests depend on.
        Zombie zombie = spawn(type("minecraft:zombie"), x, 64, z);
        zombie.m_21557_(true);
        zombie.m_21153_(0.5F);
        zombie.m_146922_(yaw);
        return zombie;
    }

    /**
     * Overworld game time, used to check the tick at which the pillar expires.
     */
    private long now() { return host.server.m_129783_().m_46467_(); }

    @Test
    void thePillarStandsForAMinuteAndOnlyASneakingKillReturnsToItForACharge() {
        ItemStack scarf = wear(ModItems.SHROUDING_SCARF.get());
        press();
        ScarfState.Pillar pillar = ScarfState.get(host.server).pillar(player, scarf);
        assertEquals(new Vec3(0.5, 64, 0.5), pillar.position());
        // The pillar lasts 1200 ticks from the press, give or take one.
        assertEquals(now() + 1200, pillar.expires(), 1);

        Minecraft.m_91087_().f_91074_.m_6034_(6.5, 64, 0.5);
        ticks(5);
        // A kill while standing does nothing: the player stays at x 6.5 and no charge is added.
        player.m_5706_(weakZombie(8.5, 0.5, 0));
        assertEquals(6.5, player.m_20185_());
        assertEquals(0, ShroudingScarfItem.charges(scarf));

        Minecraft.m_91087_().keyPress(340); // sneak
        ticks(5);
        player.m_5706_(weakZombie(8.5, 0.5, 0));
        Minecraft.m_91087_().keyRelease(340);
        // The sneaking kill brings the player back to the pillar, adds one charge and uses the
        // pillar up.
        assertEquals(new Vec3(0.5, 64, 0.5), player.m_20182_());
        assertEquals(1, ShroudingScarfItem.charges(scarf));
        assertNull(ScarfState.get(host.server).pillar(player, scarf)); // used up
    }

    @Test
    void theShroudMovesBehindTheMobLookedAtWhichForgetsTheWearerThenTheCooldownFollows() {
        ItemStack scarf = wear(ModItems.SHROUDING_SCARF.get());
        ShroudingScarfItem.charges(scarf, 5);
        // Yaw 90 faces -x, so behind the zombie is +x; the shroud places the player two blocks
        // back at 2.5 and turns the client to yaw 90.
        Zombie zombie = weakZombie(0.5, 6.5, 90); // facing -x
        press();
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        assertEquals(new Vec3(2.5, 64, 6.5), player.m_20182_());
        assertEquals(90.0F, client.m_146908_(), 0.01F); // facing the zombie
        assertEquals(player.m_146909_(), client.m_146909_(), 0.01F);
        // The shroud spends all 5 charges and gives about 400 ticks of SHROUDED.
        assertEquals(0, ShroudingScarfItem.charges(scarf));
        assertEquals(400, player.m_21124_(ModEffects.SHROUDED.get()).m_19557_(), 2);

        zombie.m_21557_(false);
        // With its AI back on, the zombie has no target through 17 ticks and has the player again
        // by tick 20.
        ticks(17);
        assertNull(zombie.m_5448_());
        ticks(3);
        assertSame(player, zombie.m_5448_());
        zombie.m_146870_();

        // The cooldown waits for SHROUDED to end; 380 more ticks finish the 400, leaving about 500
        // ticks of cooldown.
        assertFalse(PowerState.coolingDown(player));
        ticks(380);
        assertFalse(player.m_21023_(ModEffects.SHROUDED.get()));
        assertEquals(500, remaining(), 3);
    }

    @Test
    void aShroudWithNothingLookedAtIsBlockedAndKeepsTheCharges() {
        ItemStack scarf = wear(ModItems.SHROUDING_SCARF.get());
        ShroudingScarfItem.charges(scarf, 5);
        // With 5 charges but nothing looked at, the press only sends the blocked message.
        press();
        assertEquals(Component.m_237115_("message.bellera.scarf.blocked").getString(),
                lastMessage());
        assertEquals(5, ShroudingScarfItem.charges(scarf));
        assertFalse(player.m_21023_(ModEffects.SHROUDED.get()));
        assertFalse(PowerState.coolingDown(player));
    }

    @Test
    void aShroudedPlayerDodgesAThirdOfTheHitsBehindTheAttacker() {
        wear(ModItems.SHROUDING_SCARF.get());
        player.m_7292_(new MobEffectInstance(ModEffects.SHROUDED.get(), 400));
        Zombie zombie = weakZombie(0.5, 3.5, 180); // facing the player
        float health = player.m_21223_();
        // A roll below one third dodges. The zombie at z 3.5 faces -z toward the player, so the
        // dodge lands 2 blocks behind it at 0.5, 5.5.
        player.m_217043_().m_188584_(177147L); // first roll 0.15
        zombie.m_7327_(player);
        assertEquals(health, player.m_21223_());
        assertEquals(0.0, player.m_20182_().m_82557_(new Vec3(0.5, 64, 5.5)), 1.0E-9);

        player.m_217043_().m_188584_(7L); // first roll 0.73
        zombie.m_7327_(player);
        assertTrue(player.m_21223_() < health);
    }

    @Test
    void mobsUnawareOfTheWearerSeeLessFarAndTakeHalfAgainTheDamage() {
        ItemStack scarf = wear(ModItems.SHROUDING_SCARF.get());
        ShroudingScarfItem.charges(scarf, 5); // 35 - 7.5 blocks
        // The single log holds the zombie 30 blocks away, outside the 27.5 blocks of sight left at
        // 5 charges, so it stays unaware.
        level.m_7731_(new BlockPos(0, 63, 30), Blocks.f_49999_.m_49966_(), 3);
        Zombie zombie = spawn(type("minecraft:zombie"), 0.5, 64, 30.5);
        IronGolem golem = spawn(type("minecraft:iron_golem"), -11.5, 64, 0.5);
        ticks(5); // the arm's swing recharged
        assertNull(zombie.m_5448_());
        player.m_5706_(golem);
        // The unaware golem loses 1.5 rather than 1, half again the plain hit.
        assertEquals(98.5F, golem.m_21223_(), 0.001F);

        // At 0 charges the zombie notices the player 30 blocks away within 20 ticks, and the
        // golem, having been hit, takes the player too.
        ShroudingScarfItem.charges(scarf, 0);
        ticks(20);
        assertSame(player, zombie.m_5448_());
        assertSame(player, golem.m_5448_());
        player.m_5706_(golem); // aware now: the plain hit
        assertEquals(97.5F, golem.m_21223_(), 0.001F);
    }
}
