// Stand-in of Minecraft 1.20.1 for running bellera here: marks hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
