// Stand-in of Minecraft 1.20.1 for running bellera here: a click on a slot of an open container.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundContainerClickPacket implements Packet<ServerGamePacketListener> {
    private final int containerId, slotNum, buttonNum;

    public ServerboundContainerClickPacket(int containerId, int slotNum, int buttonNum) {
        this.containerId = containerId; this.slotNum = slotNum; this.buttonNum = buttonNum;
    }

    public int getContainerId() { return containerId; }
    public int getSlotNum() { return slotNum; }
    public int getButtonNum() { return buttonNum; }
}
