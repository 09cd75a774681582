/*
 * Tests Brimglass by throwing its bottle with the power key, waiting for the burning area it
 * leaves, and placing vexes in the way of the area's fireballs. A static Forge listener records
 * each entity's latest damage source, so a test can check which damage type hit it. Plain melee
 * hits check the wearer's half-again boost on burning targets.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;
import com.bellera.entity.BrimAreaEntity;
import com.bellera.entity.BrimFireballEntity;
import com.bellera.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;

/** Brimglass: the thrown bottle's burning area sends up fireballs; a wearer's hits on burning targets deal half again. */
class BrimglassTest extends InGame {
    /**
     * Box searched for areas and fireballs: 30 blocks each way around the origin, from y 0 to 100.
     */
    private static final AABB AROUND = new AABB(-30, 0, -30, 30, 100, 30);
    /**
     * Each entity keeps only its latest source, and the map is never cleared between tests.
     */
    private static final Map<Entity, DamageSource> HITS = new HashMap<>();
    static { MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, e -> HITS.put(e.getEntity(), e.getSource())); }

    /** A vex of the game's own type that stays where it is put. */
    private BrimAreaEntity thrown() {
        // A pitch of 20 aims the throw slightly downward before the press.
        Minecraft.m_91087_().f_91074_.setXRot(20);
        press();
        // Waits up to 20 ticks for the area to appear; get(0) then fails the test if none did.
        for (int i = 0; i < 20 && level.m_45976_(BrimAreaEntity.class, AROUND).isEmpty(); i++) ticks(1);
        return level.m_45976_(BrimAreaEntity.class, AROUND).get(0);
    }

    /** Waits for the area's next fireball and puts a vex in its way, just above its start. */
    private Vex inTheWayOfTheNextBall(BrimAreaEntity area) {
        List<BrimFireballEntity> balls = level.m_45976_(BrimFireballEntity.class, AROUND);
        // Ticks exactly to the area's next launch age, so the new ball is still by its start when
        // the vex is placed.
        ticks(area.nextBall() - area.age());
        // The new ball is the one absent from the list taken before the wait.
        BrimFireballEntity ball = level.m_45976_(BrimFireballEntity.class, AROUND).stream().filter(b -> !balls.contains(b)).findFirst().orElseThrow();
        return vex(ball.m_20185_(), ball.m_20186_() + 1, ball.m_20189_());
    }

    @Test
    void theBottleLeavesAnAreaWhoseFireballsBurnAndHitForTenThenTheCooldown() {
        wear(ModItems.BRIMGLASS.get());
        BrimAreaEntity area = thrown();
        // The area rests at y 64, more than 3 blocks along +z from the thrower.
        assertEquals(64.0, area.m_20186_(), 1e-6);
        assertTrue(area.m_20189_() > 3);
        // This brings the area to age 19, one tick before its first ball at age 20.
        ticks(19 - area.age());
        assertTrue(level.m_45976_(BrimFireballEntity.class, AROUND).isEmpty()); // still growing
        Vex vex = inTheWayOfTheNextBall(area);
        assertEquals(20, area.age());
        // After that ball the next is scheduled 10 to 20 ticks later.
        assertTrue(area.nextBall() >= 30 && area.nextBall() <= 40, "next ball at " + area.nextBall());
        ticks(5);
        // A 14-health vex left at 4 took the fireball's 10 damage.
        assertEquals(4, vex.m_21223_());
        assertTrue(vex.m_6060_());
        assertEquals("bellera.brimglass", HITS.get(vex).type().msgId());

        // The cooldown waits for the area: none while it lives, 500 once it is gone at age 320,
        // along with its fireballs.
        assertFalse(PowerState.coolingDown(player));
        ticks(319 - area.age());
        assertTrue(area.m_6084_());
        ticks(1);
        assertFalse(area.m_6084_());
        assertTrue(level.m_45976_(BrimFireballEntity.class, AROUND).isEmpty());
        assertEquals(500, remaining());
    }

    @Test
    void aFireballHittingABurningTargetGetsItsCastersBoost() {
        wear(ModItems.BRIMGLASS.get());
        BrimAreaEntity area = thrown();
        ticks(15);
        Vex vex = inTheWayOfTheNextBall(area);
        // A 20-health vex set on fire before the ball arrives, so the hit gets the boost.
        vex.m_21051_(Attributes.f_22276_).m_22100_(20);
        vex.m_21153_(20);
        vex.m_20254_(5);
        ticks(5);
        assertEquals(5, vex.m_21223_()); // 10 * 1.5
    }

    @Test
    void aWearersHitOnABurningTargetDealsHalfAgainAsMuch() {
        Vex unworn = vex(1.5, 64, 0.5), cold = vex(-0.5, 64, 0.5), burning = vex(0.5, 64, 1.5);
        ticks(5); // the hand's full strength; the targets are set alight just before their hits
        unworn.m_20254_(5);
        player.m_5706_(unworn);
        // Without Brimglass a burning target takes the plain 1: 14 to 13.
        assertEquals(13, unworn.m_21223_());
        wear(ModItems.BRIMGLASS.get());
        ticks(5);
        player.m_5706_(cold);
        // Worn, but the target is not burning: still 1.
        assertEquals(13, cold.m_21223_());
        ticks(5);
        burning.m_20254_(5);
        player.m_5706_(burning);
        // Worn and burning: 1 times 1.5 leaves 12.5.
        assertEquals(12.5F, burning.m_21223_());
    }
}
