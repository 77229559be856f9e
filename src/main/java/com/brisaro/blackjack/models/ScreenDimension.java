/*
 * Computes screen width and height once and keeps them in a lazily built shared instance, whose
 * ratio decides whether the screen counts as narrow.
 */
package com.brisaro.blackjack.models;

import android.content.Context;
import android.content.res.Resources;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.util.ImmersiveUtilities;

public class ScreenDimension {

    /**
     * Screen Width in pixels
     */
    public final int width;

    /**
     * Screen Height in pixels
     */
    public final int height;

    /**
     * singleton
     */
    private static ScreenDimension screenDimensionInstance;

    /**
     * Singleton
     */
    private ScreenDimension (Context context) {

        DspMetrics displayMetrics = DspMetrics.getInstance(context);
        // Width is the larger of the computed width and the app display's heightPixels, so the
        // long side wins even in portrait; height is a fixed constant.
        width = Math.max(width(displayMetrics), CommonApplication.getInstance().getDisplayMetrics().heightPixels);
        height = Constants.DEVICE_SCREEN_HEIGHT;

    }


    public static ScreenDimension getInstance(Context context) {
        // Only the first call's context is used; later calls return the stored instance.
        if (screenDimensionInstance == null) {
            screenDimensionInstance = new ScreenDimension(context);
        }
        return screenDimensionInstance;
    }

    private int navigationBarHeight(Resources resources) {
        int navigationBarHeight = 0;
        // Looks up the system navigation_bar_height dimension by name; getIdentifier gives 0 when
        // absent, leaving the height 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    private int width(DspMetrics m) {

        if(ImmersiveUtilities.isImmersive(CommonApplication.getInstance().getDisplay()) == false) {
            return  m.widthPixels();
        } else {
            // In immersive mode the navigation bar height is added to the longer side.
            return Math.max(m.widthPixels(), m.heightPixels())+ navigationBarHeight(m.resources);
        }
    }

    public float ratio() {
        return (float) width / height;
    }

    public boolean hasSmallRatio() {
        // Below 1.45 counts as small, so 1280 over 1024 (1.25) is small and 1920 over 1080 (about
        // 1.78) is not.
        return ratio() < 1.45f;
    }

}
