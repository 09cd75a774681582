// Stand-in of Minecraft 1.20.1 for running bellera here: a command from the client (respawn after death, or ask for statistics).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundClientCommandPacket implements Packet<ServerGamePacketListener> {
    public enum Action { PERFORM_RESPAWN, REQUEST_STATS }

    private final Action action;

    public ServerboundClientCommandPacket(Action action) { this.action = action; }

    public Action getAction() { return action; }
}
