/*
 * A loading dialog showing two rings that spin in opposite directions. onCreate binds the rings
 * and builds the spin once the root is laid out. dismiss cancels it, and a later show() restarts
 * the existing set.
 */
package com.brisaro.common.dialogs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.common.R;
import com.brisaro.common.util.Utilities;

import java.lang.ref.WeakReference;

public class CustomProgressDialog extends Dialog 
{	
	public FrameLayout rootLayout;
	public ImageView outerRing; 
	public ImageView innerRing; 
	public AnimatorSet rotationAnimator;
	
	/**
	 * The context is read from the weak reference once, here, and the reference itself is not
	 * kept.
	 */
	public CustomProgressDialog(WeakReference<? extends Context> aContext) 
	{
		super(aContext.get(), R.style.a);	
	}	
	
	public CustomProgressDialog(Context aContext)
	{
		this(new WeakReference<Context>(aContext));
	}

	/**
	 * The outer ring turns clockwise and the inner ring counter-clockwise, one full turn every
	 * 1500 ms, repeating without end at constant speed.
	 */
	private void startRotation()
	{
		ObjectAnimator rotationAnimator1 = ObjectAnimator.ofFloat(outerRing, "rotation", 0f, 360f);
		rotationAnimator1.setDuration(1500);
		rotationAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator1.setInterpolator(new LinearInterpolator());
		
		ObjectAnimator rotationAnimator2 = ObjectAnimator.ofFloat(innerRing, "rotation", 0f, -360f);
		rotationAnimator2.setDuration(1500);
		rotationAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator2.setInterpolator(new LinearInterpolator());
		
		rotationAnimator = new AnimatorSet();
		rotationAnimator.playTogether(rotationAnimator2, rotationAnimator1);
		
		if (!rotationAnimator.isRunning())
		{
			rotationAnimator.start();
		}		
	}
	
	@Override
	public void dismiss()
	{
		// The null check covers a dismiss that happens before the post-layout rotation has been
		// built.
		if (rotationAnimator != null)
		{
			rotationAnimator.cancel();
		}
		
		super.dismiss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().getAttributes().windowAnimations = R.style.b;
		
		setContentView(R.layout.s);	
		
		rootLayout = (FrameLayout)findViewById(R.id.z9);
		outerRing = (ImageView)findViewById(R.id.y9);
		innerRing = (ImageView)findViewById(R.id.x9);
		
		// Rotation is built only after layout, so on the first show() the field is still null and
		// show skips the restart.
		Utilities.postAfterLayout(rootLayout, new Runnable()
		{ 
			@Override
			public void run() 
			{
				startRotation();				
			} 					
		});	
	}

	@Override
	public void show()
	{	
		super.show();
				
		// Restarts the set that dismiss cancelled when the same dialog is shown again.
		if (rotationAnimator != null &&
				!rotationAnimator.isRunning())
		{
			rotationAnimator.start();
		}
	}
}
