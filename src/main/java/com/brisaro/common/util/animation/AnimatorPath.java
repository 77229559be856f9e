package com.brisaro.common.util.animation;

import android.graphics.Path;

/**
 * A path in window coordinates built from moves, lines and cubic curves, for PathWrapperView.
 */
public class AnimatorPath {
    private final Path path = new Path();

    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    public void curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        path.cubicTo(c0X, c0Y, c1X, c1Y, x, y);
    }

    public Path getPath() {
        return path;
    }
}
