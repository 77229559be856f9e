package com.brisaro.common.util;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;

/**
 * Hides the system bars (sticky immersive mode) and tells whether a display can do so.
 */
public class ImmersiveUtilities {

    public static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void hideSystemUi(Window window) {
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
    }

    public static boolean supportsImmersiveMode(Display display) {
        return display != null;
    }

    /**
     * True when this display has bars that hideSystemUi hides: the size it gives the app is
     * smaller than its real size.
     */
    public static boolean isImmersive(Display display) {
        if (!supportsImmersiveMode(display)) {
            return false;
        }
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return !size.equals(realSize);
    }
}
