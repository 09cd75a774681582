// Stand-in of Minecraft 1.20.1 for running bellera here: the client's receiver of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {}
