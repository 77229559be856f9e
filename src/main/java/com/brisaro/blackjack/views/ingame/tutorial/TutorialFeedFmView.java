/*
 * Shows a balloon with text supplied by the caller. It fades in 1555 ms after construction, pins
 * itself to the top right below the menu button as it starts showing, and fades out 3300 ms later.
 */
package com.brisaro.blackjack.views.ingame.tutorial;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;

import eu.weldaria.games.R;

public class TutorialFeedFmView extends TutorialBalloonView
{
	public TutorialFeedFmView(Context context, String text)
	{
		super(context);

		setText(text);
		applyBalloonBackground(BalloonType.UP, BalloonType.LEFT);

		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				fadeIn();
			}
		}, 1555);
	}

	@Override
	public void onShowStart()
	{
		super.onShowStart();

		// For a 100 px wide button: width 240, top margin 92, right margin 1 and pivot at (216,
		// 4).
		float mainButtonSize = new BJImage(R.drawable.ingame_menu_button, context).getSize().width;
		int balloonWidth = (int) (mainButtonSize * 2.4f);
		setWidth(balloonWidth);
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = Gravity.TOP | Gravity.RIGHT;
		((FrameLayout.LayoutParams) getLayoutParams()).topMargin = (int) (mainButtonSize * 0.92f);
		((FrameLayout.LayoutParams) getLayoutParams()).rightMargin = (int) (balloonWidth * 0.005f);
		setPivotX(balloonWidth * 0.9f);
		setPivotY(mainButtonSize * 0.04f);

		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				fadeOut();
			}
		}, 3300);
	}
}
