/*
 * Tests the Opulent Bowling Ball through kills, item use, key presses and inventory ticks. Kills
 * by the wearer drop coins on a seeded roll, and Momentum raises the chance. Coins used while the
 * ball is worn raise its opulence to at most 4. The key turns opulence into Momentum levels,
 * capped at 4. Coins are counted from the stacks lying in the level.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;
import com.bellera.item.OpulentBowlingBallItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosInventory;

/** Opulent Bowling Ball: coins from kills, spending them as opulence, the key's Momentum and its push, one coin stack. */
class OpulentBowlingBallTest extends InGame {
    private static final long ROLL_009 = 4096L, ROLL_012 = 4352L; // the first float each seed gives: 0.098, 0.121

    /** Coins lying in the level. */
    private int coins() {
        int count = 0;
        for (var entity : level.m_8583_())
            if (entity instanceof ItemEntity item && item.m_32055_().m_150930_(ModItems.SPARE_CHANGE.get())) count += item.m_32055_().m_41613_();
        return count;
    }

    /** The player's hit kills the weakened mob, its drop roll seeded just before; returns the coins it added. */
    private int killed(LivingEntity mob, long seed) {
        int before = coins();
        mob.m_21153_(0.1F);
        // Seeding the player's random just before the hit fixes the drop roll, so the two seeds
        // fall on either side of the base chance.
        player.m_217043_().m_188584_(seed);
        player.m_5706_(mob);
        assertFalse(mob.m_6084_());
        return coins() - before;
    }

    private void momentum(int amplifier) {
        player.m_7292_(new MobEffectInstance(ModEffects.MOMENTUM.get(), 300, amplifier));
    }

    @Test
    void anEnemyKilledByTheWearerDropsACoin() {
        wear(ModItems.OPULENT_BOWLING_BALL.get());
        assertEquals(1, killed(spawn(EntityType.VEX, 2.5, 64, 0.5), ROLL_009));
    }

    @Test
    void coinChanceGrowsWithMomentumAndNeedsAnEnemyAndTheBall() {
        wear(ModItems.OPULENT_BOWLING_BALL.get());
        assertEquals(0, killed(spawn(EntityType.VEX, 2.5, 64, 0.5), ROLL_012));
        // An iron golem drops nothing even on the lower roll, so a coin needs an enemy.
        assertEquals(0, killed(spawn(EntityType.IRON_GOLEM, 2.5, 64, 0.5), ROLL_009));
        momentum(0);
        // Hit by the player, then killed by a fall: the kill is credited to the player.
        Vex credited = spawn(EntityType.VEX, 2.5, 64, 0.5);
        player.m_5706_(credited);
        credited.m_21153_(0.1F);
        player.m_217043_().m_188584_(ROLL_012);
        // The fall is the killing blow, yet the earlier player hit credits the kill, and Momentum
        // level 1 turns the 0.121 roll into a coin.
        credited.m_6469_(credited.m_269291_().fall(), 100.0F);
        assertFalse(credited.m_6084_());
        assertEquals(1, coins());

        CuriosInventory.of(player).unequip("pocket_power", 0);
        assertEquals(0, killed(spawn(EntityType.VEX, 2.5, 64, 0.5), ROLL_009));
    }

    private ItemStack use(ItemStack held) {
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        // Runs the item's use for the main hand, then returns whatever that hand holds afterwards.
        player.f_8941_.m_6261_(player, level, held, InteractionHand.MAIN_HAND);
        return player.m_21205_();
    }

    @Test
    void spendingCoinsRaisesOpulenceToFourAndIsRefusedWithoutTheBallOrWhenFull() {
        ItemStack coins = use(new ItemStack(ModItems.SPARE_CHANGE.get(), 6));
        // Without the ball nothing is spent: 6 coins stay and the equip hint is shown.
        assertEquals(6, coins.m_41613_());
        assertEquals(Component.m_237115_("message.bellera.bowling.equip").getString(), lastMessage());

        ItemStack ball = wear(ModItems.OPULENT_BOWLING_BALL.get());
        use(coins);
        assertEquals(1, OpulentBowlingBallItem.opulence(ball));
        assertEquals(1, ball.m_41783_().m_128451_("BelleRaOpulence"));
        assertEquals(5, coins.m_41613_());
        for (int i = 0; i < 3; i++) use(coins);
        assertEquals(4, OpulentBowlingBallItem.opulence(ball));
        assertEquals("Opulence: 4/4", lastMessage());
        // At 4 of 4 the fifth use is refused: opulence stays 4, coins stay at 2 (6 minus 4) and
        // the full message is shown.
        use(coins);
        assertEquals(4, OpulentBowlingBallItem.opulence(ball));
        assertEquals(2, coins.m_41613_());
        assertEquals(Component.m_237115_("message.bellera.bowling.full").getString(), lastMessage());
    }

