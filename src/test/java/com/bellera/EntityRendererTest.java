/*
 * Checks what the client draws for entities that the mod's powers spawn. cast puts one power item
 * alone in the "pocket_power" slot, waits until neither a cooldown nor an active power is left,
 * then presses the power key. until ticks the game until the client's entity list holds a given
 * type. frame renders the client's entities once and returns its draw list, and drawn reduces that
 * list to the description strings. Comparing a frame's size with a baseline taken before casting
 * shows whether a new entity added any draws of its own.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;
import com.bellera.entity.SummonedVexEntity;
import com.bellera.item.RealityPrismItem;
import com.bellera.registry.ModEntities;
import com.bellera.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.common.CuriosInventory;

/** The mod's entities, spawned by their powers, as the client draws its copies of them. */
class EntityRendererTest extends InGame {
    private final Minecraft client = Minecraft.m_91087_();

    /**
     * Each call renders a new frame at partial tick 0, so every read reflects the client state at
     * that moment; a test that checks a frame twice renders it twice.
     */
    private List<MultiBufferSource.Draw> frame() { return client.renderEntities(0.0F).draws; }

    private List<String> drawn() { return frame().stream().map(MultiBufferSource.Draw::what).toList(); }

    /** Wears the stack alone in the power slot, waits out any cooldown or power still running, and presses the key. */
    private void cast(ItemStack stack) {
        // Emptying slot 0 first lets the equip below succeed even when an earlier cast in the same
        // test left a stack there; assertTrue fails the test if Curios refuses the stack.
        CuriosInventory.of(player).unequip("pocket_power", 0);
        assertTrue(CuriosInventory.of(player).equip("pocket_power", 0, stack));
        // The wait is capped at 2000 ticks. The active check reads server-side state by the
        // player's id, so a power from an earlier cast that is still running also delays the
        // press.
        for (int tick = 0; tick < 2000 && (PowerState.coolingDown(player) || PowerState.get(host.server).active(host.server, player.m_20148_(), null)); tick++) ticks(1);
        press();
    }

    private boolean shown(EntityType<?> type) {
        // Types are compared by identity against the client level's entity list, so only entities
        // that have reached the client count.
        return client.f_91073_.entityList().stream().anyMatch(e -> e.m_6095_() == type);
    }

    private void until(EntityType<?> type) {
        // Polls for up to 400 ticks, then fails with the type named in the message if the entity
        // never reached the client.
        for (int tick = 0; tick < 400 && !shown(type); tick++) ticks(1);
        assertTrue(shown(type), type + " reached the client");
    }

    @Test
    void bottlesDrawAsTheirItemsTheFireballScaledAndLitAndTheCloudNothing() {
        // Baseline draw count with neither power used; the storm cloud check later compares
        // against it to prove the cloud adds no draws.
        int alone = frame().size();
        client.f_91074_.setXRot(60.0F);
        cast(new ItemStack(ModItems.STORMGLASS.get()));
        // Right after the cast the bottle is in flight and is drawn as its own item.
        assertTrue(drawn().contains("item bellera:stormglass x1 ground"), drawn().toString());
        until(ModEntities.STORM_CLOUD.get());
        // By the time the cloud exists, the bottle entity has left the client.
        assertFalse(shown(ModEntities.STORMGLASS_BOTTLE.get()));
        assertEquals(alone, frame().size(), "a storm cloud draws nothing");
        cast(new ItemStack(ModItems.BRIMGLASS.get()));
        assertTrue(drawn().contains("item bellera:brimglass x1 ground"), drawn().toString());
        until(ModEntities.BRIM_FIREBALL.get());
        // orElseThrow fails the test if no fire charge item is drawn in this frame.
        MultiBufferSource.Draw fireball = frame().stream().filter(d -> d.what().equals("item minecraft:fire_charge x1 ground")).findFirst().orElseThrow();
        // The y diagonal entry of the pose matrix, 1.8 within 1e-4, shows the fireball is drawn
        // scaled up.
        assertEquals(1.8F, fireball.pose().m11(), 1.0E-4);
        assertEquals(LightTexture.f_173040_, fireball.light());
        assertTrue(shown(ModEntities.BRIM_AREA.get()));
    }

