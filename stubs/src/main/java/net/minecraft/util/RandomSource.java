// Stand-in of Minecraft 1.20.1 for running bellera here: a source of random numbers (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return of(new Random()); } // create

    private static RandomSource of(Random r) {
        return new RandomSource() {
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public double m_188500_() { return r.nextDouble(); }
            @Override public boolean m_188499_() { return r.nextBoolean(); }
            @Override public double m_188583_() { return r.nextGaussian(); }
        };
    }

    int m_188503_(int bound); // nextInt
    float m_188501_(); // nextFloat
    double m_188500_(); // nextDouble
    boolean m_188499_(); // nextBoolean
    double m_188583_(); // nextGaussian
}
