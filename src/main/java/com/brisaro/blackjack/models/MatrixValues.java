/*
 * Reads an android Matrix once and keeps its overall scale and rotation angle.
 */
package com.brisaro.blackjack.models;

import android.graphics.Matrix;

public class MatrixValues {
    final public float scalex;
    public float skewy;
    final public float rScale;
    public float rAngle;

    public MatrixValues(Matrix matrix) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        this.scalex = matrixValues[Matrix.MSCALE_X];
        this.skewy = matrixValues[Matrix.MSKEW_Y];
        // Scale is the length of the first column, so a plain scale of 2 gives 2 and revertScale
        // 0.5.
        this.rScale = (float) Math.sqrt(scalex * scalex + skewy * skewy);
        // atan2 of skew-x over scale-x, turned into degrees and rounded to a whole number.
        this.rAngle = Math.round(Math.atan2(matrixValues[Matrix.MSKEW_X],
                matrixValues[Matrix.MSCALE_X]) * (180/Math.PI));
    }

    public float angle() {
        return rAngle;
    }

    public float revertScale() {
        return 1/rScale;
    }
}
