/*
 * Shows avatar result text in a given fill color with a black outline, sized from the avatar
 * placeholder image.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.views.ingame.StrokedTextView;

import eu.weldaria.games.R;

public class TournamentAvatarResultText extends StrokedTextView
{
	public TournamentAvatarResultText(Context context, int color, String text)
	{
		super(context);
		// Text height is 36% of the placeholder height, and it is set before setupPaints so the
		// stroke width comes from this size.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, (new BJImage(R.drawable.tournament_avatar_placeholder, getContext())).getSize().height * 0.36f);

		setupPaints(color);
		setText(text);
	}

	@Override
	public void setupPaints(int fillColor)
	{
		// Outline scales with the text: a 100 px placeholder gives size 36 and a stroke of 36 / 30
		// = 1.2, truncated to 1 px.
		int strokeWidth = (int) (getTextSize() / 30.0f);

		strokePaint.setTypeface(getTypeface());
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(Color.argb(255, 0, 0, 0));
		strokePaint.setAntiAlias(true);

		fillPaint.setTypeface(getTypeface());
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(fillColor);
	}
}
