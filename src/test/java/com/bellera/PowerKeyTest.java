package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.EtherealGreatswordAbility;
import com.bellera.ability.PowerState;
import com.bellera.item.EtherealGreatswordItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.GameHost;
import top.theillusivec4.curios.common.CuriosInventory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The power key: client key -> UsePower through the channel -> the server's ability chain and the shared cooldown. */
class PowerKeyTest {
    private static final EntityType<Vex> VEX = new EntityType<>(Vex::new, 0.4F, 0.8F, false, "minecraft:vex");
    private GameHost host;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        host = GameHost.load();
        host.saves.clear(); // a new world
        host.startServer();
        player = host.login("Dev");
    }

    @AfterEach
    void stop() { host.stopServer(); }

    /** Presses and releases the power key (Y), then lets the message reach the server and its work run. */
    private void press() {
        Minecraft.m_91087_().keyPress(89);
        Minecraft.m_91087_().keyRelease(89);
        host.tick();
        host.tick();
    }

    private Vex vex(double x) {
        Vex vex = new Vex(VEX, player.m_9236_());
        vex.m_6034_(x, 64, 0.5);
        player.m_9236_().m_7967_(vex);
        return vex;
    }

    private int shownCooldown() { return player.m_21124_(ModEffects.POWER_COOLDOWN.get()).m_19557_(); }

    private long remaining() { return PowerState.get(host.server).remaining(host.server, player.m_20148_()); }

    @Test
    void chronobaubleStasisAndSharedCooldownThatSurvivesARestart() {
        Vex near = vex(6.5), far = vex(14.5);
        press();
        assertFalse(PowerState.coolingDown(player));
        assertFalse(near.m_21023_(ModEffects.STASIS.get()));

        CuriosInventory inventory = CuriosInventory.of(player);
        assertTrue(inventory.equip("pocket_power", 0, new ItemStack(ModItems.CHRONOBAUBLE.get())));
        press();
        assertTrue(near.m_21023_(ModEffects.STASIS.get()));
        assertFalse(far.m_21023_(ModEffects.STASIS.get()));
        assertTrue(PowerState.coolingDown(player));
        assertEquals(699, remaining()); // started before the last server tick's end
        assertEquals(remaining(), shownCooldown(), 2);

        Vex late = vex(3.5);
        for (int i = 0; i < 100; i++) host.tick();
        press();
        assertFalse(late.m_21023_(ModEffects.STASIS.get()));
        assertEquals(597, remaining());

        host.stopServer();
        host.startServer();
        player = host.login("Dev");
        host.tick();
        assertTrue(PowerState.coolingDown(player));
        assertEquals(596, remaining());
        assertEquals(remaining(), shownCooldown(), 2);
        for (int i = 0; i < 596; i++) host.tick();
        assertFalse(PowerState.coolingDown(player));
        assertFalse(player.m_21023_(ModEffects.POWER_COOLDOWN.get()));
    }

    @Test
    void equippingByRightClickAndTheSlotRules() {
        CuriosInventory inventory = CuriosInventory.of(player);
        assertFalse(inventory.equip("pocket_power", 0, new ItemStack(ModItems.SPARE_CHANGE.get())));
        ItemStack sword = new ItemStack(ModItems.ETHEREAL_GREATSWORD.get());
        EtherealGreatswordItem.souls(sword, 3);
        player.m_21008_(InteractionHand.MAIN_HAND, sword);
        assertTrue(player.f_8941_.m_6261_(player, player.m_9236_(), sword, InteractionHand.MAIN_HAND).m_19077_());
        assertTrue(player.m_21205_().m_41619_());
        assertTrue(inventory.getStacksHandler("pocket_power").get().getStacks().getStackInSlot(0).m_150930_(ModItems.ETHEREAL_GREATSWORD.get()));

        press();
        assertTrue(EtherealGreatswordAbility.phased(player));
        assertTrue(inventory.unequip("pocket_power", 0).m_41619_());
        assertTrue(inventory.getStacksHandler("pocket_power").get().getStacks().getStackInSlot(0).m_150930_(ModItems.ETHEREAL_GREATSWORD.get()));
        player.m_21195_(ModEffects.PHASE.get());
        assertTrue(inventory.unequip("pocket_power", 0).m_150930_(ModItems.ETHEREAL_GREATSWORD.get()));
    }
}
