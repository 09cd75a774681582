/*
 * Checks the power key from the client's press to the server's ability, and the cooldown all
 * powers share. With no power worn a press does nothing; a worn Chronobauble puts vexes in reach
 * into stasis and starts the cooldown. The cooldown is kept across a restart, and a second start
 * keeps whichever end is later. A cast tracked by begin, killed and finish ends into a cooldown
 * cut short by its kills. Spectators and dead players get nothing from a press.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.EtherealGreatswordAbility;
import com.bellera.ability.PowerState;
import com.bellera.item.EtherealGreatswordItem;
import com.bellera.network.PowerNetwork;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import top.theillusivec4.curios.common.CuriosInventory;

import org.junit.jupiter.api.Test;

/** The power key: client key -> UsePower through the channel -> the server's ability chain and the shared cooldown,
 *  with the cooldown and cast rules it rests on and the press guards of the chain. */
class PowerKeyTest extends InGame {
    /**
     * A vex at the given x on y 64 and z 0.5; nothing holds it still.
     */
    private Vex vex(double x) { return spawn(type("minecraft:vex"), x, 64, 0.5); }

    /**
     * The cooldown effect's duration, checked against remaining() to within 2 ticks.
     */
    private int shownCooldown() { return player.m_21124_(ModEffects.POWER_COOLDOWN.get()).m_19557_(); }

    @Test
    void chronobaubleStasisAndSharedCooldownThatSurvivesARestart() {
        Vex near = vex(6.5), far = vex(14.5);
        // With nothing in the power slot, the press neither casts nor starts a cooldown.
        press();
        assertFalse(PowerState.coolingDown(player));
        assertFalse(near.m_21023_(ModEffects.STASIS.get()));

        CuriosInventory inventory = CuriosInventory.of(player);
        assertTrue(inventory.equip("pocket_power", 0, new ItemStack(ModItems.CHRONOBAUBLE.get())));
        press();
        // Stasis reaches the vex 6 blocks off but not the one 14 blocks off.
        assertTrue(near.m_21023_(ModEffects.STASIS.get()));
        assertFalse(far.m_21023_(ModEffects.STASIS.get()));
        assertTrue(PowerState.coolingDown(player));
        assertEquals(699, remaining()); // started before the last server tick's end
        assertEquals(remaining(), shownCooldown(), 2);

        Vex late = vex(3.5);
        // During the cooldown a press does not cast, so the late vex stays free.
        for (int i = 0; i < 100; i++) host.tick();
        press();
        assertFalse(late.m_21023_(ModEffects.STASIS.get()));
        assertEquals(597, remaining());

        // After a restart and a new login the cooldown goes on from the same count, 597 then 596
        // after one tick. A further 596 ticks end it and remove the effect.
        host.stopServer();
        host.startServer();
        player = host.login("Dev");
        host.tick();
        assertTrue(PowerState.coolingDown(player));
        assertEquals(596, remaining());
        assertEquals(remaining(), shownCooldown(), 2);
        for (int i = 0; i < 596; i++) host.tick();
        assertFalse(PowerState.coolingDown(player));
        assertFalse(player.m_21023_(ModEffects.POWER_COOLDOWN.get()));
    }

    @Test
    void equippingByRightClickAndTheSlotRules() {
        CuriosInventory inventory = CuriosInventory.of(player);
        // Spare Change is refused by the power slot.
        assertFalse(inventory.equip("pocket_power", 0, new ItemStack(ModItems.SPARE_CHANGE.get())));
        ItemStack sword = new ItemStack(ModItems.ETHEREAL_GREATSWORD.get());
        EtherealGreatswordItem.souls(sword, 3);
        player.m_21008_(InteractionHand.MAIN_HAND, sword);
        // Using the sword with souls set to 3 moves it from the hand into the power slot.
        assertTrue(player.f_8941_.m_6261_(player, player.m_9236_(), sword, InteractionHand.MAIN_HAND).m_19077_());
        assertTrue(player.m_21205_().m_41619_());
        assertTrue(inventory.getStacksHandler("pocket_power").get().getStacks().getStackInSlot(0).m_150930_(ModItems.ETHEREAL_GREATSWORD.get()));

        press();
        assertTrue(EtherealGreatswordAbility.phased(player));
        // While the player is phased, the sword cannot be taken out; once PHASE is removed, it
        // comes out.
        assertTrue(inventory.unequip("pocket_power", 0).m_41619_());
        assertTrue(inventory.getStacksHandler("pocket_power").get().getStacks().getStackInSlot(0).m_150930_(ModItems.ETHEREAL_GREATSWORD.get()));
        player.m_21195_(ModEffects.PHASE.get());
        assertTrue(inventory.unequip("pocket_power", 0).m_150930_(ModItems.ETHEREAL_GREATSWORD.get()));
    }

