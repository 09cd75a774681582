// Stand-in of Minecraft 1.20.1 for running bellera here: what a particle to show looks like.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_(); // getType
}
