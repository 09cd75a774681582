// Stand-in of Minecraft 1.20.1 for running bellera here: a message to a packet listener.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {}
