// Stand-in for the svgandroid library (not served): a parsed SVG as a Picture and its limits,
// drawn by the served AndroidSVG library.
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;

public class SVG {
    private final Picture picture;
    private final RectF limits;

    SVG(Picture picture, RectF limits) {
        this.picture = picture;
        this.limits = limits;
    }

    public Picture getPicture() {
        return picture;
    }

    /** The box the drawing takes: the document's view box, or its size from the origin. */
    public RectF getLimits() {
        return limits;
    }
}
