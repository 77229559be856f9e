/*
 * Holds either a bitmap or a text string and draws it at a given point with alpha, uniform scale
 * and rotation applied about its centre. Alpha and scale start at 0 and visible starts false, so
 * nothing appears until setVisible, setAlpha and setScale are called.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brisaro.common.CommonApplication;

public class Sprite {
	
	private String text;
	private Bitmap image;
	Paint paint = new Paint();
	
	float scale;
	float alpha;
	private float rotation;
	
	public Rect bounds;
	
	
	
	public Bitmap getImage() {
		return image;
	}


	public void setImage(Bitmap image) {
		this.image = image;
	}


	public float getRotation() {
		return rotation;
	}


	public void setRotation(float rotation) {
		this.rotation = rotation;
	}


	public Sprite(Bitmap image) {
		paint.setColor(0xFF000000);
		this.image = image;
		// Image sprites get no bounds; only the text branch of draw reads bounds.
		alpha = 0;
		scale = 0;
	}
	
	
	/**
	 * Text sprites measure their bounds once, here. setText does not remeasure, so bounds keep the
	 * size of the first string.
	 */
	public Sprite(String text, int fillColor, int fontSize) {
		paint.setColor(fillColor);
		paint.setTextSize(fontSize);
		paint.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
		paint.setAntiAlias(true);
		
		this.text = text;
		alpha = 0;
		scale = 0;
		rotation = 0;
		
		bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
	}
	
	public float getScale() {
		return scale;
	}


	public void setScale(float scale) {
		this.scale = scale;
	}


	public float getAlpha() {
		return alpha;
	}


	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}


	public void setText(String text) {
		this.text = text;
	}


	public void draw(Canvas canvas, float x, float y) {
		if (visible) {
			// save and restore keep the translate, scale and rotate steps from carrying over into
			// later drawing on the same canvas.
			canvas.save();
			
			if (image != null) {
				// alpha is a 0 to 1 fraction mapped onto 0 to 255; for example, 0.5 gives 127.
				paint.setAlpha((int) (alpha * 0xFF));
				
				canvas.translate(x, y);
				// Moving to the centre before scaling and rotating, then moving back by half the
				// size, makes both transforms pivot around the image centre.
				canvas.translate(0.5f * image.getWidth(), 0.5f * image.getHeight());
				canvas.scale(scale, scale);
				canvas.rotate(rotation);
				canvas.translate(-0.5f * image.getWidth(), -0.5f * image.getHeight());
				canvas.drawBitmap(image,  0.0f, 0.0f, paint);
			}
			
			if (text != null) {
				paint.setAlpha((int) (alpha * 0xFF));
				
				canvas.translate(x, y);
				canvas.translate(0.5f * bounds.width(), 0.5f * bounds.height());
				canvas.scale(scale, scale);
				canvas.rotate(rotation);
				canvas.translate(-0.5f * bounds.width(), -0.5f * bounds.height());
				canvas.drawText(text,  0.0f, 0.0f, paint);
			}
			
			canvas.restore();			
		}
	}


	private boolean visible;
	
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	

}
