// Stand-in of Minecraft 1.20.1 for running bellera here: a player's game mode.
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
