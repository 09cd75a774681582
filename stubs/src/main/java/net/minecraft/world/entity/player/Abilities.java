// Stand-in of Minecraft 1.20.1 for running bellera here: what a player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean f_35935_; // flying
    public boolean f_35936_; // mayfly
    public boolean instabuild;
    public boolean mayBuild = true;
}
