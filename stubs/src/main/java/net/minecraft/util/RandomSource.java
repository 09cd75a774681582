// Stand-in of Minecraft 1.20.1 for running bellera here: a source of random numbers (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return of(new Random()); } // create

    static RandomSource m_216335_(long seed) { return of(new Random(seed)); } // create

    private static RandomSource of(Random r) {
        return new RandomSource() {
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public double m_188500_() { return r.nextDouble(); }
            @Override public boolean m_188499_() { return r.nextBoolean(); }
            @Override public double m_188583_() { return r.nextGaussian(); }
            @Override public void m_188584_(long seed) { r.setSeed(seed); }
        };
    }

    int m_188503_(int bound); // nextInt
    float m_188501_(); // nextFloat
    double m_188500_(); // nextDouble
    boolean m_188499_(); // nextBoolean
    double m_188583_(); // nextGaussian
    /** Restarts the numbers from the seed, so a level's or an entity's random (Level.f_46441_, Entity.f_19796_) gives known rolls. */
    void m_188584_(long seed); // setSeed
}
