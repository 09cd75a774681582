// Stand-in of Minecraft 1.20.1 for running bellera here: a player action: digging, dropping items, swapping hands.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;

/**
 * Carries no sequence number, unlike Minecraft's, whose constructor and getSequence include one.
 */
public class ServerboundPlayerActionPacket implements Packet<ServerGamePacketListener> {
    private final Action action;
    private final BlockPos pos;
    private final Direction direction;

    public ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction) { this.action = action; this.pos = pos; this.direction = direction; }

    public Action getAction() { return action; }
    public BlockPos getPos() { return pos; }
    public Direction getDirection() { return direction; }

    public enum Action { START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM, SWAP_ITEM_WITH_OFFHAND }
}
