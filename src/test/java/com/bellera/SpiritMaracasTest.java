/*
 * Exercises the Spirit Maracas in the InGame harness. The key summons three vexes that follow the
 * wearer, join the wearer's fights and, on death, leave the Spirit Song effect according to the
 * damage they dealt. summon asserts three vexes every time, and kill removes one with
 * fellOutOfWorld damage. The cooldown starts only once the last vex of a group is gone, and the
 * whole group ends when the slot is emptied, or the owner changes level, dies or logs out.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;
import com.bellera.ability.SpiritMaracasAbility;
import com.bellera.entity.SummonedVexEntity;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosInventory;

/** Spirit Maracas: three vexes that follow and fight for the wearer, the Spirit Song their deaths leave, and the group's end. */
class SpiritMaracasTest extends InGame {

    /**
     * Returns the ability's current list, so a second call while the group lives gives back those
     * same three.
     */
    private List<SummonedVexEntity> summon() {
        press();
        List<SummonedVexEntity> vexes = SpiritMaracasAbility.summons(player);
        assertEquals(3, vexes.size());
        return vexes;
    }

    /**
     * A hundred fellOutOfWorld damage kills a vex whatever its health.
     */
    private void kill(SummonedVexEntity vex) { vex.m_6469_(vex.m_269291_().fellOutOfWorld(), 100.0F); }

    @Test
    void keySummonsThreeVexesThatFollowAndTheCooldownStartsWhenTheLastIsGone() {
        wear(ModItems.SPIRIT_MARACAS.get());
        List<SummonedVexEntity> vexes = summon();
        // A press while the group lives adds no vexes and starts no cooldown.
        summon(); // a second press while they live adds none
        assertFalse(PowerState.coolingDown(player));
        Minecraft.m_91087_().f_91074_.m_6034_(8.5, 64, 0.5);
        ticks(60);
        // After the player moves 8 blocks, each vex's m_20280_ to the player must be under 9.
        for (SummonedVexEntity vex : vexes) assertTrue(vex.m_20280_(player) < 9.0, "follows " + vex.m_20280_(player));

        kill(vexes.get(0));
        kill(vexes.get(1));
        assertFalse(PowerState.coolingDown(player));
        kill(vexes.get(2));
        // Only the third death starts the cooldown, which runs 700 ticks: still on after 699, off
        // after 700.
        assertTrue(PowerState.coolingDown(player));
        ticks(699);
        assertTrue(PowerState.coolingDown(player));
        ticks(1);
        assertFalse(PowerState.coolingDown(player));
    }

    @Test
    void vexesAttackWhatTheWearerHitsOrIsHitByButNeverTheirOwner() {
        wear(ModItems.SPIRIT_MARACAS.get());
        List<SummonedVexEntity> vexes = summon();
        Zombie hit = spawn(EntityType.ZOMBIE, 0.5, 64, 3.5), hitter = spawn(EntityType.ZOMBIE, 0.5, 64, -3.5);
        hit.m_21557_(true);
        hitter.m_21557_(true);
        // A mob the wearer hits becomes every vex's opponent; being hit afterwards switches them
        // all to the hitter, so the later event wins.
        player.m_5706_(hit);
        for (SummonedVexEntity vex : vexes) assertSame(hit, vex.opponent());
        hitter.m_7327_(player);
        for (SummonedVexEntity vex : vexes) assertSame(hitter, vex.opponent());
        ticks(40);
        // Forty ticks are enough for the vexes to wound the hitter.
        assertTrue(hitter.m_21223_() < hitter.m_21233_());

        SummonedVexEntity vex = vexes.get(0);
        float health = vex.m_21223_();
        // Ten ticks restore the swing so the hit lands in full, and still the vex loses no health.
        ticks(10);
        player.m_5706_(vex);
        assertEquals(health, vex.m_21223_());
        assertSame(hitter, vexes.get(1).opponent()); // the own vex is no target
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
        ItemStack arrow = new ItemStack(Items.f_42412_);
        player.m_150109_().m_6836_(1, arrow);
        vex.m_21557_(true);
        // Placed 1.3 above the player's feet and 1.5 ahead on z, in the arrow's path; the arrow is
        // used, but the vex keeps its health.
        vex.m_6021_(0.5, 65.3, 2.0);
        Minecraft.m_91087_().mousePress(1);
        ticks(20);
        Minecraft.m_91087_().mouseRelease(1);
        ticks(4);
        assertTrue(arrow.m_41619_()); // shot
        assertEquals(health, vex.m_21223_());
    }

