// Stand-in of Minecraft 1.20.1 for running bellera here: how a block reacts to a piston.
package net.minecraft.world.level.material;

public enum PushReaction { NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY }
