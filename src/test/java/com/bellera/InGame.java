package com.bellera;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PowerState;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.GameHost;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import top.theillusivec4.curios.common.CuriosInventory;

/** What the job tests share: the mod loaded by the start's path on a new world, one player logged in, the key, ticks. */
abstract class InGame {
    protected GameHost host;
    protected ServerPlayer player;
    protected ServerLevel level;

    @BeforeEach
    void start() {
        host = GameHost.load();
        host.saves.clear(); // a new world
        host.startServer();
        player = host.login("Dev");
        level = player.m_284548_();
    }

    @AfterEach
    void stop() { host.stopServer(); }

    /** Presses and releases the power key (Y), then lets the message reach the server and its work run. */
    protected void press() {
        Minecraft.m_91087_().keyPress(89);
        Minecraft.m_91087_().keyRelease(89);
        ticks(2);
    }

    protected void ticks(int n) {
        for (int i = 0; i < n; i++) host.tick();
    }

    /** Puts the item into the pocket_power slot and returns the live stack worn there. */
    protected ItemStack wear(Item item) {
        CuriosInventory inventory = CuriosInventory.of(player);
        assertTrue(inventory.equip("pocket_power", 0, new ItemStack(item)));
        return inventory.getStacksHandler("pocket_power").get().getStacks().getStackInSlot(0);
    }

    /** The entity type the game registers under the id, e.g. {@code Zombie z = spawn(type("minecraft:zombie"), 2.5, 64, 0.5)}. */
    @SuppressWarnings("unchecked")
    protected static <T extends Entity> EntityType<T> type(String id) {
        return (EntityType<T>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
    }

    /** A vex with its AI off, so it stays where it is put and attacks nobody. */
    protected Vex vex(double x, double y, double z) {
        Vex vex = spawn(EntityType.VEX, x, y, z);
        vex.m_21557_(true); // setNoAi
        return vex;
    }

    /** The ticks left of the player's shared power cooldown. */
    protected long remaining() { return PowerState.get(host.server).remaining(host.server, player.m_20148_()); }

    /** The last message shown to the player (chat or action bar). */
    protected String lastMessage() { return player.shownMessages.get(player.shownMessages.size() - 1).getString(); }

    /** An entity of the type added to the player's level at x, y, z. */
    protected <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, y, z);
        assertTrue(level.m_7967_(entity));
        return entity;
    }
}
