package com.brisaro.common.util;

import android.graphics.Bitmap;

/**
 * Seasonal (holiday) art. No seasonal set is installed in this build, so there is no background.
 */
public class SeasonalUtils {

    public static Bitmap getSeasonalBackground() {
        return null;
    }
}
