/*
 * Tests Ninja's Discipline, worn in the pocket_power slot, through key presses and ticks. Each
 * thrown kunai spends one of three charges and stacks Distracted on the mob it hits. Spent charges
 * come back when that mob dies or loses the effect; a miss returns its charge after a cooldown. A
 * kill also grants Misdirection. A press under Misdirection opens a parry window, and a hit inside
 * it gives Secret Technique, which keeps mobs from targeting the player.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;
import com.bellera.entity.KunaiProjectile;
import com.bellera.item.NinjasDisciplineItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Ninja's Discipline: kunai thrown by the key, the distraction they leave, charges coming back, misdirection, the parry and its secret technique. */
class NinjasDisciplineTest extends InGame {

    /** A zombie without AI four blocks ahead, where a kunai thrown straight on lands. */
    private Zombie target() {
        Zombie zombie = spawn(type("minecraft:zombie"), 0.5, 64, 4.5);
        zombie.m_21557_(true);
        return zombie;
    }

    /**
     * The press takes 2 ticks, and the 6 more give the kunai time to fly the 4 blocks and land
     * before anything is read.
     */
    private void throwKunai() {
        press();
        ticks(6);
    }

    private int distraction(Zombie zombie) { return zombie.m_21124_(ModEffects.DISTRACTED.get()).m_19564_(); }

    private boolean kunaiInFlight() {
        return !level.m_6443_(KunaiProjectile.class, new AABB(-32, 0, -32, 32, 128, 32), k -> true).isEmpty();
    }

    @Test
    void aKunaiDistractsTheMobItHitsWhoseDeathPaysTheChargesBackWithMisdirection() {
        ItemStack ninja = wear(ModItems.NINJAS_DISCIPLINE.get());
        Zombie zombie = target();
        throwKunai();
        // A fresh item holds 3 charges, so one throw leaves 2.
        assertEquals(2, NinjasDisciplineItem.charges(ninja));
        MobEffectInstance first = zombie.m_21124_(ModEffects.DISTRACTED.get());
        assertEquals(0, first.m_19564_());
        assertTrue(first.m_19557_() > 1190);
        assertTrue(zombie.m_21223_() < 20.0F);

        throwKunai();
        assertEquals(1, NinjasDisciplineItem.charges(ninja));
        assertEquals(1, distraction(zombie));
        // A kunai that lands while charges are left starts no shared cooldown.
        assertFalse(PowerState.coolingDown(player));

        ticks(10);
        // Set to 0.5 health so one bare hit kills. The death returns both spent charges (1 back to
        // 3). With Distracted at amplifier 1, it also grants 400 ticks of Misdirection.
        zombie.m_21153_(0.5F);
        player.m_5706_(zombie);
        assertFalse(zombie.m_6084_());
        assertEquals(3, NinjasDisciplineItem.charges(ninja));
        assertEquals(400, player.m_21124_(ModEffects.MISDIRECTION.get()).m_19557_()); // 200 for each level
    }

    @Test
    void noChargeThrowsNothingAndAMissReturnsItsChargeAfter160TicksUnderACooldown() {
        ItemStack ninja = wear(ModItems.NINJAS_DISCIPLINE.get());
        NinjasDisciplineItem.charges(ninja, 0);
        press();
        assertFalse(kunaiInFlight());
        assertEquals(0, NinjasDisciplineItem.charges(ninja));

        NinjasDisciplineItem.charges(ninja, 1);
        // Aimed down, the kunai misses at once; its charge stays spent and the shared cooldown
        // starts.
        Minecraft.m_91087_().f_91074_.setXRot(90.0F); // into the floor
        press();
        ticks(1);
        assertFalse(kunaiInFlight());
        assertEquals(0, NinjasDisciplineItem.charges(ninja));
        assertTrue(PowerState.coolingDown(player));
        // The charge is still gone 150 ticks later and back 10 ticks after that, when the cooldown
        // also ends, matching the 160 in the test's name.
        ticks(150);
        assertEquals(0, NinjasDisciplineItem.charges(ninja));
        ticks(10);
        assertEquals(1, NinjasDisciplineItem.charges(ninja));
        assertFalse(PowerState.coolingDown(player));
    }

    @Test
    void distractionStopsAtLevelTwoAndEveryDepositComesBackWhenTheMobLosesIt() {
        ItemStack ninja = wear(ModItems.NINJAS_DISCIPLINE.get());
        Zombie zombie = target();
        throwKunai();
        int first = zombie.m_21124_(ModEffects.DISTRACTED.get()).m_19557_();
        throwKunai();
        throwKunai();
        assertEquals(2, distraction(zombie));
        assertTrue(zombie.m_21124_(ModEffects.DISTRACTED.get()).m_19557_() < first - 10); // stacking kept the first timer

        NinjasDisciplineItem.charges(ninja, 1);
        throwKunai(); // a fourth stack is refused: that kunai counts as a miss
        assertEquals(2, distraction(zombie));
        assertTrue(PowerState.coolingDown(player));

        // Removing Distracted pays back the three charges deposited by the landed throws, 0 to 3;
        // the refused fourth throw stays spent.
        zombie.m_21195_(ModEffects.DISTRACTED.get());
        assertEquals(3, NinjasDisciplineItem.charges(ninja));
    }

