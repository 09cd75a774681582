/*
 * Checks what the client does with the local player's state by driving the client directly: key
 * and mouse presses, its entity draw list, its open screen and the local player's input and
 * motion. Each test wears a power, presses the power key and compares the client while the effect
 * lasts with the client after it ends.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.item.EtherealGreatswordItem;
import com.bellera.registry.ModBlocks;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The client's reactions to the local player's state: vine windup controls, the phased client, refraction. */
class ClientControlsTest extends InGame {
    /**
     * The same client instance serves input, rendering and the local player throughout.
     */
    private final Minecraft client = Minecraft.m_91087_();

    /** How many pieces the client draws about x blocks east of the local player's eyes. */
    private long drawnAt(double x) {
        // Renders one frame at partial tick 0 and counts the draws whose x lies within 1 block of
        // the given x.
        return client.renderEntities(0.0F).draws.stream().filter(d -> Math.abs(d.position().x - x) < 1.0).count();
    }

    /**
     * A press and release with no tick between them: one click of the given mouse button.
     */
    private void click(int button) {
        client.mousePress(button);
        client.mouseRelease(button);
    }

    @Test
    void vineWindupZeroesTheLocalPlayersInputAndMotionUntilTheLaunch() {
        wear(ModItems.FLOATING_VINE.get());
        press();
        // The first press puts a vine segment at 0, 64, 1.
        assertTrue(level.m_8055_(new BlockPos(0, 64, 1)).m_60713_(ModBlocks.FLOATING_VINE_SEGMENT.get()));
        LocalPlayer local = client.f_91074_;
        local.m_6034_(0.5, 64.0, 1.5);
        // After the local player is moved to z 1.5, the second press starts the windup, with key
        // 87 held through it.
        press();
        client.keyPress(87);
        ticks(2);
        assertTrue(local.m_21023_(ModEffects.VINE_WINDUP.get()));
        // While winding up, the held key gives no input, there is no motion, and z stays at 1.5.
        assertEquals(0.0F, local.f_108618_.f_108567_);
        assertEquals(0.0D, local.m_20184_().m_82556_());
        assertEquals(1.5D, local.m_20189_(), 1.0E-9);
        ticks(40);
        assertFalse(local.m_21023_(ModEffects.VINE_WINDUP.get()));
        // Once the windup ends, the still-held key gives input again.
        assertTrue(local.f_108618_.f_108567_ > 0.0F);
        client.keyRelease(87);
    }

    @Test
    void phasedClientCancelsAttacksUsesAndContainersAndHidesOthersUntilThePhaseEnds() {
        // The greatsword is given one soul before the press that phases the player.
        EtherealGreatswordItem.souls(wear(ModItems.ETHEREAL_GREATSWORD.get()), 1);
        ServerPlayer other = new ServerPlayer(host.server, level, new GameProfile(UUID.randomUUID(), "Other"));
        // A second server player is made and placed 3 blocks east of the origin.
        other.m_6034_(3.5, 64.0, 0.5);
        host.server.m_6846_().m_11261_(other);
        press();
        assertTrue(client.f_91074_.m_21023_(ModEffects.PHASE.get()));
        // With the other player set on the client, a left click, a right click and key 69 are all
        // tried while phased.
        client.f_91076_ = other;
        click(0);
        click(1);
        client.keyPress(69);
        ticks(1);
        // The other keeps its full 20 health, no swing starts and no screen opens.
        assertEquals(20.0F, other.m_21223_());
        assertFalse(client.f_91074_.swinging);
        assertNull(client.f_91080_);
        // While phased, the other player draws nothing, though the local player still does.
        assertEquals(0, drawnAt(3.0));
        assertTrue(drawnAt(0.0) > 0, "the local player itself is drawn");
        // Waits up to 100 ticks for the phase to end.
        for (int tick = 0; tick < 100 && client.f_91074_.m_21023_(ModEffects.PHASE.get()); tick++) ticks(1);
        assertFalse(client.f_91074_.m_21023_(ModEffects.PHASE.get()));
        assertTrue(drawnAt(3.0) > 0);
        click(0);
        ticks(1);
        // After the phase the same click hurts the other and swings; six ticks later the swing is
        // over, and key 69 now opens the inventory screen.
        assertTrue(other.m_21223_() < 20.0F);
        assertTrue(client.f_91074_.swinging);
        ticks(6);
        assertFalse(client.f_91074_.swinging, "a swing ends after its time");
        client.keyPress(69);
        ticks(1);
        assertTrue(client.f_91080_ instanceof InventoryScreen);
    }

    @Test
    void aMissOnAirEndsRefractionRefractedPlayersAreHiddenAndLoggingOutClearsThem() {
        wear(ModItems.REALITY_PRISM.get());
        // This first click comes before any refraction, so there is nothing yet to end.
        click(0);
        ticks(2);
        press();
        assertTrue(player.m_21023_(ModEffects.REFRACTION.get()));
        // A click on air while refracted ends the effect within two ticks.
        click(0);
        ticks(2);
        assertFalse(player.m_21023_(ModEffects.REFRACTION.get()));
        // 300 ticks pass before the next press.
        ticks(300);
        // The press is made from x 3.5, where the decoy is then drawn, and the player then moves
        // to x -2.5.
        client.f_91074_.m_6034_(3.5, 64.0, 0.5);
        press();
        client.f_91074_.m_6034_(-2.5, 64.0, 0.5);
        ticks(1);
        // A second player logs in while the first is refracted.
        ServerPlayer other = host.login("Other");
        ticks(1);
        assertTrue(player.m_21023_(ModEffects.REFRACTION.get()));
        assertEquals(0, drawnAt(-3.0), "the refracted player is hidden");
        assertTrue(drawnAt(3.0) > 0, "its decoy is drawn");
        // Logging out and back in as the other player empties the set of hidden players, so the
        // refracted one is drawn again.
        client.logout();
        client.login(other);
        assertTrue(drawnAt(-3.0) > 0, "logging out cleared the hidden set");
    }
}
