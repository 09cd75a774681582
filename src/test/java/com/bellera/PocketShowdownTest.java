package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PersonalPocketAbility;
import com.bellera.ability.PersonalPocketData;
import com.bellera.ability.PowerState;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Personal Pocket's showdown: the orb at 100 displacement, the arena session, its phase powers and guards. */
class PocketShowdownTest extends InGame {
    private static final EntityType<Vex> VEX = new EntityType<>(Vex::new, 0.4F, 0.8F, false, "minecraft:vex");
    /** The results of the natural spawn checks the game posts. */
    private static final List<Event.Result> SPAWN_CHECKS = new ArrayList<>();
    static { MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, MobSpawnEvent.PositionCheck.class, e -> SPAWN_CHECKS.add(e.getResult())); }
    private ItemStack pocket;

    @BeforeEach
    void wearPocket() { pocket = wear(ModItems.PERSONAL_POCKET.get()); }

    private ServerLevel arena() { return host.server.m_129880_(PersonalPocketData.DIMENSION); }

    private PersonalPocketData.Session session() { return PersonalPocketAbility.session(player); }

    /** Fires the orb at the ground at the player's feet and lets it land; returns the mobs then in the arena. */
    private List<Mob> showdown() {
        PersonalPocketItem.displacement(pocket, 100);
        Minecraft.m_91087_().f_91074_.setXRot(90);
        press();
        ticks(8);
        return arena().m_6443_(Mob.class, PersonalPocketData.bounds(0), mob -> true);
    }

    private void until(long gameTime) { while (PersonalPocketAbility.now(host.server) < gameTime) host.tick(); }

    private void shown(String key) {
        assertEquals(Component.m_237115_(key).getString(), player.shownMessages.get(player.shownMessages.size() - 1).getString());
    }

    private static double radius(Mob mob, Vec3 center) { return Math.hypot(mob.m_20185_() - center.f_82479_, mob.m_20189_() - center.f_82481_); }

    @Test
    void orbTakesTheMobsNearWhereItLandsIntoTheArenaAndThePlayerFollows() {
        spawn(VEX, 2.5, 64, 0.5);
        spawn(VEX, 0.5, 64, -3.5);
        Mob big = spawn(VEX, -2.5, 64, 0.5), far = spawn(VEX, 6.5, 64, 0.5);
        big.m_21051_(Attributes.f_22276_).m_22100_(200);
        List<Mob> taken = showdown();
        assertSame(arena(), player.m_9236_());
        assertEquals(PersonalPocketData.center(0), player.m_20182_());
        assertTrue(player.m_21023_(ModEffects.POCKET_TIMER.get()) && player.m_21023_(ModEffects.POCKET_PHASE.get()));
        shown("message.bellera.pocket.phase1");
        assertEquals(2, taken.size());
        for (int i = 0; i < 2; i++) {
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
        spawn(VEX, 7.5, 64, 0.5);
        assertTrue(showdown().isEmpty());
        assertSame(level, player.m_9236_());
        assertNull(session());
        assertEquals(PersonalPocketAbility.COOLDOWN, PowerState.get(host.server).remaining(host.server, player.m_20148_()), 10);
    }
}
