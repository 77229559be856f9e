/*
 * Models one drawable particle whose position is stored as a fraction of the canvas size. Each
 * frame, updatePhysics moves it by its velocity and the pending force, then lowers alpha by
 * fadeRate times dt. draw then paints the bitmap centered and scaled at that point.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

class Particle {
	
	public PointF position;
	public PointF velocity;
	public PointF force;
	public PointF startPosition;
	public float alpha;
	public float damping = 4.0f;
	public float fadeRate;
	public float scale;
	
	public Bitmap bitmap;
	public Matrix matrix;
	public Paint paint;
	
	public Particle(PointF position, PointF velocity, PointF force, Bitmap bitmap) {
		super();
		this.force = force;
		this.velocity = velocity;
		this.position = position;
		this.startPosition = position;
		alpha = 1.0f;
		paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setStyle(Paint.Style.FILL);
    	paint.setFilterBitmap(true);
    	matrix = new Matrix();
    	this.bitmap = bitmap;
    	// Shifts the bitmap by half its size so drawing centers it on the particle's position.
    	matrix.setTranslate(-bitmap.getWidth()/2, -bitmap.getHeight()/2);
    	fadeRate = 0.6f;
    	scale = 0.5f;
	}
	
	public boolean isDead() {
		// Dead once alpha drops below zero; with fadeRate 0.6 that takes just over 1.67 time
		// units.
		return alpha < 0;
	}
	
	public void draw(Canvas g, int w, int h) {
		g.save();
		if(alpha < 0) {
			paint.setAlpha(0);
		} else {
			paint.setAlpha((int) (255 * alpha));
		}
		
		// Position is multiplied by the canvas size, so (0.5, 0.5) lands at the center.
		g.translate(position.x * w, position.y * h);
		if(bitmap != null) {
			g.scale(scale, scale);
			g.drawBitmap(bitmap, matrix, paint);
		}
		g.restore();
	}
	
	public void updatePhysics(float dt) {
		// Constant-acceleration step: displacement is v·dt + ½·f·dt², and velocity then gains
		// f·dt.
		position.x += (velocity.x * dt + force.x * dt * dt * 0.5);
		position.y += (velocity.y * dt + force.y * dt * dt * 0.5);
		
		velocity.x += force.x * dt;
		velocity.y += force.y * dt;
		
		alpha -= fadeRate * dt;
		// Force is cleared after each step, so it must be set again before the next update to keep
		// acting.
		force.x = 0.0f;
		force.y = 0.0f;
	}
	
	public void updateAndDraw(float dt, Canvas g, int w, int h) {
		updatePhysics(dt);
		draw(g, w, h);
	}

}
