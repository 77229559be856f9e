/*
 * Draws a text label inside a rounded, outlined box and reports clicks on it, using the same
 * press-and-release hit test as TouchButton. The label text is held in bb_normal, while bb_pressed
 * and bb_inactive hold the text colours for those states; the normal state always uses white.
 * Drawing translates to x, y and then scales the canvas, so bounds is given in unscaled units
 * while width, height and the hit box are scaled. Draw, onTouch and the state setters synchronize
 * on lock.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.activities.GameBoard;
import com.brisaro.common.CommonApplication;

import unnamed.BitmapScaler;

public class TouchLabel extends TouchNode implements Touchable {

	public boolean visible = false;

	protected boolean pressed = false;

	protected boolean inactive = false;

	protected boolean inactive_internal = false;

	public int tmp_x, tmp_y;

	public static final int NORMAL = 1;
	public static final int INACTIVE = 10;

	protected Paint paint = new Paint();

	public float x, y;
	protected Matrix scaleMatrix;
	public int width, height;
	public float scale;

	/**
	 * Holds the label text; getText, setText and setBbNormal read or replace it.
	 */
	public String bb_normal;
	/**
	 * ARGB text colours passed to drawTextInBounds in the pressed and inactive states.
	 */
	public int bb_pressed, bb_inactive;

	/**
	 * Box rectangle in unscaled coordinates relative to x, y. The same RectF is drawn every frame,
	 * but width and height are computed only in the constructor, so changing bounds later moves
	 * the box without moving the hit box.
	 */
	public RectF bounds;

	protected ClickListener listener;

	public Object lock = new Object();
	
	
	/**
	 * Both follow screen density, e.g. density 2 gives a 16 px radius and a 0.4 px stroke. Because
	 * they are drawn under canvas.scale, they are then also multiplied by scale.
	 */
	float radius = 8 * GameApp.density;
	float strokeWidth = (float) ( .2 * GameApp.density);

	/**
	 * fontSize is multiplied by density only, e.g. 16 at density 2 gives a 32 px text size; scale
	 * reaches the text later through canvas.scale in draw. Width and height round the scaled
	 * bounds, e.g. 100x40 at scale 1.5 gives 150x60.
	 */
	public TouchLabel(String normal, int pressed, int disabled, int fontSize, RectF bounds, float scale) {
		super();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setTextSize(fontSize * GameApp.density);
		paint.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
		
		scaleMatrix = new Matrix();

		bb_normal = normal;
		bb_pressed = pressed;
		bb_inactive = disabled;
		
		this.bounds = bounds;
		width = Math.round(this.bounds.width() * scale);
		height = Math.round(this.bounds.height() * scale);
		this.scale = scale;
		scaleMatrix.setScale(scale, scale);
	}
	
	/**
	 * Bounds, text and scale stay unset and width and height stay 0, so onTouch registers no hit
	 * until they are assigned.
	 */
	public TouchLabel() {
		super();
		paint.setAntiAlias(true);
	}
	
	
	public String getText() {
		return bb_normal;
	}


	
	public void setText(String text) {
		bb_normal = text;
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
		synchronized(lock) {
			return inactive_internal;
		}
	}

	public void setInactiveInternal(boolean inactive) {
		synchronized(lock) {
			inactive_internal = inactive;			
		}

	}

	public void setBbNormal(String normal) {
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
				
				// Translating before scaling keeps x, y in screen units while bounds, radius and
				// stroke are multiplied by scale.
				canvas.translate(x, y);

				// All three branches draw the same box and differ only in the text colour handed
				// to drawTextInBounds.
				if(pressed) {

					canvas.scale(scale, scale);
					
					// The fill is drawn first and the white outline over it. The style is then set
					// back to FILL so the text is filled rather than outlined.
					paint.setStrokeWidth(4);
					
					paint.setStyle(Style.FILL);				
					paint.setColor(0xCC211F22);				
					canvas.drawRoundRect(bounds, radius, radius, paint);				
					paint.setStrokeWidth(strokeWidth);
					
					paint.setStyle(Style.STROKE);				
					paint.setColor(0xFFFFFFFF);			
					canvas.drawRoundRect(bounds, radius, radius, paint);
					
					paint.setStyle(Style.FILL);
					
					BitmapScaler.drawTextInBounds(GameBoard.screenHeight, canvas, paint, bb_normal, bounds, bb_pressed, paint.getTextSize());


				} else if(inactive) {					
					
					canvas.scale(scale, scale);
					
					paint.setStrokeWidth(4);
					
					paint.setStyle(Style.FILL);				
					paint.setColor(0xCC211F22);				
					canvas.drawRoundRect(bounds, radius, radius, paint);				
					paint.setStrokeWidth(strokeWidth);
					
					paint.setStyle(Style.STROKE);				
					paint.setColor(0xFFFFFFFF);			
					canvas.drawRoundRect(bounds, radius, radius, paint);
					
					paint.setStyle(Style.FILL);
					
					BitmapScaler.drawTextInBounds(GameBoard.screenHeight, canvas, paint, bb_normal, bounds, bb_inactive, paint.getTextSize());
			
				}  else {		
					
					canvas.scale(scale, scale);
					
					paint.setStrokeWidth(4);
					
					paint.setStyle(Style.FILL);				
					paint.setColor(0xCC211F22);				
					canvas.drawRoundRect(bounds, radius, radius, paint);				
					paint.setStrokeWidth(strokeWidth);

					paint.setStyle(Style.STROKE);				
					paint.setColor(0xFFFFFFFF);			
					canvas.drawRoundRect(bounds, radius, radius, paint);

					paint.setStyle(Style.FILL);

					BitmapScaler.drawTextInBounds(GameBoard.screenHeight, canvas, paint, bb_normal, bounds, 0xFFFFFFFF, paint.getTextSize());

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
			// The rules match TouchButton: a pressed label keeps receiving events after being
			// hidden, and touches on the edge count as outside because the comparisons are strict.
			if(pressed || visible) {

				boolean active = !inactive;
				if(!active)
					return false;
				switch(me.getAction()) {
				case MotionEvent.ACTION_DOWN:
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
						if(	me.getX() > x &&
								me.getX() < x + width &&
								me.getY() > y &&
								me.getY() < y + height) {
							if(listener!= null) listener.onClick(me);
						}
						return true;
					}
				// When not pressed, ACTION_UP falls through to here and returns false.
				case MotionEvent.ACTION_MOVE:
					if(pressed)
						return true;
				}
			}
			return false;
		}
	}

}
