// Stand-in of Minecraft 1.20.1 for running bellera here: what a ray or a move hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public Vec3 m_82450_() { return location; } // getLocation
    public abstract Type m_6662_(); // getType

    public enum Type { MISS, BLOCK, ENTITY }
}
