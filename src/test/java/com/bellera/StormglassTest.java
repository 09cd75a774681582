/*
 * Covers the Stormglass through the InGame harness. The key throws a bottle, and the cloud it
 * leaves slows entities and strikes them at random gaps; a kill shortens the cooldown. HITS,
 * filled by a lowest-priority damage listener, keeps the last damage source per entity for the
 * whole run. clouds, thrown and untilAge step a cloud through its life by its age.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;
import com.bellera.entity.StormCloudEntity;
import com.bellera.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;

/** Stormglass: the key throws a bottle; where it lands a storm cloud slows and strikes; its kills cut the cooldown. */
class StormglassTest extends InGame {
    /** The last damage each entity took, as the game dealt it. */
    static final Map<Entity, DamageSource> HITS = new HashMap<>();
    static { MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, e -> HITS.put(e.getEntity(), e.getSource())); }

    /**
     * Clouds within a 60 by 100 by 60 box around the origin.
     */
    private List<StormCloudEntity> clouds() { return level.m_45976_(StormCloudEntity.class, new AABB(-30, 0, -30, 30, 100, 30)); }

    /** Throws at the given pitch and waits for the bottle to land. */
    private StormCloudEntity thrown(float pitch) {
        Minecraft.m_91087_().f_91074_.setXRot(pitch);
        press();
        // Waits at most 20 ticks; get(0) fails if no cloud landed in that time.
        for (int i = 0; i < 20 && clouds().isEmpty(); i++) ticks(1);
        return clouds().get(0);
    }

    /** Ticks until the cloud has had its pass at the given age. */
    private void untilAge(StormCloudEntity cloud, int age) { ticks(age - cloud.age()); }

    private static boolean slowed(LivingEntity entity) {
        var slowness = entity.m_21124_(MobEffects.f_19597_);
        // Counts only slowness whose m_19564_ is 1.
        return slowness != null && slowness.m_19564_() == 1;
    }

    @Test
    void theBottleFliesToACloudThatSlowsAndStrikesAndItsKillCutsTheCooldown() {
        wear(ModItems.STORMGLASS.get());
        StormCloudEntity cloud = thrown(30);
        assertEquals(64.0, cloud.m_20186_(), 1e-6); // fell onto the floor
        assertTrue(cloud.m_20189_() > 2.5); // ahead of the thrower
        // Both vexes sit at the cloud's z, one with a single point of health so a strike kills it.
        Vex doomed = vex(0.5, 64, cloud.m_20189_()), struck = vex(1.5, 64, cloud.m_20189_());
        doomed.m_21153_(1);
        untilAge(cloud, 20);
        // By age 20 both vexes are slowed, but the thrower is not.
        assertTrue(slowed(doomed) && slowed(struck));
        assertFalse(player.m_21023_(MobEffects.f_19597_));

        int first = cloud.nextStrike();
        // The first strike falls between ages 35 and 50, and the next comes 15 to 30 ticks after
        // it.
        assertTrue(first >= 35 && first <= 50, "first strike at " + first);
        untilAge(cloud, first - 1);
        assertEquals(14, struck.m_21223_());
        ticks(1);
        // A strike takes 20% of current health: 14 × 0.2 = 2.8, leaving 11.2, and the same strike
        // kills the 1-health vex.
        assertEquals(11.2F, struck.m_21223_(), 1e-5); // 20% of 14
        assertEquals("bellera.stormglass", HITS.get(struck).type().msgId());
        assertFalse(doomed.m_6084_());
        int second = cloud.nextStrike() - first;
        assertTrue(second >= 15 && second <= 30, "second strike " + second + " later");

        // The cloud lives to age 320; the cooldown stays off while the cloud lives and starts only
        // when it is gone.
        untilAge(cloud, 319);
        assertFalse(PowerState.coolingDown(player));
        ticks(1);
        assertTrue(clouds().isEmpty());
        assertEquals(560, remaining()); // 600 less 40 for the kill
    }

    @Test
    void theCloudStrikesItsOwnCasterAndNoStrikeTakesMoreThanTwenty() {
        wear(ModItems.STORMGLASS.get());
        StormCloudEntity cloud = thrown(90); // at the thrower's feet
        Vex big = vex(1.5, 64, 0.5);
        big.m_21051_(Attributes.f_22276_).m_22100_(150);
        big.m_21153_(150);
        untilAge(cloud, cloud.nextStrike());
        assertTrue(slowed(player));
        // The player drops from 20 to 16, which is 20% of 20; the 150-health vex loses 20, the
        // cap, not 30.
        assertEquals(16, player.m_21223_());
        assertEquals(130, big.m_21223_()); // 20% would be 30
    }

    @Test
    void noBottleWithoutTheGlassOrDuringACooldownOrACast() {
        // The first press comes with no glass worn and the second during a 10-tick cooldown, and
        // neither makes a cloud. Of the two quick presses after that, only one makes a cloud, so a
        // press during a cast does nothing.
        Minecraft.m_91087_().f_91074_.setXRot(30);
        press();
        wear(ModItems.STORMGLASS.get());
        PowerState.startCooldown(player, 10);
        press();
        ticks(10);
        assertTrue(clouds().isEmpty());
        press();
        press();
        ticks(10);
        assertEquals(1, clouds().size());
    }
}
