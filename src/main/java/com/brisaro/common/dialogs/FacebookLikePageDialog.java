/*
 * Shows a full-window prompt asking the user to like a Facebook page, plays an entrance animation
 * and reports a like to a FacebookLikePageListener. onCreate sets up the window, looks up the
 * views, wires the taps and starts the animation. The exit button and the outer layout dismiss the
 * dialog, while the like button and its container run a bounce and then report the like. onStop
 * cancels every animator set still held and clears the references. Sounds play through the
 * application on start and when the like button begins to appear.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.FacebookLikePageListener;

public class FacebookLikePageDialog extends Dialog
{

	private Button					btn_exit, btn_like;
	private AnimatorSet				anim0, anim1, anim2, anim3, btnAnim;
	private FacebookLikePageListener	listener;
	private ImageView				bg_bottom, bg_middle, txt_topT, txt_topB, txt_middle, txt_bottom;
	private RelativeLayout			containerLayout, parentLayout;
	private DisplayMetrics			metrics;

	public FacebookLikePageDialog( Context context )
	{
		super( context, R.style.c );
	}

	/**
	 * Builds three phases that anim0 plays in order after a 333 ms delay. First the backgrounds
	 * fade in over 100 ms. Next the two top images slide in from opposite screen edges over 950 ms
	 * while other elements fade in. Last the like button pops in and the top image nudges. The
	 * longest pieces add up to 333 + 100 + 950 + 1250 = 2633 ms.
	 */
	private void animateMeBaby()
	{

		anim0 = new AnimatorSet();
		anim1 = new AnimatorSet();
		anim2 = new AnimatorSet();
		anim3 = new AnimatorSet();

		// SET INVIS
		ObjectAnimator.ofFloat( btn_like, "alpha", 0f ).setDuration( 0 ).start();
		// Zero-duration animators apply the start values at once, so nothing shows during the
		// start delay; the top image's translationY is also reset because the last phase shifts
		// it.
		ObjectAnimator.ofFloat( btn_exit, "alpha", 0f ).setDuration( 0 ).start();
		ObjectAnimator.ofFloat( bg_bottom, "alpha", 0f ).setDuration( 0 ).start();
		ObjectAnimator.ofFloat( bg_middle, "alpha", 0f ).setDuration( 0 ).start();
		ObjectAnimator.ofFloat( txt_topT, "alpha", 0f ).setDuration( 0 ).start();
		ObjectAnimator.ofFloat( txt_topB, "alpha", 0f ).setDuration( 0 ).start();
		ObjectAnimator.ofFloat( txt_middle, "alpha", 0f ).setDuration( 0 ).start();
		ObjectAnimator.ofFloat( txt_bottom, "alpha", 0f ).setDuration( 0 ).start();
		ObjectAnimator.ofFloat( txt_topT, "translationY", 0f ).setDuration( 0 ).start();

		// 1 BACKGROUND
		Animator bgB = ObjectAnimator.ofFloat( bg_bottom, "alpha", 0f, 1f ).setDuration( 100 );
		bgB.setInterpolator( new AccelerateInterpolator() );

		Animator bgM = ObjectAnimator.ofFloat( bg_middle, "alpha", 0f, 1f ).setDuration( 100 );
		bgM.setInterpolator( new AccelerateInterpolator() );

		anim1.playTogether( bgB, bgM );

		// 2 SLIDE TOP IN


		Animator posT = ObjectAnimator.ofFloat( txt_topT, "translationX", metrics.widthPixels, 0 ).setDuration( 950 );
		// Starting offsets are the full screen width in pixels, placing one image just off the
		// right edge and the other just off the left.
		Animator posB = ObjectAnimator.ofFloat( txt_topB, "translationX", -metrics.widthPixels, 0 ).setDuration( 950 );
		Animator fadeT = ObjectAnimator.ofFloat( txt_topT, "alpha", 0f, 1f ).setDuration( 150 );
		Animator fadeB = ObjectAnimator.ofFloat( txt_topB, "alpha", 0f, 1f ).setDuration( 150 );

		Animator fadeM = ObjectAnimator.ofFloat( txt_middle, "alpha", 0f, 1f ).setDuration( 550 );
		Animator fadeBotTxt = ObjectAnimator.ofFloat( txt_bottom, "alpha", 0f, 1f ).setDuration( 450 );
		Animator fadeERR = ObjectAnimator.ofFloat( btn_exit, "alpha", 0f, 1f ).setDuration( 450 );

		anim2.playTogether( posT, posB, fadeT, fadeB, fadeM, fadeBotTxt, fadeERR );


		// 3
		Animator pingBtn1 = ObjectAnimator.ofFloat( btn_like, "alpha", 0f, 1f ).setDuration( 850 );

		pingBtn1.addListener( new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart( Animator animation )
			{
				// Plays as the button starts fading in, which is when the third phase begins.
				CommonApplication.playSound( 29 );
				super.onAnimationStart( animation );
			}
		} );


		// Scale overshoots to 1.3, settles at 1, dips to 0.8 and returns to 1 over 1250 ms.
		ObjectAnimator pingBtnSclX = ObjectAnimator.ofFloat( btn_like, "scaleX", 0f, 1.3f, 1f, .80f, 1f ).setDuration( 1250 );
		ObjectAnimator pingBtnSclY = ObjectAnimator.ofFloat( btn_like, "scaleY", 0f, 1.3f, 1f, .80f, 1f ).setDuration( 1250 );
		pingBtn1.setInterpolator( new BounceInterpolator() );

		// Offsets are in dp multiplied by density. At density 2 the top image moves to -26 px and
		// then 8 px across, and to -10 px and then -8 px up.
		Animator slideUpX = ObjectAnimator.ofFloat( txt_topT, "translationX",
				0, -13 * metrics.density, 4 * metrics.density ).setDuration( 700 ); // top txt
		Animator slideUpY = ObjectAnimator.ofFloat( txt_topT, "translationY",
				0, -5 * metrics.density, -4 * metrics.density ).setDuration( 500 ); // top txt
		slideUpX.setInterpolator( new BounceInterpolator() );
		slideUpY.setInterpolator( new BounceInterpolator() );

		anim3.playTogether( pingBtn1, pingBtnSclX, pingBtnSclY, slideUpX, slideUpY );

		anim0.playSequentially( anim1, anim2, anim3 );
		anim0.setStartDelay( 333 );
		anim0.start();

	}

	View.OnClickListener likeAction = new View.OnClickListener()
	{

		@Override
		public void onClick( View v )
		{

			// A new set is built on each tap; the like is reported only when the x-scale animation
			// ends, about 700 ms after the tap.
			btnAnim = new AnimatorSet();
			Animator xAni = ObjectAnimator.ofFloat( btn_like, "scaleX", 0.91f, 1.2f, 1.0f ).setDuration( 700 );
			Animator yAni = ObjectAnimator.ofFloat( btn_like, "scaleY", 0.91f, 1.2f, 1.0f ).setDuration( 700 );
			xAni.setInterpolator( new BounceInterpolator() );
			yAni.setInterpolator( new BounceInterpolator() );
			btnAnim.playTogether( xAni, yAni );

			xAni.addListener( new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd( Animator animation )
				{
					super.onAnimationEnd( animation );
					emitFacebookLike();
				}
			} );
			btnAnim.start();
		}
	};

	View.OnClickListener dismissAction = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			dismiss();
		}
	};

	/**
	 * Nothing is reported if no listener was added.
	 */
	private void emitFacebookLike()
	{
		if ( listener != null )
			listener.onFacebookLike();
	}

	public void addDialogListener( FacebookLikePageListener listener )
	{
		this.listener = listener;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setCancelable( true );
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		// Metrics are read before animateMeBaby, whose offsets depend on screen width and density.
		this.metrics = CommonApplication.getInstance().getDisplayMetrics();
		this.getWindow().getAttributes().windowAnimations = R.style.b;

		setContentView( R.layout.C );


		btn_like = (Button)findViewById( R.id.I0 );
		btn_exit = (Button)findViewById( R.id.H0 );
		containerLayout = (RelativeLayout)findViewById( R.id.x1 );
		parentLayout = (RelativeLayout)findViewById( R.id.N8 );

		bg_bottom = (ImageView)findViewById( R.id.A0 );
		bg_middle = (ImageView)findViewById( R.id.B0 );
		txt_middle = (ImageView)findViewById( R.id.kc );
		txt_topT = (ImageView)findViewById( R.id.mc );
		txt_topB = (ImageView)findViewById( R.id.lc );
		txt_bottom = (ImageView)findViewById( R.id.jc );


		btn_exit.setOnClickListener( dismissAction );
		parentLayout.setOnClickListener( dismissAction );
		containerLayout.setOnClickListener( likeAction );
		btn_like.setOnClickListener( likeAction );

		animateMeBaby();

	}

	@Override
	public void onStart()
	{
		super.onStart();
		CommonApplication.playSound( 1 );
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Each set is cancelled, has its listeners removed, is ended and then released. The null
		// checks cover a stop before the sets were built and a button set that no tap ever
		// created.
		if ( anim0 != null )
		{
			anim0.cancel();
			anim0.removeAllListeners();
			anim0.end();
			anim0 = null;
		}
		if ( anim1 != null )
		{
			anim1.cancel();
			anim1.removeAllListeners();
			anim1.end();
			anim1 = null;
		}
		if ( anim2 != null )
		{
			anim2.cancel();
			anim2.removeAllListeners();
			anim2.end();
			anim2 = null;
		}
		if ( anim3 != null )
		{
			anim3.cancel();
			anim3.removeAllListeners();
			anim3.end();
			anim3 = null;
		}
		if ( btnAnim != null )
		{
			btnAnim.cancel();
			btnAnim.removeAllListeners();
			btnAnim.end();
			btnAnim = null;
		}
	}


}
