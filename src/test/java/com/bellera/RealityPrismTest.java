/*
 * Drives the Reality Prism curio in a running game through the InGame harness. Each test wears the
 * prism, presses the power key, advances ticks, then checks the refraction effect, the decoy, the
 * duplicate, the cooldown and the RefractionNetwork flags. The helpers share the harness's player
 * and level fields, so after a respawn a test must reassign player before calling wear or summon
 * again. Much depends on exact tick counts, such as the 300 ticks waited before a second press and
 * the 60-tick gap a duplicate swap needs, so changing a duration in the abilities changes these
 * timings.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;
import com.bellera.ability.PrismDuplicateAbility;
import com.bellera.ability.RealityPrismAbility;
import com.bellera.entity.PrismDecoyEntity;
import com.bellera.entity.PrismDuplicateEntity;
import com.bellera.item.RealityPrismItem;
import com.bellera.network.RefractionNetwork;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosInventory;

/** Reality Prism: refraction behind a decoy, the stealth and the prismatic strike it gives, the duplicate, and what clients learn. */
class RealityPrismTest extends InGame {

    /**
     * Every refraction assertion reads the REFRACTION effect from ModEffects through m_21023_ on
     * the server player.
     */
    private boolean refracted() { return player.m_21023_(ModEffects.REFRACTION.get()); }

    /**
     * Spawns at floor height 64 and calls m_21557_(true) on the mob; tests that need a target to
     * keep its place and facing, such as the hit from behind, use this rather than spawn.
     */
    private <T extends Mob> T still(EntityType<T> type, double x, double z) {
        T mob = spawn(type, x, 64, z);
        mob.m_21557_(true);
        return mob;
    }

    @Test
    void keyRefractsTheWearerBehindADecoyThatDrawsEnemiesAndBreaksWhenHit() {
        wear(ModItems.REALITY_PRISM.get());
        // Eight blocks along x from the player at 0.5, 0.5, close enough that one tick makes it
        // take the player before any decoy exists.
        Zombie zombie = spawn(EntityType.ZOMBIE, 8.5, 64, 0.5);
        ticks(1);
        assertSame(player, zombie.m_5448_());
        // The single press creates the decoy, applies refraction, starts the cooldown and moves
        // the zombie onto the decoy, all with no tick in between.
        press();
        PrismDecoyEntity decoy = RealityPrismAbility.decoy(player);
        assertNotNull(decoy);
        assertTrue(refracted());
        assertTrue(PowerState.coolingDown(player));
        assertSame(decoy, zombie.m_5448_());
        ticks(60); // the zombie walks up and hits the decoy
        // Breaking the decoy ends refraction at once, so a hit on the decoy is one way the effect
        // stops early.
        assertTrue(decoy.m_213877_());
        assertFalse(refracted());

        // The zombie is removed so nothing breaks the second decoy; the 60 plus 240 ticks make the
        // 300 ticks after which a new press succeeds.
        zombie.m_146870_();
        ticks(240);
        press(); // a second refraction just runs out
        assertTrue(refracted());
        // Ninety-nine ticks after the press the effect and the decoy are both gone, so an unbroken
        // refraction lasts no longer than that.
        ticks(99);
        assertFalse(refracted());
        assertNull(RealityPrismAbility.decoy(player));
    }

    /** Moves the client player (and so the server player) to x, z on a floor of logs, looking along yaw and pitch. */
    private void standAt(double x, double z, float yaw, float pitch) {
        // Fills a 17 by 17 square from -8 to +8 around the target column at y 63, so the player
        // has ground at 64 wherever it is moved, even 70 blocks out.
        for (int dx = -8; dx <= 8; dx++) for (int dz = -8; dz <= 8; dz++)
            level.m_7731_(new BlockPos((int) Math.floor(x) + dx, 63, (int) Math.floor(z) + dz), Blocks.f_49999_.m_49966_(), 3);
        // Only the client player is moved and turned; the server player takes the new place and
        // angles during the tick at the end, so callers read positions only after this returns.
        var client = Minecraft.m_91087_().f_91074_;
        client.m_6034_(x, 64, z);
        client.m_146922_(yaw);
        client.setXRot(pitch);
        ticks(1);
    }

    @Test
    void onlyPiglinsSeeARefractedPlayerAndAStaredAtEndermanStaysCalm() {
        wear(ModItems.REALITY_PRISM.get());
        press();
        // 70 blocks from the decoy, beyond its lure, with mobs close by
        Zombie zombie = spawn(EntityType.ZOMBIE, 74.5, 64, 0.5);
        Piglin piglin = spawn(EntityType.PIGLIN, 70.5, 64, -7.5);
        EnderMan enderman = spawn(EntityType.ENDERMAN, 70.5, 64, 6.5);
        // Rise is the height of the enderman's m_20188_ above the player's eye level (64 plus
        // m_20192_). The pitch is atan2(rise, 6), using the 6-block gap on z from 0.5 to 6.5,
        // negated because a negative pitch looks up in Minecraft. This aims the gaze at the
        // enderman, so the test covers a stared-at enderman.
        double rise = enderman.m_20188_() - (64 + player.m_20192_());
        standAt(70.5, 0.5, 0, (float) -Math.toDegrees(Math.atan2(rise, 6.0)));
        ticks(3);
        assertTrue(refracted());
        // While refracted, the zombie outside the lure has no target and the stared-at enderman
        // returns null from both m_5448_ and m_6120_; the piglin alone still takes the player.
        assertNull(zombie.m_5448_());
        assertSame(player, piglin.m_5448_());
        assertNull(enderman.m_5448_());
        assertNull(enderman.m_6120_());

        // The effect is removed directly rather than through any ability path, which shows the
        // hiding lasts exactly as long as the effect; two ticks let both mobs take the player
        // again.
        player.m_21195_(ModEffects.REFRACTION.get());
        ticks(2);
        assertSame(player, zombie.m_5448_());
        assertSame(player, enderman.m_5448_());
    }

