/*
 * Exercises the Eldritch Tome's three spells through the power key and its mana store. Each test
 * wears the tome, sets the selected spell and mana when needed, and places vexes in the line of
 * the player's look. It then presses and ticks, and reads vex health, the tome's mana, the last
 * chat message and the shared cooldown. The sneak key is released after every test because the
 * cycling test leaves it held.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.EldritchTomeAbility;
import com.bellera.ability.PowerState;
import com.bellera.item.EldritchTomeItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import top.theillusivec4.curios.common.CuriosInventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Eldritch Tome: the key casts the selected spell for mana (blast, Wretched Fate's mark, soul feed); marked deaths refund. */
class EldritchTomeTest extends InGame {
    /**
     * Filled by a LOWEST-priority listener, so each entity maps to the last source that reached
     * LivingDamageEvent; entries persist across tests.
     */
    private static final Map<Entity, DamageSource> HITS = new HashMap<>();
    static { MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, e -> HITS.put(e.getEntity(), e.getSource())); }

    /** A vex of the game's own type that stays where it is put. */
    /** A vex hovering in the line of the player's look, z blocks ahead. */
    private Vex ahead(double z) { return vex(0.5, 65.2, z); }

    /**
     * Writes the spell index straight into the TomeSpell tag and then sets the mana, so a test can
     * start on any spell with any mana; below, 1 is Wretched Fate and 2 the soul feed.
     */
    private ItemStack wearTome(int spell, int mana) {
        ItemStack tome = wear(ModItems.ELDRITCH_TOME.get());
        tome.m_41784_().m_128405_("TomeSpell", spell);
        EldritchTomeItem.mana(tome, mana);
        return tome;
    }

    /** The player's hit that kills a vex left at 1 health. */
    private void kill(Vex vex) {
        // One health and a five-tick wait for a full swing make the single hit lethal.
        vex.m_21153_(1);
        ticks(5);
        player.m_5706_(vex);
        assertFalse(vex.m_6084_());
    }

    /**
     * Releases the sneak key the cycling test holds, so it does not carry into later tests.
     */
    @AfterEach
    void releaseSneak() { Minecraft.m_91087_().keyRelease(340); }

    @Test
    void aSneakingPressCyclesTheSpellEvenDuringACooldownAndCastsNothing() {
        ItemStack tome = wear(ModItems.ELDRITCH_TOME.get());
        Vex vex = ahead(5.5);
        // A running 100-tick cooldown does not block a sneaking press.
        PowerState.startCooldown(player, 100);
        Minecraft.m_91087_().keyPress(340); // the sneak key held
        press();
        assertEquals(1, EldritchTomeItem.spell(tome));
        assertEquals("Wretched Fate - Mana: 100/100", lastMessage());
        // Two more presses go 1 to 2, then wrap to 0, so the tome cycles through three spells, and
        // no press casts the blast at the vex.
        press();
        press();
        assertEquals(0, EldritchTomeItem.spell(tome));
        assertEquals(14, vex.m_21223_());
    }

    @Test
    void theBlastHitsTheFirstInLineForEightAndATenthOfItsHealth() {
        ItemStack tome = wear(ModItems.ELDRITCH_TOME.get());
        // The vex at 5.5 stands in front of the one at 8.5, so only it is hit.
        Vex first = ahead(5.5), behind = ahead(8.5);
        press();
        assertEquals(4.6F, first.m_21223_(), 1e-5); // 8 + 10% of 14
        assertEquals(14, behind.m_21223_());
        assertEquals("bellera.eldritch_blast", HITS.get(first).type().msgId());
        // The blast costs 30 mana: 100 down to 70.
        assertEquals(70, EldritchTomeItem.mana(tome));
        assertEquals("Eldritch Blast - Mana: 70/100", lastMessage());
    }

    @Test
    void aMarkRaisesTheBlastBothBonusesAreCappedAndTooLittleManaCastsNothing() {
        ItemStack tome = wear(ModItems.ELDRITCH_TOME.get());
        Vex big = ahead(5.5);
        // At 200 health the percentage bonuses exceed their caps.
        big.m_21051_(Attributes.f_22276_).m_22100_(200);
        big.m_21153_(200);
        press();
        assertEquals(177, big.m_21223_()); // 8 + 15, not 8 + 20
        big.m_7292_(new MobEffectInstance(ModEffects.ELDRITCH_MARK.get(), 600));
        ticks(20);
        press();
        assertEquals(144, big.m_21223_()); // 8 + 25, not 8 + 40
        // This marked vex at 3.5 now stands before the big one at 5.5 and takes the blast.
        Vex marked = ahead(3.5);
        marked.m_7292_(new MobEffectInstance(ModEffects.ELDRITCH_MARK.get(), 600));
        press();
        assertEquals(3.2F, marked.m_21223_(), 1e-5); // 8 + 20% of 14
        // Three blasts at 30 each leave 100 - 90 = 10 mana.
        assertEquals(10, EldritchTomeItem.mana(tome));

        ticks(20);
        // With 10 stored and 30 needed, the press casts nothing and spends nothing.
        press();
        assertEquals(3.2F, marked.m_21223_(), 1e-5);
        assertEquals(10, EldritchTomeItem.mana(tome));
        assertEquals("Not enough mana: 30 needed, 10 stored", lastMessage());
    }

    @Test
    void wretchedFateMarksTheFirstLivingThingItReachesForItsTome() {
        ItemStack tome = wearTome(1, 100);
        Vex vex = ahead(4.5);
        press();
        // Four ticks give the cast time to reach the vex 4.5 blocks ahead.
        ticks(4);
        // The mark lasts 600 ticks, with up to 6 already elapsed.
        assertEquals(600, vex.m_21124_(ModEffects.ELDRITCH_MARK.get()).m_19557_(), 6);
        // The mark stores the tome's TomeId UUID, tying it to this tome.
        assertEquals(tome.m_41783_().m_128342_("TomeId"), vex.getPersistentData().m_128469_(EldritchTomeAbility.MARK).m_128342_("Tome"));
        // Wretched Fate costs 20: 100 down to 80.
        assertEquals(80, EldritchTomeItem.mana(tome));
    }

    @Test
    void soulFeedTurnsTheLastTenSecondsKillsIntoManaThenCoolsDown() {
        ItemStack tome = wearTome(2, 50);
        kill(vex(0.5, 64, 1.5));
        // 200 ticks after the first kill puts it outside the ten-second window.
        ticks(200);
        kill(vex(0.5, 64, 1.5));
        kill(vex(0.5, 64, 1.5));
        // Two recent kills add 10 to the 50 stored.
        press();
        assertEquals(60, EldritchTomeItem.mana(tome)); // the first kill is too old
        // The spell then cools down for about 400 ticks, one already passed.
        assertEquals(399, remaining(), 1);
        kill(vex(0.5, 64, 1.5));
        // A fresh kill and press during the cooldown change nothing.
        press();
        assertEquals(60, EldritchTomeItem.mana(tome)); // cooling down
    }

    @Test
    void aMarkedDeathRefundsFiftyToItsTomeWornOrCarried() {
        ItemStack tome = wearTome(1, 40);
        Vex far = ahead(3.5);
        // Two Wretched Fate casts at 20 each spend all 40 mana: the first marks the far vex, the
        // second the near one placed after it.
        press();
        ticks(3);
        Vex near = ahead(2.5);
        press();
        ticks(3);
        assertEquals(0, EldritchTomeItem.mana(tome));
        kill(far);
        // The far vex's marked death refunds 50 to the worn tome.
        assertEquals(50, EldritchTomeItem.mana(tome));

        // Moves the tome out of the pocket_power curio slot into the main inventory, where it
        // lands in slot 0 with its 50 mana.
        assertTrue(player.m_150109_().m_36054_(CuriosInventory.of(player).unequip("pocket_power", 0)));
        ItemStack carried = player.m_150109_().m_8020_(0);
        assertEquals(50, EldritchTomeItem.mana(carried));
        kill(near);
        // The near vex's death refunds the carried tome too: 50 to 100.
        assertEquals(100, EldritchTomeItem.mana(carried));
    }
}
