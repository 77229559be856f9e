// Part of the stand-in for the Leonids particle library (not served): moves a particle's alpha
// from one value to another between two ages.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

public class AlphaModifier implements ParticleModifier {
    private final int initialValue;
    private final int finalValue;
    private final long startMillis;
    private final long endMillis;

    public AlphaModifier(int initialValue, int finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public void apply(Particle particle, long milliseconds) {
        if (milliseconds < startMillis) {
            particle.alpha = initialValue;
        } else if (milliseconds > endMillis) {
            particle.alpha = finalValue;
        } else {
            float fraction = (milliseconds - startMillis) / (float) (endMillis - startMillis);
            particle.alpha = (int) (initialValue + (finalValue - initialValue) * fraction);
        }
    }
}