    /** A worn Chronobauble and a vex in reach: the vex's stasis shows whether a press ran the power. */
    private Vex wearChronobauble() {
        assertTrue(CuriosInventory.of(player).equip("pocket_power", 0, new ItemStack(ModItems.CHRONOBAUBLE.get())));
        return vex(5.5);
    }

    /** A request as sent by a client whose view lags the server (e.g. not yet in spectator). */
    private void request() {
        PowerNetwork.requestUse();
        host.tick();
        host.tick();
    }

    @Test
    void cooldownsMergeToTheLaterEndAndClearingFreesTheKey() {
        Vex vex = wearChronobauble();
        // Starting a cooldown keeps the later of the two ends: 100 leaves 300 in place, and 500
        // lengthens it.
        PowerState.startCooldown(player, 300);
        PowerState.startCooldown(player, 100);
        assertEquals(300, remaining());
        assertEquals(300, shownCooldown(), 2);
        PowerState.startCooldown(player, 500);
        assertEquals(500, remaining());
        assertEquals(500, shownCooldown(), 2);
        press();
        assertFalse(vex.m_21023_(ModEffects.STASIS.get()));

        // Clearing removes both the count and the effect, and the next press casts again.
        PowerState.clearCooldown(player);
        assertFalse(PowerState.coolingDown(player));
        assertFalse(player.m_21023_(ModEffects.POWER_COOLDOWN.get()));
        assertEquals(0, remaining());
        press();
        assertTrue(vex.m_21023_(ModEffects.STASIS.get()));
        assertTrue(PowerState.coolingDown(player));
    }

    @Test
    void aCastEndsIntoACooldownCutByItsKills() {
        var server = host.server;
        var state = PowerState.get(server);
        UUID me = player.m_20148_(), id = UUID.randomUUID(), stale = UUID.randomUUID();
        long now = server.m_129783_().m_46467_();
        // The cast ends at now + 10. The kill and the finish for the stale id touch nothing, and
        // clearing the cooldown does not end the cast. Three kills count against it.
        state.begin(me, id, now + 10);
        state.killed(me, stale);
        for (int i = 0; i < 3; i++) state.killed(me, id);
        state.finish(server, me, stale);
        PowerState.clearCooldown(player);
        assertTrue(state.active(server, me, id));
        assertFalse(state.active(server, me, stale));
        assertFalse(PowerState.coolingDown(player));
        for (int i = 0; i < 10; i++) host.tick();
        assertFalse(state.active(server, me, null));
        assertEquals(480, remaining()); // 600 - 3 * 40 from the end tick
        assertEquals(480, shownCooldown(), 2);

        // An end found late counts from the scheduled tick; kills stop counting at 15.
        PowerState.clearCooldown(player);
        now = server.m_129783_().m_46467_();
        // This form takes an end 50 ticks in the past, a base of 600 and 20 per kill. Of the 17
        // kills only 15 count, so the cooldown is 600 - 300 - 50.
        state.begin(me, id, now - 50, 600, 20);
        for (int i = 0; i < 17; i++) state.killed(me, id);
        assertFalse(state.active(server, me, null));
        assertEquals(250, remaining()); // 600 - 15 * 20, 50 ticks gone
    }

    @Test
    void spectatorsAndTheDeadPressForNothing() {
        Vex vex = wearChronobauble();
        // Requests from a spectator and from a player at zero health both do nothing; at full
        // health the press casts.
        player.m_143403_(GameType.SPECTATOR);
        request();
        player.m_143403_(GameType.SURVIVAL);
        player.m_21153_(0);
        request();
        assertFalse(vex.m_21023_(ModEffects.STASIS.get()));
        assertFalse(PowerState.coolingDown(player));
        player.m_21153_(20);
        press();
        assertTrue(vex.m_21023_(ModEffects.STASIS.get()));
    }
}