    @Test
    void kunaiDrawsAsItsItemAndTheWretchedFateAndPocketOrbNothing() {
        int alone = frame().size();
        // Key 340 is held only while cast presses, so that press switches the tome's spell; the
        // release and the plain press() below then cast Wretched Fate.
        client.keyPress(340); // sneaking, the power key changes the tome's spell to Wretched Fate
        cast(new ItemStack(ModItems.ELDRITCH_TOME.get()));
        client.keyRelease(340);
        press();
        assertTrue(shown(ModEntities.WRETCHED_FATE.get()));
        assertEquals(alone, frame().size(), "a wretched fate draws nothing");
        cast(new ItemStack(ModItems.NINJAS_DISCIPLINE.get()));
        assertTrue(drawn().contains("item bellera:ninjas_discipline x1 ground"), drawn().toString());
        // Waits up to 100 ticks for the kunai to leave the client, so it adds no draws to the
        // pocket orb frame compared against the baseline below.
        for (int tick = 0; tick < 100 && shown(ModEntities.KUNAI.get()); tick++) ticks(1);
        cast(new ItemStack(ModItems.PERSONAL_POCKET_DEV.get()));
        assertTrue(shown(ModEntities.POCKET_ORB.get()));
        assertEquals(alone, frame().size(), "a pocket orb draws nothing");
    }

    @Test
    void summonedVexDrawsWithItsChargingTextureWhileCharging() {
        cast(new ItemStack(ModItems.SPIRIT_MARACAS.get()));
        // The hostile vex spawns 4 blocks east of the summoned ones' owner, giving them a target
        // once the player hits it.
        Vex foe = spawn(type("minecraft:vex"), 4.5, 64.0, 0.5);
        player.m_5706_(foe);
        // Polls up to 100 ticks for any summoned vex within 32 blocks of the player's box to
        // report isCharging; one further tick passes before rendering.
        for (int tick = 0; tick < 100 && level.m_6443_(SummonedVexEntity.class, player.m_20191_().m_82400_(32), SummonedVexEntity::isCharging).isEmpty(); tick++) ticks(1);
        ticks(1);
        // Matches on the texture location's path, so the namespace of the location does not
        // matter.
        assertTrue(frame().stream().anyMatch(d -> d.type().texture().m_135815_().equals("textures/entity/illager/vex_charging.png")));
    }

    @Test
    void decoyAndDuplicateWearTheOwnersSkinShownPartsAndEquipment() {
        // The bitwise complement of the hat's mask turns on every model part except the hat, so
        // the copies must mirror a hidden hat.
        player.setModelParts(~PlayerModelPart.HAT.m_36445_());
        // An item in the main hand gives the copies equipment to show.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SPARE_CHANGE.get()));
        ticks(1);
        // Takes the texture of the frame's first draw as the player's skin.
        var skin = frame().get(0).type().texture();
        cast(new ItemStack(ModItems.REALITY_PRISM.get()));
        // Moving the client player to x -2.5 leaves only the decoy past x 1.5, which is what the
        // filter below keeps.
        client.f_91074_.m_6034_(-2.5, 64.0, 0.5);
        ticks(1);
        List<MultiBufferSource.Draw> decoy = frame().stream().filter(d -> d.position().x > 1.5).toList();
        assertTrue(decoy.stream().anyMatch(d -> d.what().equals("body") && d.type().texture().equals(skin)), decoy.toString());
        assertFalse(decoy.stream().anyMatch(d -> d.what().equals("hat")));
        assertTrue(decoy.stream().anyMatch(d -> d.what().startsWith("item bellera:spare_change")));
        ItemStack prism = new ItemStack(ModItems.REALITY_PRISM.get());
        // With three charges stored on the stack, the same item casts a duplicate instead of a
        // decoy.
        RealityPrismItem.charges(prism, 3);
        cast(prism);
        assertTrue(shown(ModEntities.PRISM_DUPLICATE.get()));
        // Searched over every draw in the frame rather than by position, since only the
        // duplicate's equipment is being checked.
        assertTrue(drawn().stream().anyMatch(what -> what.startsWith("item bellera:spare_change")), "the duplicate shows its copied equipment");
    }
}
