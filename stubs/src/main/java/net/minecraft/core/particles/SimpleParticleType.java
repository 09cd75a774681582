// Stand-in of Minecraft 1.20.1 for running bellera here: a particle kind without options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String name) { super(name); }

    @Override public SimpleParticleType m_6012_() { return this; }
}
