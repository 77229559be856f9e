/*
 * Draws a three-state button (normal, pressed, inactive) on a canvas and turns touch sequences
 * into click callbacks. Images come either as Drawables, which are drawn in their own bounds, or
 * as Bitmaps, which are drawn through scaleMatrix at the translated position x, y. Draw, onTouch
 * and most setters synchronize on lock, so state changes are ordered against drawing and touch
 * handling. A click needs an ACTION_DOWN inside the hit box, which sets pressed, followed by an
 * ACTION_UP inside it.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public class TouchButton extends TouchNode implements Touchable {

	public boolean visible = false;

	protected boolean pressed = false;

	protected boolean inactive = false;

	/**
	 * Only its getter and setter use this; neither draw nor onTouch reads it.
	 */
	protected boolean inactive_internal = false;

	public int tmp_x, tmp_y;

	public static final int NORMAL = 1;
	public static final int INACTIVE = 10;

	protected Paint paint = new Paint();

	/**
	 * Top-left corner in canvas coordinates, used both for the bitmap translation and for the
	 * touch hit box.
	 */
	public float x, y;
	protected Matrix scaleMatrix;
	/**
	 * Scaled and rounded from the normal image, e.g. a 120x48 bitmap at scale 1.5 gives 180x72;
	 * the hit box uses these values.
	 */
	public int width, height;
	public float scale;
	public Bitmap bb_normal, bb_pressed, bb_inactive;
	public Drawable b_normal, b_pressed, b_inactive;

	protected ClickListener listener;

	public Object lock = new Object();

	/**
	 * This path leaves scaleMatrix null and never calls setBounds, so each drawable must be
	 * positioned by its owner before it is drawn.
	 */
	public TouchButton(Drawable normal, Drawable pressed, Drawable disabled, float scale) {
		super();
		paint.setAntiAlias(true);

		b_normal = normal;
		b_pressed = pressed;
		b_inactive = disabled;
		width = Math.round(b_normal.getIntrinsicWidth() * scale);
		height = Math.round(b_normal.getIntrinsicHeight() * scale);
		this.scale = scale;
	}
	/**
	 * Width and height come from the normal bitmap only, so the pressed and disabled bitmaps are
	 * expected to share its size.
	 */
	public TouchButton(Bitmap normal, Bitmap pressed, Bitmap disabled, float scale) {
		super();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		scaleMatrix = new Matrix();

		bb_normal = normal;
		bb_pressed = pressed;
		bb_inactive = disabled;
		width = Math.round(bb_normal.getWidth() * scale);
		height = Math.round(bb_normal.getHeight() * scale);
		this.scale = scale;
		scaleMatrix.setScale(scale, scale);
	}
	
	/**
	 * All images stay null, so draw paints nothing and width and height stay 0, which means no
	 * touch can hit until the fields are set.
	 */
	public TouchButton() {
		super();
		paint.setAntiAlias(true);

	}
	
	public boolean getVisible() {
		synchronized(lock) {
			return visible;
		}
	}
	
	public void setVisible(boolean visible) {
		synchronized(lock) {
			this.visible = visible;
		}
	}

	public boolean getInactive() {
		synchronized(lock) {
			return inactive;
		}
	}
	
	public void setInactive(boolean inactive) {
		synchronized(lock) {
			this.inactive = inactive;
		}
	}
	
	
	public boolean getInactiveInternal() {
		return inactive_internal;
	}

	public void setInactiveInternal(boolean inactive) {
		inactive_internal = inactive;
	}

	public void setBbNormal(Bitmap normal) {
		synchronized(lock) {
			bb_normal = normal;
		}
	}

	public void setOnClickListener(ClickListener listener) {
		synchronized(lock) {
			this.listener = listener;
		}
	}
	
	/**
	 * Draws the GraphicsNode on the screen
	 * 
	 * @param canvas
	 */
	@Override
	public void draw(Canvas canvas) {

		synchronized(lock) {
			if (visible) {

				canvas.save();
				
				// Drawables carry their own bounds; only bitmaps need the translation
				if (b_normal == null) {
					canvas.translate(x, y);	
				}



				// Pressed takes priority over inactive. Each state prefers its Drawable and falls
				// back to its Bitmap, and if both are null nothing is drawn for that state.
				if(pressed) {



					if(b_pressed != null)
						b_pressed.draw(canvas);



					else if(bb_pressed != null)
						canvas.drawBitmap(bb_pressed, scaleMatrix, paint);

				} else if(inactive) {
					if(b_inactive != null)
						b_inactive.draw(canvas);
					else if(bb_inactive != null)
						canvas.drawBitmap(bb_inactive, scaleMatrix, paint);
				}  else {
					if(b_normal != null)
						b_normal.draw(canvas);
					else if(bb_normal != null)
						canvas.drawBitmap(bb_normal, scaleMatrix, paint);
				}

				canvas.restore();
			}
		}
	}

	/**
	 * React to touch event. If touch happens on this GraphicsNode return true which
	 * means that no other GraphicsNode needs to react to this touch. otherwise return false.
	 * 
	 * @param me
	 */
	@Override
	public boolean onTouch(MotionEvent me) {
		synchronized(lock) {
			// A pressed button keeps handling events after being hidden mid-press, so the release
			// can still clear pressed.
			if(pressed || visible) {

				boolean active = !inactive;
				if(!active)
					return false;
				switch(me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Strict comparisons exclude the edges: with x=100 and width=50, only 100 < X
					// < 150 counts as inside.
					if(
							me.getX() > x &&
							me.getX() < x + width &&
							me.getY() > y &&
							me.getY() < y + height) {
						pressed = true;
						return true;
					} 
					break;
				case MotionEvent.ACTION_UP:
					if(pressed) {
						pressed = false;
						// A release outside the box skips the click but still clears pressed and
						// consumes the event.
						if(	me.getX() > x &&
								me.getX() < x + width &&
								me.getY() > y &&
								me.getY() < y + height) {
							if(listener!= null) listener.onClick(me);
						}
						return true;
					}
				// When not pressed, ACTION_UP falls through to here and, like an unpressed MOVE,
				// ends with false.
				case MotionEvent.ACTION_MOVE:
					if(pressed)
						return true;
				}
			}
			return false;
		}
	}

}
