/*
 * Shows a chat message as a speech bubble beside a seat, with a pop-in and a fade-out. The
 * constructor styles the text, prepares both animators and defers positioning until the first
 * layout pass, when the view's size is known. Callers add the bubble to a parent and call show;
 * hide fades it out, after which the bubble removes itself from its parent.
 */
package com.brisaro.blackjack.views.ingame.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.interfaces.BlackjackCommonFontedTextView;
import com.brisaro.blackjack.models.EllipsizedChatMessage;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.BitmapScaledTextView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

public class ChatBubble extends BitmapScaledTextView implements BlackjackCommonFontedTextView
{
	public AnimatorSet showAnimator = new AnimatorSet();
	public AnimatorSet hideAnimator = new AnimatorSet();

	public ChatBubble(Context context, String text, final int side, final float y)
	{
		super(context);

		// The text first goes through EllipsizedChatMessage, and the view also caps it at two
		// lines with an end ellipsis.
		this.setText(new EllipsizedChatMessage(text).text());

		this.setTextColor(Color.BLACK);
		applyFont(this);

		// Side 0 uses the left bubble image; any other value uses the right one.
		setBackgroundResource(side == 0 ? R.drawable.chat_box_left : R.drawable.chat_box_right);
		// The pixel text size is taken from the height of the left bubble image, whichever side is
		// drawn.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, new BJImage(R.drawable.chat_box_left, getContext()).getSize().height);
		setGravity(Gravity.CENTER);
		setMaxLines(2);
		setEllipsize(TextUtils.TruncateAt.END);

		// Unspecified measure specs let the view compute its natural size from the text before the
		// padding below is applied.
		measure(0, 0);

		Image.Size size = new BJImage(side == 0 ? R.drawable.chat_box_left : R.drawable.chat_box_right, getContext()).getSize();

		// Horizontal padding is half the bubble image width on each side, keeping the text off the
		// image's edges.
		setPadding((int) (size.width / 2.0f), (int) getResources().getDimension(R.dimen.chat_bubble_top_padding), (int) (size.width / 2.0f), (int) getResources().getDimension(R.dimen.chat_bubble_top_padding));

		// Only scaleX changes when showing: the bubble grows from zero width to full over 333 ms,
		// BACK_OUT easing giving a slight overshoot.
		showAnimator.playTogether(
				ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f),
				ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.0f));
		showAnimator.setDuration(333);
		showAnimator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
		showAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override public void onAnimationStart(Animator animator)
			{
				// Resetting alpha to 1 makes a bubble faded by hideAnimator visible again; the
				// balloon sound plays with the pop.
				setAlpha(1.0f);
				new BJSound(R.raw.chat_balloon).play();
				super.onAnimationStart(animator);
			}

		});

		hideAnimator.playTogether(ObjectAnimator.ofFloat(this, "alpha", 0.0f),
				ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.0f));
		hideAnimator.setDuration(333);
		hideAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		hideAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override public void onAnimationEnd(Animator animator)
			{
				// The bubble detaches itself here, so after hiding it must be added to a parent
				// again before reuse.
				if (getParent() != null)
				{
					((ViewGroup) getParent()).removeView(ChatBubble.this);
				}
				super.onAnimationEnd(animator);
			}
		});

		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override public void onGlobalLayout()
			{
				// Width and height are 0 before layout, so the position is computed here and the
				// listener removed so this runs only once.
				ChatBubble.this.setX(computePosition(side,y).x);
				ChatBubble.this.setY(computePosition(side,y).y);
				ChatBubble.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Left bubbles scale from their right edge, right bubbles from their left edge.
				ChatBubble.this.setPivotX(side == 0 ? getWidth() : 0);
			}
		});

	}

	public void hide()
	{
		hideAnimator.start();
	}

	/**
	 * For side 0, x = -0.85 × width, leaving 15% of the bubble right of x = 0, and y centers the
	 * bubble on the given y. Example: width 200, height 60, y 300 gives (-170, 270).
	 */
	public final PointF computePosition(int side, float y)
	{
		return side == 0 ? new PointF(-getWidth() * 0.85f, y - getHeight() / 2) : new PointF(1.6f * y, y - getHeight() / 2);
	}

	public void show()
	{
		showAnimator.start();
	}

	@Override public void applyFont(TextView view)
	{
		BlackJackFont dialogFont = new BlackJackFont();
		dialogFont.applyFont(view);
	}
}
