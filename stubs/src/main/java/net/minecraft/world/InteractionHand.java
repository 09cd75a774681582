// Stand-in of Minecraft 1.20.1 for running bellera here: which hand.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
