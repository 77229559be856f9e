/*
 * Callback that receives the MotionEvent of a click.
 */
package com.brisaro.blackjack.graphics;

import android.view.MotionEvent;

public interface ClickListener
{
	void onClick(MotionEvent e);
}
