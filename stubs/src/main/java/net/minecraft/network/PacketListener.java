// Stand-in of Minecraft 1.20.1 for running bellera here: the receiver of packets on one side.
package net.minecraft.network;

public interface PacketListener {}
