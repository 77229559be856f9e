/*
 * Wraps a SeekBar inflated from a layout in a frame whose measured height always equals the seek
 * bar's. Child clipping is turned off, so parts of the seek bar can draw outside these bounds.
 * Both constructors inflate the same layout through initViews.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.brisaro.common.R;

public class CustomView_Seekbar extends FrameLayout
{
	public Context context;

	public SeekBar seekBar;

	//==================================================================================================================

	@SuppressWarnings("unused")
	public CustomView_Seekbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CustomView_Seekbar(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	//==================================================================================================================

	public final void initViews()
	{
		//Inflate and configure layout
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (layoutInflater != null)
		{
			layoutInflater.inflate(R.layout.u, this, true);
		}

		// The field stays null if no inflater was available, and onMeasure checks for that.
		seekBar = (SeekBar)findViewById(R.id.Qc);
	}

	//==================================================================================================================

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();

		//Allow children to draw outside the view bounds
		setClipChildren(false);
		setClipToPadding(false);
	}

	//==================================================================================================================

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		//Force the height to be exactly that of the seekbar
		if(seekBar != null && getMeasuredHeight() != seekBar.getMeasuredHeight())
			setMeasuredDimension(getMeasuredWidth(), seekBar.getMeasuredHeight());
	}

	//==================================================================================================================

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}
}