    @Test
    void theKeySpendsOpulenceOnMomentumUpToLevelFour() {
        ItemStack ball = wear(ModItems.OPULENT_BOWLING_BALL.get());
        double speed = player.m_21133_(Attributes.f_22279_), attack = player.m_21133_(Attributes.f_22281_);
        press();
        assertFalse(player.m_21023_(ModEffects.MOMENTUM.get()));
        assertFalse(PowerState.coolingDown(player));

        momentum(0);
        OpulentBowlingBallItem.opulence(ball, 2);
        press();
        MobEffectInstance effect = player.m_21124_(ModEffects.MOMENTUM.get());
        assertEquals(2, effect.m_19564_()); // level 1 + 2 opulence = 3
        assertEquals(300, effect.m_19557_(), 2);
        assertEquals(0, OpulentBowlingBallItem.opulence(ball));
        assertEquals(600, remaining(), 2);
        // At level 3 both attributes rise by 45%, at level 4 by 60%, that is 15% per level.
        assertEquals(speed * 1.45, player.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(attack * 1.45, player.m_21133_(Attributes.f_22281_), 1e-9);

        // Level 3 plus 4 opulence would be 7, but the press caps Momentum at level 4 (amplifier 3)
        // and still spends all 4 opulence.
        PowerState.clearCooldown(player);
        OpulentBowlingBallItem.opulence(ball, 4);
        press();
        assertEquals(3, player.m_21124_(ModEffects.MOMENTUM.get()).m_19564_());
        assertEquals(0, OpulentBowlingBallItem.opulence(ball));
        assertEquals(speed * 1.6, player.m_21133_(Attributes.f_22279_), 1e-9);
    }

    /** A vex without AI, so where it stands and how it moves are the test's to say. */
    private static double pushed(LivingEntity mob) {
        return Math.hypot(mob.m_20184_().f_82479_, mob.m_20184_().f_82481_);
    }

    @Test
    void aHitWithMomentumPushesTheTargetFartherAtTheTicksEnd() {
        Vex plain = vex(1.5, 64, 0.5), driven = vex(-0.5, 64, 0.5);
        player.m_5706_(plain);
        momentum(1);
        player.m_5706_(driven);
        // Right after the hit the pushes are equal; the extra knock comes only when a tick passes.
        assertEquals(pushed(plain), pushed(driven), 1e-9);
        ticks(1);
        // Amplifier 1 is level 2, and 0.6 per level adds 1.2.
        assertEquals(pushed(plain) + 0.6 * 2, pushed(driven), 1e-6);
        assertTrue(driven.m_20184_().f_82479_ < 0);
    }

    private ItemStack slot(int i) { return player.m_150109_().m_8020_(i); }

    @Test
    void extraCoinStacksMergeIntoTheFirstAndTheRestIsDropped() {
        // Five coins in slot 3 and six in slot 12: one tick merges them into 8 in slot 3 and drops
        // the other 3.
        player.m_150109_().m_6836_(3, new ItemStack(ModItems.SPARE_CHANGE.get(), 5));
        player.m_150109_().m_6836_(12, new ItemStack(ModItems.SPARE_CHANGE.get(), 6));
        ticks(1);
        assertEquals(8, slot(3).m_41613_());
        assertTrue(slot(12).m_41619_());
        assertEquals(3, coins());

        // A single stack of 12 is cut back to 8; the 4 dropped join the earlier 3 on the ground,
        // for 7.
        player.m_150109_().m_6836_(3, new ItemStack(ModItems.SPARE_CHANGE.get(), 12));
        ticks(1);
        assertEquals(8, slot(3).m_41613_());
        assertEquals(7, coins());
    }
}
