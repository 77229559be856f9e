/*
 * Draws an animated speech bubble, a triangle pointer plus a rounded rectangle, whose geometry
 * comes from precomputed tables chosen by the constructor's index. The text setters measure the
 * string and stretch one edge of currentRect or previousRect away from closedRect by the text
 * width. The caller drives the animation by setting state and a progress from 0 to 1, and draw
 * maps each state's progress onto bubble alpha, text alpha and a rectangle blended between the
 * closed, previous and current shapes. state starts null and draw switches on it, so setState must
 * run before draw.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brisaro.common.CommonApplication;

import unnamed.BitmapScaler;

public class Speak extends GraphicsNode {
	
	public enum State {
		INVISIBLE,
		VISIBLE,
		FADE_IN,
		FADE_OUT,
		CHANGE_TEXT
	}
	
	/**
	 * Animation position from 0 to 1 within the current state; draw splits it into phases.
	 */
	public float progress;
	public State state;
	
	private Paint paint;
	
	private RectF closedRect;
	private Path trianglePath;
	
	private RectF currentRect;
	private RectF previousRect;
	private RectF transitionRect;
	
	private Rect previousTextBounds;
	private Rect currentTextBounds;
	
	private String currentText;
	private String previousText;
	
	/**
	 * True when the bubble widens rightward from closedRect, and false when it widens leftward.
	 */
	private boolean directionIsRight;

	public Speak(int index) {
		
		directionIsRight = AllPrecomputations.SPEAK_DIRECTION_IS_RIGHT[index];
				
		closedRect = AllPrecomputations.SPEAK_CLOSED_RECT[index];
		trianglePath = AllPrecomputations.SPEAK_TRIANGLE_PATHS[index];
		
		transitionRect = new RectF();
		
		currentTextBounds = new Rect();
		previousTextBounds = new Rect();
		
		// These are copies, so the text setters can move one edge without altering closedRect
		// itself.
		currentRect = new RectF(closedRect);
		previousRect = new RectF(closedRect);
		
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public void setCurrentText(String text) {
		currentText = text;
		
		BitmapScaler.measureText(AllPrecomputations.HEIGHT, text, 16, CommonApplication.getInstance().robotoSlabBoldTypeface, currentTextBounds);
		
		// Only the growing edge moves. For example, closedRect.right 100 and text 60 pixels wide
		// give currentRect.right 160, and the other edges stay as in closedRect.
		if (directionIsRight) {
			currentRect.right = closedRect.right + currentTextBounds.width();
		} else {
			currentRect.left = closedRect.left - currentTextBounds.width();
		}
	}
	
	public void setPreviousText(String text) {
		previousText = text;
		
		BitmapScaler.measureText(AllPrecomputations.HEIGHT, text, 16, CommonApplication.getInstance().robotoSlabBoldTypeface, previousTextBounds);
		
		if (directionIsRight) {
			previousRect.right = closedRect.right + previousTextBounds.width();
		} else {
			previousRect.left = closedRect.left - previousTextBounds.width();
		}
	}
	
	public String getPreviousText() {
		return previousText;
	}
	
	public String getCurrentText() {
		return currentText;
	}
	
	/**
	 * Sets up both shapes that a CHANGE_TEXT animation blends between, with a single call.
	 */
	public void setCurrentAndPreviousText(String currentText, String previousText) {
		this.currentText = currentText;
		this.previousText = previousText;
		
		BitmapScaler.measureText(AllPrecomputations.HEIGHT, currentText, 16, CommonApplication.getInstance().robotoSlabBoldTypeface, currentTextBounds);
		BitmapScaler.measureText(AllPrecomputations.HEIGHT, previousText, 16, CommonApplication.getInstance().robotoSlabBoldTypeface, previousTextBounds);
		
		if (directionIsRight) {
			currentRect.right = closedRect.right + currentTextBounds.width();
			previousRect.right = closedRect.right + previousTextBounds.width();
		} else {
			currentRect.left = closedRect.left - currentTextBounds.width();
			previousRect.left = closedRect.left - previousTextBounds.width();
		}
	}
	
	@Override
	public void draw(Canvas canvas) {

		switch (state) {
		case VISIBLE:
			drawBubble(canvas, currentText, 200, 255, currentRect);
			break;
		case FADE_IN:
			// The first half grows the empty bubble from closedRect toward currentRect while
			// bubble alpha rises to 200; progress 0.25 gives transProgress 0.5 and alpha 100. The
			// second half fades the text in, and progress 0.75 gives text alpha 127.
			if (progress <= 0.5f) {
				float transProgress = progress / 0.5f;
				
				BitmapScaler.interpolateRect(transitionRect, closedRect, currentRect, transProgress);
				
				drawBubble(canvas, null, (int)(200 * progress / 0.5f), 0, transitionRect);
			} else {
				drawBubble(canvas, currentText, 200, (int)(255 * (progress - 0.5f) / 0.5f), currentRect);
			}
			break;
		case CHANGE_TEXT:
			
			// There are three phases. The old text fades out from 0 to 0.25. The empty bubble then
			// reshapes from previousRect to currentRect from 0.25 to 0.75, where progress 0.5
			// gives transProgress 0.5. Finally the new text fades in from 0.75 to 1.
			if (progress <= 0.25f) {
				drawBubble(canvas, previousText, 200, 255 - (int)(255 * progress / 0.25f), previousRect);
			} else if (progress <= 0.75f){
				float transProgress = (progress - 0.25f) / 0.50f;
				
				BitmapScaler.interpolateRect(transitionRect, previousRect, currentRect, transProgress);
				drawBubble(canvas, null, 200, 0, transitionRect);
			} else {
				drawBubble(canvas, currentText, 200, (int)(255 * (progress - 0.75f) / 0.25f), currentRect);
			}
			
			break;
		case FADE_OUT:
			// This reverses FADE_IN: the text fades out in the first half at full bubble alpha,
			// then the empty bubble shrinks to closedRect while its alpha drops from 200 to 0.
			if (progress <= 0.5f) {
				drawBubble(canvas, currentText, 200,
						255 - (int)(255 * (progress - 0.0f) / 0.5f), currentRect);
			} else {				
				float transProgress = (progress - 0.5f) / 0.5f;
				
				BitmapScaler.interpolateRect(transitionRect, currentRect, closedRect, transProgress);
				drawBubble(canvas, null, 200 - (int)(200 * (progress - 0.5f) / 0.5f), 0, transitionRect);
			}
			break;				
		case INVISIBLE:
			break;
		}
	}

	/**
	 * The triangle and the rectangle share one white paint with bubbleAlpha. Text is drawn only
	 * when it is given and not fully transparent, so transition phases pass null to draw the bare
	 * bubble.
	 */
	private void drawBubble(Canvas canvas, String text, int bubbleAlpha, int textAlpha, RectF bounds) {
		paint.setARGB(bubbleAlpha, 255, 255, 255);
		paint.setStyle(Paint.Style.FILL);
		
		canvas.drawPath(trianglePath, paint);
		canvas.drawRoundRect(bounds, AllPrecomputations.SPEAK_CORNER_RADIUS, AllPrecomputations.SPEAK_CORNER_RADIUS, paint);
		
		if (text != null && textAlpha != 0) {
			BitmapScaler.drawTextInRect(AllPrecomputations.HEIGHT, canvas, paint, text, bounds, textAlpha, 0, 0, 0, 14);
		}
	}

}
