package com.brisaro.common.graphics;

/**
 * Screen size in landscape terms (width the longer side), set once the display is known.
 */
public class AllPrecomputations {
    public static int screenWidth;
    public static int screenHeight;

    public static void init(int width, int height) {
        screenWidth = Math.max(width, height);
        screenHeight = Math.min(width, height);
    }
}
