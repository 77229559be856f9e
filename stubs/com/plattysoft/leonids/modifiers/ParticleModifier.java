// Part of the stand-in for the Leonids particle library (not served): a change applied to each
// particle as it ages.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

public interface ParticleModifier {
    void apply(Particle particle, long milliseconds);
}
