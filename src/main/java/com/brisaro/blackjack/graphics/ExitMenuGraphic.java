/*
 * Pop-up menu with three labels, Cancel, Stand Up and Exit, right-aligned and stacked down from 50
 * density-scaled pixels. standUpVisible() and standUpInVisible() show or hide Stand Up and
 * re-stack the labels below it. Drawing and touch handling act only while visible is true. A touch
 * keeps the menu open only if some label's onTouch returns true; while hidden, touches clear every
 * pressed flag.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.activities.GameBoard;

public class ExitMenuGraphic extends TouchNode implements Touchable
{
	public TouchLabel cancel = new TouchLabel("Cancel",-3342490,-3092272,20,new RectF(0,0,125 * GameApp.density,39 * GameApp.density),GameBoard.uiScale);
	public TouchLabel standup = new TouchLabel("Stand Up",-3342490,-3092272,20,new RectF(0,0,125 * GameApp.density,39 * GameApp.density),GameBoard.uiScale);
	public TouchLabel exit = new TouchLabel("Exit",-3342490,-3092272,20,new RectF(0,0,125 * GameApp.density,39 * GameApp.density),GameBoard.uiScale);
	public boolean visible;
	
	public ExitMenuGraphic()
	{
		super();
		// All three x positions use cancel.width, so the labels share one right edge 7 scaled
		// pixels from the screen edge.
		cancel.x = GameBoard.screenWidth - cancel.width - 7 * GameApp.density * GameBoard.uiScale;
		standup.x = GameBoard.screenWidth - cancel.width - 7 * GameApp.density * GameBoard.uiScale;
		exit.x = GameBoard.screenWidth - cancel.width - 7 * GameApp.density * GameBoard.uiScale;
		// The menu starts without Stand Up, with Exit directly under Cancel.
		this.standUpInVisible();
		cancel.visible = true;
		exit.visible = true;
	}
	
	public void standUpVisible()
	{
		cancel.y = 50 * GameApp.density * GameBoard.uiScale;
		// Each label is placed one cancel.height below the one above. Example: at density 2 and
		// uiScale 1, Cancel sits at y 100, with Stand Up and Exit following down the screen.
		standup.y = cancel.y + cancel.height;
		exit.y = standup.y + cancel.height;
		standup.visible = true;
		standup.inactive = false;
	}
	
	public void standUpInVisible()
	{
		cancel.y = 50 * GameApp.density * GameBoard.uiScale;
		exit.y = cancel.y + cancel.height;
		standup.visible = false;
		standup.inactive = true;
	}

	@Override
	public void draw(Canvas canvas) 
	{
		super.draw(canvas);
		if(visible)
		{
			cancel.draw(canvas);
			standup.draw(canvas);
			exit.draw(canvas);
		}
	}

	@Override
	public boolean onTouch(MotionEvent e) 
	{
		if(visible)
		{
			// The short-circuit OR stops at the first label that returns true, so the labels after
			// it do not see the event.
			visible = cancel.onTouch(e) || standup.onTouch(e) || exit.onTouch(e);
		}
		else
		{
			cancel.pressed = false;
			standup.pressed = false;
			exit.pressed = false;
		}
		return visible;
	}
}
