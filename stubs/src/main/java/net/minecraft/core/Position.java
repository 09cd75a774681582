// Stand-in of Minecraft 1.20.1 for running bellera here: a point in space.
package net.minecraft.core;

public interface Position {
    double m_7096_(); // x
    double m_7098_(); // y
    double m_7094_(); // z
}
