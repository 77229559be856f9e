package com.brisaro.blackjack.graphics;

import android.view.MotionEvent;

/**
 * Touch contract for TouchNode subclasses. Returning true stops the event at that node.
 */
public interface Touchable {

	/**
	 * Triggers view touch event. If touch happens on this GraphicsNode return true which
	 * means that no other GraphicsNode needs to react to this touch. otherwise return false.
	 * 
	 * @param event
	 */	
	abstract boolean onTouch(MotionEvent event);
}
