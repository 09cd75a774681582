// Stand-in of Minecraft 1.20.1 for running bellera here: a player's connection as seen by the server.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public interface ServerPlayerConnection {
    ServerPlayer m_142253_(); // getPlayer

    void m_9829_(Packet<?> packet); // send
}
