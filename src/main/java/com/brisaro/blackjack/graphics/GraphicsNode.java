/*
 * Drawing element whose draw method is empty, so drawing it has no effect.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Canvas;

public class GraphicsNode {
    public void draw(Canvas c) {
    }
}
