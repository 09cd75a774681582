// Stand-in of Minecraft 1.20.1 for running bellera here: what caused a move.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
