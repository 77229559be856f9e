/*
 * Sets a particle's scale from its age: from up to start, to from end on, and a straight line
 * between.
 */
package unnamed;

import com.plattysoft.leonids.Particle;
import com.plattysoft.leonids.modifiers.ParticleModifier;

/**
 * Grows (or shrinks) a particle from one scale to another between two ages, in milliseconds.
 */
public class PulseModifier implements ParticleModifier {
    private final float from;
    private final float to;
    private final long start;
    private final long end;

    public PulseModifier(float from, float to, long start, long end) {
        this.from = from;
        this.to = to;
        this.start = start;
        this.end = end;
    }

    @Override
    public void apply(Particle particle, long milliseconds) {
        if (milliseconds <= start) {
            particle.scale = from;
        } else if (milliseconds >= end) {
            particle.scale = to;
        } else {
            // With from 1, to 2, start 100 and end 500, at 300 ms the scale is 1 + 1 * 200 / 400 =
            // 1.5. The float difference keeps the division from truncating. The branches above
            // mean end > start here, so it never divides by zero.
            particle.scale = from + (to - from) * (milliseconds - start) / (end - start);
        }
    }
}
