// Stand-in of Minecraft 1.20.1 for running bellera here: left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
