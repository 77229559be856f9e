/*
 * Horizontal scroll view that tells a HorizontalListScrollListener about every scroll change
 * before the standard handling runs.
 */
package com.brisaro.blackjack.views.ingame.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.brisaro.blackjack.interfaces.HorizontalListScrollListener;

public class ChatHorizontalListView extends HorizontalScrollView
{
	public HorizontalListScrollListener scrollListener;

	public void setOnScrollListener(HorizontalListScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	@Override public void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// The listener is called without a check, so setOnScrollListener must be called before the
		// view can scroll.
		scrollListener.onScroll();
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public ChatHorizontalListView(Context context)
	{
		super(context);
	}

	public ChatHorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ChatHorizontalListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
