// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** nextDouble in [0, 1) */
    double m_188500_();

    default double nextDouble() { return m_188500_(); }

    /** nextInt(bound) in [0, bound) */
    int m_188503_(int bound);

    /** create(seed): java.util.Random's LCG, as vanilla's legacy source. */
    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public double m_188500_() { return r.nextDouble(); }
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
        };
    }

    /** create(): randomly seeded */
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }
}
