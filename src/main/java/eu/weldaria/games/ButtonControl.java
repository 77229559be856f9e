package eu.weldaria.games;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brisaro.blackjack.graphics.TouchButton;

/**
 * A board button of this generation: the older graphics.TouchButton (size, lock, drawing) with the
 * state the boards set by hand: state 1 normal, 2 pressed, 10 inactive; visibility View.VISIBLE or
 * INVISIBLE; its place as left/top (offline board) or x/y (tour board).
 */
public class ButtonControl extends TouchButton {

	public int state = NORMAL;
	public int visibility = View.INVISIBLE;
	public float left, top;
	public int offsetX, offsetY, labelX, labelY;
	public Drawable primaryDrawable, secondaryDrawable, drawable, pressedDrawable;

	/** Drawables: normal and pressed carry their bounds; inactive may be null. */
	public ButtonControl(Drawable inactive, Drawable normal, Drawable pressed) {
		super(normal, pressed, inactive, 1f);
		primaryDrawable = drawable = normal;
		secondaryDrawable = pressedDrawable = pressed;
	}

	/** Bitmaps drawn at x/y: up, down and, for buttons that can be disabled, inactive. */
	public ButtonControl(Bitmap up, Bitmap down, Bitmap inactive) {
		super(up, down, inactive, 1f);
	}

	@Override
	public void draw(Canvas canvas) {
		synchronized (lock) {
			visible = visibility == View.VISIBLE;
			pressed = state == 2;
			inactive = state == INACTIVE;
		}
		super.draw(canvas);
	}
}
