/*
 * Touch button for a chip that draws its normal bitmap at (x, y) through scaleMatrix and, while
 * pressed, draws the pressed bitmap on top, all under the inherited lock.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ChipButton extends TouchButton   
{
	public ChipButton(Bitmap bb_normal, Bitmap bb_pressed)
	{
		super(bb_normal, bb_pressed, null, 1.0f);
	}
	
	public ChipButton(Bitmap bb_normal, Bitmap bb_pressed, Object tag, float amount)
	{
		super(bb_normal, bb_pressed, null, amount);
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		synchronized (lock)
		{
			if (this.visible)
			{
				canvas.save();
				canvas.translate(x, y);
				canvas.drawBitmap(bb_normal, scaleMatrix, paint);
				// The pressed bitmap is layered over the normal one rather than replacing it.
				if (pressed)
					canvas.drawBitmap(bb_pressed, scaleMatrix, paint);
				canvas.restore();
			}
		}
	}
}