    @Test
    void aRefractedHitFromBehindEndsRefractionDealsDoubleAndItsKillAddsADistortionCharge() {
        ItemStack prism = wear(ModItems.REALITY_PRISM.get());
        // Two blocks ahead on z with still's default facing, so the first hit lands on its back.
        IronGolem golem = still(EntityType.IRON_GOLEM, 0.5, 2.5); // faces away from the player
        press();
        ticks(10); // a full swing
        // From the golem's 100 health, the refracted hit from behind takes 2, twice the 1 of the
        // plain hit below, and it ends refraction too.
        player.m_5706_(golem);
        assertEquals(98.0F, golem.m_21223_());
        assertFalse(refracted());
        ticks(10);
        player.m_5706_(golem); // a plain hit
        assertEquals(97.0F, golem.m_21223_());

        // This waits out the cooldown. The golem is then turned to yaw 180 and left at 1 health,
        // so this strike, which is not from behind, still kills, and the kill alone is what adds
        // the charge.
        ticks(300);
        golem.m_146922_(180.0F); // now facing the player
        golem.m_21153_(1.0F);
        press();
        player.m_5706_(golem);
        assertFalse(golem.m_6084_());
        // One kill gives exactly one charge, and the count reaches the player as a chat message.
        assertEquals(1, RealityPrismItem.charges(prism));
        assertEquals("Distortion: 1", lastMessage());
    }

    /** Holds the bow with arrows, draws it for 20 ticks with the use button and lets go. */
    private void shoot() {
        // Four arrows cover the two shots of the arrow test; the extra tick after release lets the
        // server handle the loosed arrow.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
        player.m_150109_().m_36054_(new ItemStack(Items.f_42412_, 4));
        Minecraft.m_91087_().mousePress(1);
        ticks(20);
        Minecraft.m_91087_().mouseRelease(1);
        ticks(1);
    }

    @Test
    void anArrowLoosedWhileRefractedIsTheStrikeAndTakingDamageAlsoEndsRefraction() {
        wear(ModItems.REALITY_PRISM.get());
        // Six blocks away so the arrow flies; the 5-tick waits after each shot let it land before
        // health is read.
        IronGolem golem = still(EntityType.IRON_GOLEM, 0.5, 6.5);
        press();
        shoot();
        assertFalse(refracted());
        ticks(5);
        // The golem starts at 100, so the first loss is the strike; a range is used because arrow
        // damage follows the arrow's speed.
        float loss = 100.0F - golem.m_21223_();
        assertTrue(loss >= 12.0F && loss <= 14.0F, "doubled arrow damage " + loss);
        shoot();
        ticks(5);
        // The second loss subtracts the first from the total drop: for example 100 - 13 - 80.5
        // gives 6.5, about half the doubled shot.
        loss = 100.0F - loss - golem.m_21223_();
        assertTrue(loss >= 6.0F && loss <= 7.0F, "plain arrow damage " + loss);

        ticks(300);
        press();
        assertTrue(refracted());
        // One point of fall damage is enough to end refraction, and no tick is needed.
        player.m_6469_(player.m_269291_().fall(), 1.0F);
        assertFalse(refracted());
    }

    /**
     * Clears the cooldown and sets the three charges the duplicate needs, so each call summons a
     * fresh duplicate whatever came before; the press spends the charges.
     */
    private PrismDuplicateEntity summon(ItemStack prism) {
        PowerState.clearCooldown(player);
        RealityPrismItem.charges(prism, 3);
        press();
        return PrismDuplicateAbility.duplicate(player);
    }

