// Stand-in of Minecraft 1.20.1 for running bellera here: a chunk of a level (blocks live in the level's own map).
package net.minecraft.world.level.chunk;

public class ChunkAccess {
    public final int x;
    public final int z;

    public ChunkAccess(int x, int z) {
        this.x = x;
        this.z = z;
    }
}
