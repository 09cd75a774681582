// Stand-in of Minecraft 1.20.1 for running bellera here: a kind of particle, by name.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String name;

    public ParticleType(String name) { this.name = name; }

    @Override public String toString() { return "minecraft:" + name; }
}
