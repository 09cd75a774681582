// Stand-in of Minecraft 1.20.1 for running bellera here: rotations about the unit axes.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252436_ = r -> new Quaternionf().rotationY(r); // YP

    Quaternionf m_252961_(float radians); // rotation

    default Quaternionf m_252977_(float degrees) { return m_252961_(degrees * ((float) Math.PI / 180F)); } // rotationDegrees
}
