// Stand-in of Minecraft 1.20.1 for running bellera here: a player's game connection (in process; packets are recorded).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ServerGamePacketListenerImpl implements ServerPlayerConnection {
    public final MinecraftServer server;
    public ServerPlayer f_9743_; // player
    /** Packets sent to this player's client, oldest first. */
    public final List<Packet<?>> sent = new ArrayList<>();
    /** Set by a teleport until the client takes the place and look it was sent (awaitingPositionFromClient). */
    public boolean awaitingTeleport;

    /** Attaches a new connection to the player (sets player.connection). */
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    @Override
    public ServerPlayer m_142253_() { // getPlayer
        return f_9743_;
    }

    @Override
    public void m_9829_(Packet<?> packet) { // send
        sent.add(packet);
    }

    /** The client's respawn request: a dead player comes back through the player list; a living one stays as it is. */
    public void handleClientCommand(ServerboundClientCommandPacket packet) {
        if (packet.getAction() == ServerboundClientCommandPacket.Action.PERFORM_RESPAWN && f_9743_.m_21223_() <= 0.0F)
            server.m_6846_().respawn(f_9743_, false);
    }

    /** A click on a slot of the player's open menu. */
    public void m_5914_(ServerboundContainerClickPacket packet) { // handleContainerClick
        AbstractContainerMenu menu = f_9743_.f_36096_;
        if (packet.getContainerId() != menu.f_38840_) return;
        menu.clicked(packet.getSlotNum(), packet.getButtonNum(), f_9743_);
        menu.m_38946_();
    }

    /** Drops one or all of the selected stack, or swaps the stacks of both hands; digging is not handled here. */
    public void m_7502_(ServerboundPlayerActionPacket packet) { // handlePlayerAction
        ItemStack selected = f_9743_.m_21205_();
        switch (packet.getAction()) {
            case DROP_ITEM, DROP_ALL_ITEMS -> {
                boolean all = packet.getAction() == ServerboundPlayerActionPacket.Action.DROP_ALL_ITEMS;
                if (!selected.m_41619_()) f_9743_.m_36176_(selected.m_41620_(all ? selected.m_41613_() : 1), true);
            }
            case SWAP_ITEM_WITH_OFFHAND -> {
                f_9743_.m_8061_(EquipmentSlot.MAINHAND, f_9743_.m_6844_(EquipmentSlot.OFFHAND));
                f_9743_.m_8061_(EquipmentSlot.OFFHAND, selected);
            }
            default -> { }
        }
        f_9743_.f_36096_.m_38946_();
    }

    /** Moves and turns the player; the client takes both. */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) { // teleport
        f_9743_.m_7678_(x, y, z, yaw, pitch);
        awaitingTeleport = true;
    }
}
