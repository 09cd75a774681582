// Stand-in of Minecraft 1.20.1 for running bellera here: the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN(Axis.Y, 0, -1, 0), UP(Axis.Y, 0, 1, 0), NORTH(Axis.Z, 0, 0, -1), SOUTH(Axis.Z, 0, 0, 1),
    WEST(Axis.X, -1, 0, 0), EAST(Axis.X, 1, 0, 0);

    private final Axis axis;
    final int stepX, stepY, stepZ;

    Direction(Axis axis, int x, int y, int z) { this.axis = axis; stepX = x; stepY = y; stepZ = z; }

    public Axis m_122434_() { return axis; } // getAxis

    public enum Axis { X, Y, Z }
}
