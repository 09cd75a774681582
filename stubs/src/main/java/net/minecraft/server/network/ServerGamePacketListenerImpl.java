// Stand-in of Minecraft 1.20.1 for running bellera here: a player's game connection (in process; packets are recorded).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements ServerPlayerConnection {
    public final MinecraftServer server;
    public ServerPlayer f_9743_; // player
    /** Packets sent to this player's client, oldest first. */
    public final List<Packet<?>> sent = new ArrayList<>();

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

    /** Moves the player within its level. */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) { // teleport
        f_9743_.m_7678_(x, y, z, yaw, pitch);
    }
}