    @Test
    void theKeyDuringMisdirectionParriesOneHitInItsWindowAndHidesThePlayer() {
        wear(ModItems.NINJAS_DISCIPLINE.get());
        player.m_7292_(new MobEffectInstance(ModEffects.MISDIRECTION.get(), 400));
        // This zombie keeps its AI and stands 8 blocks off; it targets the player within one tick,
        // before the key is pressed.
        Zombie zombie = spawn(type("minecraft:zombie"), 0.5, 64, 8.5);
        ticks(1);
        assertSame(player, zombie.m_5448_());
        // Under Misdirection the key throws no kunai and only opens the parry window.
        press();
        assertFalse(kunaiInFlight());
        Vec3 origin = player.m_20182_();
        float health = player.m_21223_();
        player.m_217043_().m_188584_(7L); // the roll for the safe spot
        // This is the parried hit. It deals no damage and moves the player at most 16 blocks. It
        // gives 100 ticks of Secret Technique, puts an effect on the zombie and leaves a falling
        // block near the old spot. It also uses up Misdirection.
        zombie.m_7327_(player);
        assertEquals(health, player.m_21223_());
        double moved = Math.sqrt(player.m_20182_().m_82557_(origin));
        assertTrue(moved > 0.0 && moved <= 16.0, "moved " + moved);
        assertEquals(100, player.m_21124_(ModEffects.SECRET_TECHNIQUE.get()).m_19557_());
        assertTrue(zombie.m_21023_(MobEffects.f_19619_));
        assertFalse(level.m_6443_(FallingBlockEntity.class, new AABB(origin, origin).m_82400_(2.0), e -> true).isEmpty());
        // The zombie drops its target at once and does not pick the player again on the next tick.
        assertNull(zombie.m_5448_());
        assertFalse(player.m_21023_(ModEffects.MISDIRECTION.get()));
        ticks(1);
        assertNull(zombie.m_5448_());

        zombie.m_7327_(player); // the window is spent
        assertTrue(player.m_21223_() < health);
    }

    @Test
    void aParryWindowLeftOpenForASecondLetsTheHitThroughAndSpendsMisdirection() {
        wear(ModItems.NINJAS_DISCIPLINE.get());
        player.m_7292_(new MobEffectInstance(ModEffects.MISDIRECTION.get(), 400));
        Zombie zombie = target();
        press();
        // With press's 2 ticks, the hit comes 22 ticks after the window opened, past one second of
        // 20 ticks. It lands, and Misdirection is spent without giving Secret Technique.
        ticks(20);
        float health = player.m_21223_();
        zombie.m_7327_(player);
        assertTrue(player.m_21223_() < health);
        assertFalse(player.m_21023_(ModEffects.MISDIRECTION.get()));
        assertFalse(player.m_21023_(ModEffects.SECRET_TECHNIQUE.get()));
    }

    @Test
    void secretTechniqueKeepsMobsOffThePlayerAndAStaredAtEndermanCalm() {
        wear(ModItems.NINJAS_DISCIPLINE.get());
        player.m_7292_(new MobEffectInstance(ModEffects.SECRET_TECHNIQUE.get(), 100));
        Zombie zombie = spawn(type("minecraft:zombie"), 6.5, 64, 0.5);
        EnderMan enderman = spawn(type("minecraft:enderman"), 0.5, 64, 8.5);
        Vec3 toEyes = enderman.m_146892_().m_82546_(player.m_146892_());
        // Pitches the view up by the angle of the height gain over the forward distance to the
        // enderman's eyes, so the player stares at it.
        Minecraft.m_91087_().f_91074_.setXRot((float) -Math.toDegrees(Math.atan2(toEyes.f_82480_, toEyes.f_82481_)));
        ticks(2);
        assertNull(zombie.m_5448_());
        assertNull(enderman.m_5448_());

        // Once the effect is removed, both mobs target the player within 2 ticks, so the earlier
        // nulls came from Secret Technique.
        player.m_21195_(ModEffects.SECRET_TECHNIQUE.get());
        ticks(2);
        assertSame(player, zombie.m_5448_());
        assertSame(player, enderman.m_5448_());
    }

    @Test
    void deathRefillsEveryNinjasDisciplineTheWearerCarries() {
        ItemStack worn = wear(ModItems.NINJAS_DISCIPLINE.get()), carried = new ItemStack(ModItems.NINJAS_DISCIPLINE.get());
        NinjasDisciplineItem.charges(worn, 0);
        NinjasDisciplineItem.charges(carried, 1);
        // This stack is only carried in the inventory, yet the death refills it from 1 to 3, just
        // as it refills the worn one from 0.
        player.m_150109_().m_36054_(carried);
        player.m_6469_(player.m_269291_().fellOutOfWorld(), 100.0F);
        assertFalse(player.m_6084_());
        assertEquals(3, NinjasDisciplineItem.charges(worn));
        assertEquals(3, NinjasDisciplineItem.charges(carried));
    }
}