    @Test
    void aDyingVexLeavesSpiritSongByTheDamageItDealtUpToFourLevels() {
        wear(ModItems.SPIRIT_MARACAS.get());
        List<SummonedVexEntity> vexes = new ArrayList<>(summon());
        IronGolem golem = spawn(EntityType.IRON_GOLEM, 0.5, 64, 4.5);
        golem.m_21557_(true);
        // The player's value before any song, for comparison after the first death.
        double speed = player.m_21133_(Attributes.f_22283_);
        ticks(10);
        player.m_5706_(golem); // 1 damage
        ticks(70);
        // Sorted with the most damage first; the sum must equal all the golem lost after the
        // player's 1, so damageDealt counts every point a vex deals.
        vexes.sort(Comparator.comparingDouble(SummonedVexEntity::damageDealt).reversed());
        assertEquals(99.0 - golem.m_21223_(), vexes.stream().mapToDouble(SummonedVexEntity::damageDealt).sum(), 1e-4);
        // Fifteen damage gives two levels, shown as 1 by m_19564_, and raises the attribute by
        // 0.2.
        assertEquals(15.0, vexes.get(0).damageDealt()); // 2 levels
        kill(vexes.get(0));
        assertEquals(1, player.m_21124_(ModEffects.SPIRIT_SONG.get()).m_19564_());
        assertEquals(speed + 0.2, player.m_21133_(Attributes.f_22283_), 1e-9);
        ticks(100);
        assertEquals(20.0, vexes.get(1).damageDealt()); // 3 more levels: 5, held at 4
        // The three new levels add to the two held, and the sum is capped at four, shown as 3.
        kill(vexes.get(1));
        assertEquals(3, player.m_21124_(ModEffects.SPIRIT_SONG.get()).m_19564_());
        ticks(20);
        assertTrue(vexes.get(2).damageDealt() < 6.0); // no level earned: the song is only renewed
        kill(vexes.get(2));
        assertEquals(3, player.m_21124_(ModEffects.SPIRIT_SONG.get()).m_19564_());
        // Under 6 damage earns no level, but the death still renews the effect to 300 ticks.
        assertEquals(300, player.m_21124_(ModEffects.SPIRIT_SONG.get()).m_19557_());
    }

    @Test
    void theGroupEndsWhenTheMaracasComeOffTheOwnerChangesLevelDiesOrLeaves() {
        wear(ModItems.SPIRIT_MARACAS.get());
        List<SummonedVexEntity> vexes = summon();
        // Emptying the slot removes every vex within a tick and starts the cooldown.
        CuriosInventory.of(player).getStacksHandler("pocket_power").get().getStacks().setStackInSlot(0, ItemStack.f_41583_);
        ticks(1);
        for (SummonedVexEntity vex : vexes) assertTrue(vex.m_213877_());
        assertTrue(PowerState.coolingDown(player));

        wear(ModItems.SPIRIT_MARACAS.get());
        PowerState.clearCooldown(player);
        vexes = summon();
        // Moving to the Level.f_46429_ level ends the group at once; the player is then moved
        // back, and two ticks pass before the next summon.
        player.m_8999_(host.server.m_129880_(Level.f_46429_), 0.5, 64, 0.5, 0, 0);
        for (SummonedVexEntity vex : vexes) assertTrue(vex.m_213877_());

        player.m_8999_(host.server.m_129783_(), 0.5, 64, 0.5, 0, 0);
        ticks(2);
        PowerState.clearCooldown(player);
        vexes = summon();
        // The owner's death removes the group; the respawn after it gives a new server player that
        // the field must point to.
        player.m_6469_(player.m_269291_().fellOutOfWorld(), 100.0F);
        for (SummonedVexEntity vex : vexes) assertTrue(vex.m_213877_());

        Minecraft.m_91087_().f_91074_.respawn();
        player = Minecraft.m_91087_().f_91074_.serverPlayer();
        wear(ModItems.SPIRIT_MARACAS.get());
        PowerState.clearCooldown(player);
        vexes = summon();
        host.server.m_6846_().m_11286_(player); // logs out
        for (SummonedVexEntity vex : vexes) assertTrue(vex.m_213877_());
    }
}
