package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;
import com.bellera.item.CrackedAegisItem;
import com.bellera.registry.ModItems;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The Cracked Aegis: hits taken charge it, the power key spends the charge on a burst around the wearer. */
class CrackedAegisTest extends InGame {
    /** A fall of the given damage, then time for the invulnerability to pass. */
    private void fall(float amount) {
        player.m_6469_(player.m_269291_().fall(), amount);
        ticks(20);
    }

    /** A vex (14 health) standing still at x, 64, 0.5. */
    @Test
    void hitsChargeTheAegisAndThePressBurstsNearbyFoes() {
        ItemStack aegis = wear(ModItems.CRACKED_AEGIS.get());
        Vex near = vex(3.5, 64, 0.5), far = vex(6.5, 64, 0.5);
        for (int i = 0; i < 4; i++) fall(3);
        assertEquals("Fracture 0 - charge 4/5", lastMessage());
        fall(3);
        assertEquals(5, CrackedAegisItem.charges(aegis));
        assertEquals("Fracture 1 - charge 0/5", lastMessage());

        press();
        assertEquals(9, near.m_21223_());
        assertEquals(14, far.m_21223_());
        assertTrue(near.m_20184_().f_82479_ > 0.5); // pushed away from the wearer
        assertEquals(0, player.m_21124_(MobEffects.f_19617_).m_19564_());
        assertEquals(300, player.m_21124_(MobEffects.f_19617_).m_19557_(), 2);
        assertEquals(4, player.m_6103_());
        assertEquals(0, CrackedAegisItem.charges(aegis));
        assertEquals(300, remaining(), 2);
        assertEquals("Aegis burst at fracture 1", lastMessage());
    }

    @Test
    void smallHitsAndCooldownsChargeNothingAndNoFracturePressesForNothing() {
        ItemStack aegis = wear(ModItems.CRACKED_AEGIS.get());
        Vex vex = vex(2.5, 64, 0.5);
        fall(2);
        assertEquals(0, CrackedAegisItem.charges(aegis));
        for (int i = 0; i < 4; i++) fall(2.5F);
        press(); // four charges are no fracture yet
        assertEquals(14, vex.m_21223_());
        assertFalse(PowerState.coolingDown(player));
        assertFalse(player.m_21023_(MobEffects.f_19617_));

        PowerState.startCooldown(player, 100); // another power's cooldown
        fall(3);
        assertEquals(4, CrackedAegisItem.charges(aegis));
        PowerState.clearCooldown(player);

        // A stored count beyond the top reads as 15: fracture 3, three times the burst.
        aegis.m_41698_(CrackedAegisItem.STATE_TAG).m_128405_("Charges", 40);
        player.m_21153_(20);
        press();
        assertFalse(vex.m_6084_()); // 15 damage
        assertEquals(2, player.m_21124_(MobEffects.f_19617_).m_19564_());

        // After the burst the aegis's own ReadyAt refuses charges even with the shared cooldown cleared.
        PowerState.clearCooldown(player);
        fall(3);
        assertEquals(0, CrackedAegisItem.charges(aegis));
        ticks(300);
        fall(3);
        assertEquals(1, CrackedAegisItem.charges(aegis));
    }
}
