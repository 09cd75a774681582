/*
 * Checks the pocket's showdown, driven by the power key at a charge of 100. The orb, fired at the
 * ground, carries the mobs near where it lands into arena slot 0, and the player follows. The
 * session runs from its start tick through phase 2 at +200 and phase 3 at +400, and ends at +600
 * or earlier on the last kill, a second parry, logout, server stop or death. Each ending returns
 * the player and the mobs to where they came from, resets the arena and starts COOLDOWN. A
 * listener at the lowest priority records the results of natural spawn checks, so the arena's
 * refusals can be counted.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PersonalPocketAbility;
import com.bellera.ability.PersonalPocketData;
import com.bellera.item.PersonalPocketItem;
import com.bellera.registry.ModBlocks;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The Personal Pocket's showdown: the orb at 100 displacement, the arena session, its phase powers and guards. */
class PocketShowdownTest extends InGame {
    /** The results of the natural spawn checks the game posts. */
    private static final List<Event.Result> SPAWN_CHECKS = new ArrayList<>();
    static { MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, MobSpawnEvent.PositionCheck.class, e -> SPAWN_CHECKS.add(e.getResult())); }
    /**
     * Put on fresh before each test; showdown() sets its charge to 100.
     */
    private ItemStack pocket;

    @BeforeEach
    void wearPocket() {
        pocket = wear(ModItems.PERSONAL_POCKET.get());
        arena().f_46441_.m_188584_(1); // the arena's rolls (walls, geysers) are the same each run
    }

    /** One of the game's mobs, held still (NoAI) so it stays where it is put. */
    private Mob held(String id, double x, double z) {
        Mob mob = spawn(type("minecraft:" + id), x, 64, z);
        mob.m_21557_(true);
        return mob;
    }

    private ServerLevel arena() { return host.server.m_129880_(PersonalPocketData.DIMENSION); }

    private PersonalPocketData.Session session() { return PersonalPocketAbility.session(player); }

    /** Fires the orb at the ground at the player's feet and lets it land; returns the mobs then in the arena. */
    private List<Mob> showdown() {
        // 100 is enough to fire the orb. A pitch of 90 on the client player aims it straight down
        // at the player's feet, and the 8 ticks give it time to land.
        PersonalPocketItem.displacement(pocket, 100);
        Minecraft.m_91087_().f_91074_.setXRot(90);
        press();
        ticks(8);
        // The mobs inside slot 0's bounds are the ones taken, listed in the same order the ring
        // test checks.
        return arena().m_6443_(Mob.class, PersonalPocketData.bounds(0), mob -> true);
    }

    /**
     * Steps the host one tick at a time until the mod's clock reaches the given tick. It is used
     * with session.start + 200, 400 and 600 to land on each phase change.
     */
    private void until(long gameTime) { while (PersonalPocketAbility.now(host.server) < gameTime) host.tick(); }

    private void shown(String key) {
        // Compares the translated text of the key with the last chat message the player got.
        assertEquals(Component.m_237115_(key).getString(), lastMessage());
    }

    /**
     * Horizontal distance only; height is ignored.
     */
    private static double radius(Mob mob, Vec3 center) { return Math.hypot(mob.m_20185_() - center.f_82479_, mob.m_20189_() - center.f_82481_); }

    @Test
    void orbTakesTheMobsNearWhereItLandsIntoTheArenaAndThePlayerFollows() {
        held("vex", 2.5, 0.5);
        held("vex", 0.5, -3.5);
        Mob big = held("vex", -2.5, 0.5), far = held("vex", 6.5, 0.5);
        // big is 2 blocks from the landing point, but with this attribute at 200 it stays behind,
        // as does far, 6 blocks off.
        big.m_21051_(Attributes.f_22276_).m_22100_(200);
        List<Mob> taken = showdown();
        assertSame(arena(), player.m_9236_());
        assertEquals(PersonalPocketData.center(0), player.m_20182_());
        assertTrue(player.m_21023_(ModEffects.POCKET_TIMER.get()) && player.m_21023_(ModEffects.POCKET_PHASE.get()));
        shown("message.bellera.pocket.phase1");
        assertEquals(2, taken.size());
        for (int i = 0; i < 2; i++) {
            // Taken mobs stand on rings of radius 5, 6, … around the centre, in list order.
            assertEquals(5 + i, radius(taken.get(i), PersonalPocketData.center(0)), 1e-9); // on its circle around the centre
            assertTrue(taken.get(i).m_21023_(ModEffects.DOMAINS_RULES.get()));
        }
        assertSame(level, big.m_9236_());
        assertSame(level, far.m_9236_());
        assertFalse(big.m_213877_() || far.m_213877_());
        assertEquals(0, PersonalPocketItem.displacement(pocket));
    }

    @Test
    void anOrbLandingWhereNoMobIsTakesNothingAndStartsTheCooldown() {
        // A vex 7 blocks off is out of reach, so no session starts, but the cooldown starts within
        // 10 ticks of COOLDOWN.
        held("vex", 7.5, 0.5);
        assertTrue(showdown().isEmpty());
        assertSame(level, player.m_9236_());
        assertNull(session());
        assertEquals(PersonalPocketAbility.COOLDOWN, remaining(), 10);
    }

    @Test
    void sessionRunsThreePhasesThenSendsEveryoneBackAndResetsTheArena() {
        Mob vex = held("vex", 2.5, 0.5);
        Mob taken = showdown().get(0);
        PersonalPocketData.Session session = session();
        Vec3 spot = taken.m_20182_();
        // A dropped apple in the arena, used to show that loose items inside follow the player
        // out.
        arena().m_7967_(new ItemEntity(arena(), 20.5, 65, 20.5, new ItemStack(Items.f_42410_)));
        BlockPos base = PersonalPocketData.base(0);
        // At start + 200, phase 2 puts matter blocks on the floor and geysers at the positions
        // held in session.geysers.
        until(session.start + 200);
        shown("message.bellera.pocket.phase2");
        assertTrue(inner(base, ModBlocks.MATTER.get()) > 0);
        BlockPos geyser = session.geysers.keySet().iterator().next();
        assertSame(ModBlocks.EUCLIDEAN_GEYSER.get(), arena().m_8055_(geyser).m_60734_());
        taken.m_6021_(geyser.m_123341_() + 0.5, geyser.m_123342_() + 1, geyser.m_123343_() + 0.5);
        float health = taken.m_21223_();
        // Waits at most 100 ticks for the geyser to hurt the mob, and stops as soon as its health
        // drops.
        for (int i = 0; i < 100 && taken.m_21223_() == health; i++) host.tick();
        assertTrue(taken.m_21223_() < health); // bellera:dimensional_debris
        assertEquals(Vec3.f_82478_, taken.m_20184_()); // and no knockback
        // Back on its ring spot, so the later checks see it where it was placed.
        taken.m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);

        until(session.start + 400);
        shown("message.bellera.pocket.phase3");
        // At start + 400, phase 3 clears the matter from the floor.
        assertEquals(0, inner(base, ModBlocks.MATTER.get()));
        until(session.start + 600);
        // At start + 600 the session ends. The player returns to 0.5, 64, 0.5, where it stood when
        // firing, and the vex returns to its own starting spot without the effect.
        assertNull(session());
        assertSame(level, player.m_9236_());
        assertEquals(new Vec3(0.5, 64, 0.5), player.m_20182_());
        Mob back = (Mob) level.m_8791_(vex.m_20148_());
        assertEquals(new Vec3(2.5, 64, 0.5), back.m_20182_());
        assertFalse(back.m_21023_(ModEffects.DOMAINS_RULES.get()));
        assertTrue(player.m_150109_().items.get(0).m_150930_(Items.f_42410_)); // left inside, it followed and was picked up
        // The arena reset turns the geyser's block back into matter.
        assertTrue(arena().m_8055_(geyser).m_60713_(ModBlocks.MATTER.get()));
        assertEquals(PersonalPocketAbility.COOLDOWN, remaining(), 2);
    }

    /** Blocks of the kind standing on the arena's floor (y 1 to 2 of its inside). */
    private int inner(BlockPos base, Block block) {
        int count = 0;
        for (BlockPos pos : BlockPos.m_121940_(base.m_7918_(1, 1, 1), base.m_7918_(30, 2, 30))) if (arena().m_8055_(pos).m_60713_(block)) count++;
        return count;
    }

    @Test
    void phasePowersStepThroughTheWallThenFlyOnce() {
        held("vex", 2.5, 0.5);
        Mob taken = showdown().get(0);
        PersonalPocketData.Session session = session();
        // At the centre no wall is in reach, so the press moves nothing.
        press(); // nothing to step through in the middle
        assertEquals(PersonalPocketData.center(0), player.m_20182_());
        BlockPos base = PersonalPocketData.base(0);
        // Standing one block in from the wall at base x + 1.5, a press carries the player to base
        // x + 30.5, the far side of the arena.
        Minecraft.m_91087_().f_91074_.m_7678_(base.m_123341_() + 1.5, 65, 16.5, 90, 0);
        press();
        assertEquals(new Vec3(base.m_123341_() + 30.5, 65, 16.5), player.m_20182_());

        until(session.start + 200);
        // In phase 2 the press grants flight and UNBOUND. Flight is gone 140 ticks later, and a
        // second press does not grant it again.
        press();
        assertTrue(player.m_150110_().f_35936_ && player.m_21023_(ModEffects.UNBOUND.get()));
        ticks(140);
        assertFalse(player.m_150110_().f_35936_);
        press();
        assertFalse(player.m_150110_().f_35936_);
        // With health set to 1, one hit kills the only captured mob, and the session ends on the
        // next tick.
        taken.m_21153_(1);
        player.m_5706_(taken); // the last captured mob killed ends the session
        ticks(1);
        assertNull(session());
        assertSame(level, player.m_9236_());
    }

    @Test
    void aParryInPhaseThreeTakesAWeakMobsHitAndTheSecondCollapsesThePocket() {
        held("zombie", 2.5, 0.5);
        Mob taken = showdown().get(0);
        until(session().start + 400);
        // In phase 3 a press opens a parry window. Against a zombie at full health the hit still
        // lands.
        press();
        taken.m_7327_(player); // in the window, but the mob is still strong
        float health = player.m_21223_();
        assertTrue(health < 20);
        ticks(10);
        // Once the zombie is down to 4 health, a parried hit does no harm, gives REVERBERANCE at
        // amplifier 0 and throws the zombie upward at 0.25.
        taken.m_21153_(4);
        press();
        taken.m_7327_(player);
        assertEquals(health, player.m_21223_());
        assertEquals(0, player.m_21124_(ModEffects.REVERBERANCE.get()).m_19564_());
        assertEquals(0.25, taken.m_20184_().f_82480_);
        ticks(10);
        taken.m_7327_(player); // the window has closed
        assertTrue(player.m_21223_() < health);

        // Another press 40 ticks on opens a second parry, which kills the zombie, ends the session
        // and returns the player.
        ticks(40);
        press();
        taken.m_7327_(player);
        assertFalse(taken.m_6084_());
        assertNull(session());
        assertSame(level, player.m_9236_());
        // its table's every entry, with no chance roll, at the most it gives, carried out of the pocket
        assertEquals(List.of("1 carrot", "1 iron_ingot", "1 potato", "2 rotten_flesh"), level.m_6443_(ItemEntity.class,
                player.m_20191_().m_82400_(9), item -> true).stream().map(item -> String.valueOf(item.m_32055_())).sorted().toList());
    }

    @Test
    void thePocketRefusesStrayMobsSpawnsGriefingAndBreakingAndALogoutEndsItsSession() {
        // Both vexes get the same flag. The outside one picks up the apple dropped at its feet,
        // while the captured one leaves the apple spawned on it inside.
        Mob vex = held("vex", 2.5, 0.5), outside = held("vex", 8.5, 8.5);
        vex.m_21553_(true);
        outside.m_21553_(true);
        Mob taken = showdown().get(0);
        level.m_7967_(new ItemEntity(level, 8.5, 64, 8.5, new ItemStack(Items.f_42410_)));
        arena().m_7967_(new ItemEntity(arena(), taken.m_20185_(), taken.m_20186_(), taken.m_20189_(), new ItemStack(Items.f_42410_)));
        Mob stray = InGame.<Mob>type("minecraft:vex").m_20615_(arena());
        stray.m_6034_(16.5, 65, 18.5);
        // A mob added to the arena directly is refused.
        assertFalse(arena().m_7967_(stray));
        SPAWN_CHECKS.clear();
        // With vex natural spawns enabled for the arena, each of the 20 ticks records one DENY,
        // and the captured mob stays the only mob there.
        arena().naturalSpawns = type("minecraft:vex");
        ticks(20);
        assertEquals(20, SPAWN_CHECKS.stream().filter(result -> result == Event.Result.DENY).count());
        assertEquals(List.of(taken), arena().m_6443_(Mob.class, PersonalPocketData.bounds(0), mob -> true));
        assertTrue(taken.m_21205_().m_41619_()); // no griefing: the item it touches stays
        assertTrue(outside.m_21205_().m_150930_(Items.f_42410_));
        BlockPos floor = player.m_20183_().m_7495_();
        // The attempt to break the block under the player fails, and the floor stays matter.
        assertFalse(player.f_8941_.m_9280_(floor));
        assertTrue(arena().m_8055_(floor).m_60713_(ModBlocks.MATTER.get()));

        // Logging out empties the session table and puts the captured vex back in the overworld.
        host.server.m_6846_().m_11286_(player);
        assertTrue(PersonalPocketData.get(host.server).sessions.isEmpty());
        assertSame(level, level.m_8791_(vex.m_20148_()).m_9236_());
    }

    @Test
    void aServerStopEndsTheSessionAndAtTheNextLoginThePlayerIsSentBackToWhereItCameFrom() {
        Mob vex = held("vex", 5.5, 3.5);
        Minecraft.m_91087_().f_91074_.m_7678_(3.5, 64, 3.5, 0, 0);
        showdown();
        // Stopping the server ends the session. The vex is saved at its own starting spot, and the
        // next login puts the player back at 3.5, 64, 3.5, where it fired from, with the cooldown
        // running.
        host.stopServer();
        assertEquals(new Vec3(5.5, 64, 3.5), level.m_8791_(vex.m_20148_()).m_20182_()); // the stopped world, as saved
        host.startServer();
        assertTrue(PersonalPocketData.get(host.server).sessions.isEmpty()); // read back from the save
        player = host.login("Dev"); // the stand-in keeps no player data across a restart: a login stands at 0.5, 64, 0.5
        assertEquals(new Vec3(3.5, 64, 3.5), player.m_20182_());
        assertEquals(PersonalPocketAbility.COOLDOWN, remaining(), 10);
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void dyingInThePocketDropsNothingAndTheRespawnGetsItAllBack(boolean leavesOnTheDeathScreen) {
        held("vex", 2.5, 0.5);
        showdown();
        player.m_150109_().m_36054_(new ItemStack(Items.f_42410_));
        player.m_6469_(player.m_269291_().fellOutOfWorld(), 100);
        assertNull(session());
        assertTrue(arena().m_6443_(ItemEntity.class, PersonalPocketData.bounds(0), item -> true).isEmpty());
        assertTrue(level.m_6443_(ItemEntity.class, player.m_20191_().m_82400_(5), item -> true).isEmpty());
        if (leavesOnTheDeathScreen) { // and logs in again, still dead
            host.server.m_6846_().m_11286_(player);
            Minecraft.m_91087_().logout();
            assertFalse(host.login("Dev").m_6084_());
        }
        Minecraft.m_91087_().f_91074_.respawn();
        ServerPlayer back = Minecraft.m_91087_().f_91074_.serverPlayer();
        assertTrue(back.m_150109_().items.get(0).m_150930_(Items.f_42410_));
        assertFalse(PersonalPocketAbility.equipped(back).m_41619_());
    }
}