    @Test
    void atThreeChargesTheKeySummonsAFightingDuplicateThatCopiesThePlayer() {
        ItemStack prism = wear(ModItems.REALITY_PRISM.get());
        // Two attributes get new base values through m_22100_, so the loop below compares
        // non-default numbers and proves they were copied.
        player.m_21051_(Attributes.f_22284_).m_22100_(5.0);
        player.m_21051_(Attributes.f_22281_).m_22100_(3.0);
        Vec3 before = player.m_20182_();
        PrismDuplicateEntity duplicate = summon(prism);
        assertNotNull(duplicate);
        assertEquals(0, RealityPrismItem.charges(prism));
        // Each of the four attributes must be equal on player and duplicate.
        for (Attribute attribute : new Attribute[] {Attributes.f_22276_, Attributes.f_22281_, Attributes.f_22284_, Attributes.f_22285_})
            assertEquals(player.m_21133_(attribute), duplicate.m_21133_(attribute));
        // By m_82557_ the duplicate is 1.0 from the player's start and 4.0 from the player's spot
        // now, so the summon moves the player as well as placing the duplicate.
        assertEquals(1.0, duplicate.m_20182_().m_82557_(before), 1e-6);
        assertEquals(4.0, duplicate.m_20182_().m_82557_(player.m_20182_()), 1e-6);

        // A still zombie 6 blocks off gives the duplicate something to fight; its health below
        // maximum after 60 ticks shows it did.
        Zombie zombie = still(EntityType.ZOMBIE, 6.5, 0.5);
        ticks(60);
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
    }

    @Test
    void theKeySwapsPlacesWithTheDuplicateAndASneakingPressDismissesIt() {
        PrismDuplicateEntity duplicate = summon(wear(ModItems.REALITY_PRISM.get()));
        duplicate.m_21557_(true);
        Vec3 mine = player.m_20182_(), its = duplicate.m_20182_();
        // The unchanged position shows a press this soon after the summon does not swap.
        press(); // within the 60 ticks after the summon
        assertEquals(mine, player.m_20182_());
        ticks(60);
        press();
        assertEquals(its, player.m_20182_());
        assertEquals(mine, duplicate.m_20182_());

        // Holding key 340 for one tick lets the server see the sneaking state before the press.
        Minecraft.m_91087_().keyPress(340);
        ticks(1);
        press(); // sneaking, during the swap's cooldown
        Minecraft.m_91087_().keyRelease(340);
        assertTrue(duplicate.m_213877_());
        // Counted from the sneaking press, the cooldown is still on after 598 ticks and gone after
        // 599.
        ticks(598);
        assertTrue(PowerState.coolingDown(player));
        ticks(1);
        assertFalse(PowerState.coolingDown(player));
    }

    @Test
    void theDuplicateGoesWhenTheOwnerIsFarTakesThePrismOffDiesOrLeaves() {
        ItemStack prism = wear(ModItems.REALITY_PRISM.get());
        PrismDuplicateEntity far = summon(prism);
        far.m_21557_(true);
        // Moving 50 blocks away removes even a still duplicate within a tick.
        standAt(50.5, 0.5, 0, 0);
        ticks(1);
        assertTrue(far.m_213877_());

        PrismDuplicateEntity bare = summon(prism);
        // Emptying slot 0 of pocket_power removes the duplicate in the same call, without waiting
        // for a tick.
        CuriosInventory.of(player).getStacksHandler("pocket_power").get().getStacks().setStackInSlot(0, ItemStack.f_41583_);
        assertTrue(bare.m_213877_());

        // The slot was emptied, so a new prism is worn before the next summon.
        prism = wear(ModItems.REALITY_PRISM.get());
        PrismDuplicateEntity mourning = summon(prism);
        // A hundred fall damage kills the player; the duplicate goes, and the ability reports none
        // afterwards.
        player.m_6469_(player.m_269291_().fall(), 100.0F);
        assertTrue(mourning.m_213877_());
        assertNull(PrismDuplicateAbility.duplicate(player));

        // A respawn gives a new server player object, so the field is reassigned before wear and
        // summon use it.
        Minecraft.m_91087_().f_91074_.respawn();
        player = Minecraft.m_91087_().f_91074_.serverPlayer();
        PrismDuplicateEntity left = summon(wear(ModItems.REALITY_PRISM.get()));
        host.server.m_6846_().m_11286_(player); // logs out
        assertTrue(left.m_213877_());
    }

    @Test
    void clientsLearnWhoIsRefractedAndASwingAtNothingEndsIt() {
        wear(ModItems.REALITY_PRISM.get());
        press();
        // RefractionNetwork is keyed by the player's m_20148_, and the press itself sets the flag.
        assertTrue(RefractionNetwork.hidden(player.m_20148_()));
        // A left click with nothing to hit ends refraction, and two ticks later the flag is
        // cleared too.
        Minecraft.m_91087_().mousePress(0);
        Minecraft.m_91087_().mouseRelease(0);
        ticks(2);
        assertFalse(refracted());
        assertFalse(RefractionNetwork.hidden(player.m_20148_()));
        Minecraft.m_91087_().mousePress(0); // not refracted: nothing
        Minecraft.m_91087_().mouseRelease(0);
        ticks(2);
        // The cooldown from the first press is still running, and the empty swing leaves it so.
        assertTrue(PowerState.coolingDown(player));

        ticks(300);
        press();
        // Logging the client out clears the flag. Another client that logs in one tick later sees
        // the player as hidden, so the state is sent again to a joining client.
        Minecraft.m_91087_().logout();
        assertFalse(RefractionNetwork.hidden(player.m_20148_()));
        host.login("Other");
        ticks(1);
        assertTrue(RefractionNetwork.hidden(player.m_20148_()));
    }
}
