/*
 * Runs a scratch-card popup game. onCreate closes the screen unless the user is online and logged
 * in and a cached scratches response with a price point exists; otherwise it builds the sounds,
 * two purchase dialogs and a scratch engine sized by screen class. The engine reports back through
 * a listener: touches play or stop sounds, state changes go to setUiState, count changes update
 * the sticker text, and running out of cards calls buyMoreHandler. At END, setUiState animates the
 * result and submits a ScratchRequestRequest to report the card, while buyScratch buys more cards
 * and feeds them to the engine. animatorSet holds the single running animation and is canceled
 * before each replacement.
 */
package com.brisaro.common.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.platform.requests.ScratchPurchaseRequest;
import com.brisaro.common.platform.requests.ScratchRequest;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralResponse.GeneralResponseCode;
import com.brisaro.common.platform.responses.ScratchesResponse;
import com.brisaro.common.platform.responses.ScratchesResponse.ScratchesResponseCode;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.ScratchTextView;
import com.brisaro.common.views.ScratchTextView.ScratchTextViewMode;
import com.brisaro.common.views.ScratchView;

import java.util.HashMap;

public class ScratchActivity extends PopUpActivity
{
	/**
	 * Container that receives the scratch view at child index 4 in onCreate.
	 */
	private FrameLayout scratchLayout;
	private ScratchView scratchView;
	/**
	 * Created in onCreate and passed to the ScratchView; rounds are started with resetRound and
	 * the current card's result is read through getResponse.
	 */
	private ScratchView.ScratchThreadEngine engine;
	/**
	 * Shown when the diamond balance is below the card price; its yes button returns result 5 and
	 * closes the screen.
	 */
	private YesNoDialog buyMoreDiamondsDialog;
	/**
	 * Confirms a card purchase; its yes button submits buyScratch to the executor.
	 */
	private YesNoDialog buyScratchDialog;
	private ImageView label;
	
	private ProgressBar progressBarScratch;
	
	private Button exitButton;
	private Button playAgain;
	private Button instantScratch;
	private Button buyMore;
	private MyTextView stickers;
	private ScratchTextView dynamicText1;
	private ScratchTextView dynamicText2;
	
	/**
	 * The one animation set currently playing; each state change cancels it before replacing it,
	 * and onDestroy cancels it last.
	 */
	private AnimatorSet animatorSet;
	
	/**
	 * True only until the first READY state plays the delayed intro pulse; later READY states snap
	 * the views back to their rest values instead.
	 */
	private boolean isStart;
	
	/**
	 * Null before onCreate builds it and after onDestroy releases it, which is why playSound and
	 * stopSound check it.
	 */
	private CommonSoundManager soundManager;
	
	/**
	 * Margins in dp before scaling by the screen-class factor, e.g. 201 * 1.5 = 301.5 dp on a
	 * large screen.
	 */
	private static int marginLeft = 201;
	private static int marginTop = 32;
	
	/**
	 * Posted when the engine reports a touch down; plays sound key 0, which stopSound(0) ends on
	 * touch up.
	 */
	private Runnable startScratchSoundRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			playSound(0);
		}
	};
	
	/**
	 * Plays the sound under the given key from the map built in onCreate; does nothing once the
	 * manager is gone.
	 */
	private void playSound(int resource)
	{
		if (soundManager != null)
			soundManager.play(resource);
	}
	
	/**
	 * Posted on touch up, stopping the key 0 sound started on touch down.
	 */
	private Runnable endScratchSoundRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			stopSound(0);
		}
	};
	
	/**
	 * Stops the sound under the given key; skipped when the manager is null.
	 */
	private void stopSound(int resource)
	{
		if (soundManager != null)
			soundManager.stop(resource);
	}
	
	/**
	 * Played at END when the card's amount_won is not zero.
	 */
	private Runnable winSoundRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			playSound(1);
		}
	};
	
	/**
	 * Played from the intro animation's repeat listener when the repeat counter is even.
	 */
	private Runnable winUpToSoundRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			playSound(5);
		}
	};
	
	/**
	 * Played at END when amount_won is zero.
	 */
	private Runnable loseSoundRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			playSound(2);
		}
	};
	
	/**
	 * Played on every call to buyMoreHandler, before either dialog opens.
	 */
	private Runnable buySoundRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			playSound(3);
		}
	};
	
	/**
	 * Also shows the instant-scratch button again, since its own click hides it.
	 */
	private Runnable playAgainSoundRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			playSound(4);
			instantScratch.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Clears the inherited density flag before delegating to super, so the base class already sees
	 * the new value during attach.
	 */
	public void attachBaseContext(Context newBase)
	{
		applyDensityChanges = false;
		super.attachBaseContext(newBase);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Ensures the first READY state plays the intro pulse rather than the reset.
		isStart = true;
		
		// Later steps read scratchPricePointResponse without null checks, so returning here keeps
		// them from running on missing data.
		if (!CommonApplication.isOnlineAndLoggedIn() ||
		    CommonApplication.getInstance().getScratchesResponse() == null ||
		    CommonApplication.getInstance().getScratchesResponse().scratchPricePointResponse == null)
		{
			finish();
			return;
		}
		setContentView(R.layout.h);
		
		// Keys 0 to 5 are the integers the sound runnables pass to playSound and stopSound;
		// changing a key here needs the matching change there.
		HashMap<Integer, CommonSoundResource> mediaResources = new HashMap<Integer, CommonSoundResource>();
		mediaResources.put(0, new CommonSoundResource(R.raw.L));
		mediaResources.put(1, new CommonSoundResource(R.raw.M));
		mediaResources.put(2, new CommonSoundResource(R.raw.J));
		mediaResources.put(3, new CommonSoundResource(R.raw.I));
		mediaResources.put(4, new CommonSoundResource(R.raw.K));
		mediaResources.put(5, new CommonSoundResource(R.raw.j));
		
		// Load callbacks post the progress bar runnables with runOnUiThread, so the bar is changed
		// only on the UI thread whichever thread calls them.
		soundManager = new CommonSoundManager(new CommonSoundManager.CommonSoundManagerListener()
		{
			@Override
			public void onSoundLoaded()
			{
				runOnUiThread(hideProgressBarRunnable);
			}
			
			@Override
			public void onLoadStarted()
			{
				runOnUiThread(showProgressBarRunnable);
			}
		}, mediaResources, 0.7f);
		
		// The message has $2 replaced by the formatted price and $1 by the ticket count.
		buyMoreDiamondsDialog = new YesNoDialog(ScratchActivity.this, getString(R.string.f4), getString(R.string.e4)
		    .replace("$2", FormatMoney.format(CommonApplication.getInstance().getScratchesResponse().scratchPricePointResponse.price))
		    .replace("$1", String.valueOf(CommonApplication.getInstance().getScratchesResponse().scratchPricePointResponse.tickets)));
		
		buyMoreDiamondsDialog.addYesNoDialogListener(new YesNoDialogListener()
		{
			@Override
			public void onNo()
			{
			}
			
			@Override
			public void onYes()
			{
				// Returns result code 5 to the activity that started this one and closes, leaving
				// the next step to that caller.
				setResult(5);
				finish();
			}
		});
		
		// $1 receives the raw price and $2 the formatted ticket count.
		buyScratchDialog = new YesNoDialog(ScratchActivity.this, getString(R.string.a0)
		    .replace("$1", String.valueOf(CommonApplication.getInstance().getScratchesResponse().scratchPricePointResponse.price))
		    .replace("$2", FormatMoney.format(CommonApplication.getInstance().getScratchesResponse().scratchPricePointResponse.tickets)));
		
		buyScratchDialog.addYesNoDialogListener(new YesNoDialogListener()
		{
			@Override
			public void onNo()
			{
			}
			
			@Override
			public void onYes()
			{
				// buyScratch makes a blocking request and posts its UI work back with
				// runOnUiThread, so it is run through the executor.
				executor.submit(buyScratch);
			}
		});
		
		exitButton = (Button) findViewById(R.id.J2);
		playAgain = (Button) findViewById(R.id.f9);
		instantScratch = (Button) findViewById(R.id.i5);
		buyMore = (Button) findViewById(R.id.g1);
		stickers = (MyTextView) findViewById(R.id.Nb);
		dynamicText1 = (ScratchTextView) findViewById(R.id.v2);
		dynamicText2 = (ScratchTextView) findViewById(R.id.w2);
		label = (ImageView) findViewById(R.id.q5);
		
		dynamicText1.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());
		dynamicText2.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());
		
		progressBarScratch = (ProgressBar) findViewById(R.id.v9);
		
		exitButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		playAgain.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Plays key 4 and shows the instant-scratch button again; resetRound then starts a
				// new round, whose state arrives through onStateChanged.
				runOnUiThread(playAgainSoundRunnable);
				
				engine.resetRound();
			}
		});
		
		buyMore.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				buyMoreHandler();
			}
		});
		
		scratchLayout = (FrameLayout) findViewById(R.id.ka);
		
		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Scale factor for the scratch card, by screen size class
		float modificator;
		// Only the size bits of screenLayout are compared; e.g. an xlarge screen gives 2.0, and
		// small, normal or undefined sizes give 1.0.
		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
		{
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				modificator = 2.0f;
				break;
			
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				modificator = 1.5f;
				break;
			
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
			default:
				modificator = 1.0f;
				break;
		}
		
		// The fourth argument is 30 dp converted to pixels and truncated, e.g. 90 px at density
		// 3.0; the other numbers are passed as written.
		engine = new ScratchView.ScratchThreadEngine(modificator,
		    4, 2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f,
		        CommonApplication.getInstance().getResources().getDisplayMetrics()), 1.0f, soundManager);
		
		// Each callback posts its work with runOnUiThread because it touches views or sounds.
		engine.setListener(new ScratchView.ScratchThreadEngineListener()
		{
			@Override
			public void onTouchDown()
			{
				runOnUiThread(startScratchSoundRunnable);
			}
			
			@Override
			public void onTouchUp()
			{
				runOnUiThread(endScratchSoundRunnable);
			}
			
			@Override
			public void onStateChanged(final ScratchView.ScratchThreadEngineState state)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						setUiState(state);
					}
				});
			}
			
			// The engine has no card left for a round, so the purchase flow is offered.
			@Override
			public void onNeedsResponses()
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						buyMoreHandler();
					}
				});
			}
			
			// A bonus first pulses the sticker counter from scale 1 to 1.8 and back over 500 ms,
			// then the new count is shown.
			@Override
			public void onCountChanged(final int stickersCount, final boolean isBonus)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (isBonus)
						{
							Animator scaleX = ObjectAnimator.ofFloat(stickers, "scaleX", 1f, 1.8f, 1f).setDuration(500);
							scaleX.setInterpolator(new LinearInterpolator());
							Animator scaleY = ObjectAnimator.ofFloat(stickers, "scaleY", 1f, 1.8f, 1f).setDuration(500);
							scaleY.setInterpolator(new LinearInterpolator());
							
							AnimatorSet animSet = new AnimatorSet();
							animSet.playTogether(scaleX, scaleY);
							animSet.start();
						}
						stickers.setText(String.valueOf(stickersCount));
					}
				});
			}
		});
		scratchView = new ScratchView(this, engine);
		// The hardware layer is used only when the application flag asks for it.
		if (CommonApplication.getInstance().useHardwareLayers)
		{
			scratchView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		// Cached responses are handed over before resetRound starts the first round and before the
		// engine's view size is read below.
		engine.addResponses(CommonApplication.getInstance().getScratchesResponse().scratchesResponse);
		engine.resetRound();
		
		// Size comes from the engine and margins are scaled by modificator; e.g. on a normal
		// screen at density 2.0, leftMargin = 201 * 1 * 2 = 402 px and topMargin = 64 px.
		LayoutParams layoutParams = new LayoutParams(engine.getViewWidth(), engine.getViewHeight());
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		Resources resources = CommonApplication.getInstance().getResources();
		layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ScratchActivity.marginLeft * modificator,
		    resources.getDisplayMetrics());
		layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ScratchActivity.marginTop * modificator,
		    resources.getDisplayMetrics());
		// Inserted at child index 4 so the card sits between the layout's existing children;
		// addView throws IndexOutOfBoundsException if the layout has fewer than four.
		scratchLayout.addView(scratchView, 4, layoutParams);
		
		// The button hides itself after one use; it comes back on play again or after a successful
		// purchase.
		instantScratch.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				engine.drawSparkLines();
				instantScratch.setVisibility(View.GONE);
			}
		});
		
	}
	
	/**
	 * A balance equal to the price counts as enough, e.g. 10 diamonds and a price of 10 opens the
	 * buy dialog rather than the top-up dialog.
	 */
	public void buyMoreHandler()
	{
		runOnUiThread(buySoundRunnable);
		if (CommonApplication.getInstance().getMainResponse().diamonds >= CommonApplication.getInstance().getScratchesResponse().scratchPricePointResponse.price)
		{
			buyScratchDialog.show();
		}
		else
		{
			buyMoreDiamondsDialog.show();
		}
	}
	
	/**
	 * This can run after the early finish in onCreate, when dialogs and sounds were never built,
	 * so each release is guarded by a null check.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (buyMoreDiamondsDialog != null)
		{
			buyMoreDiamondsDialog.hide();
			buyMoreDiamondsDialog.cancel();
			buyMoreDiamondsDialog = null;
		}
		if (buyScratchDialog != null)
		{
			buyScratchDialog.hide();
			buyScratchDialog.cancel();
			buyScratchDialog = null;
		}
		if (animatorSet != null)
		{
			animatorSet.cancel();
			animatorSet = null;
		}
		
		if (soundManager != null)
		{
			soundManager.release();
			soundManager = null;
		}
	}
	
	/**
	 * Called on the UI thread from the engine listener; only READY, END and SCRATCHING are
	 * handled, and other states change nothing.
	 */
	public void setUiState(ScratchView.ScratchThreadEngineState state)
	{
		switch (state)
		{
			case READY:
			{
				if (animatorSet != null)
				{
					animatorSet.cancel();
				}
				
				// Intro: both texts scale 1 to 1.3 and back, 500 ms per pass, repeat count 3
				// giving four passes (2 s) after a 1 s delay.
				if (isStart)
				{
					ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(dynamicText1, "scaleX", 1f, 1.3f);
					scaleX1.setDuration(500).setRepeatCount(3);
					scaleX1.setRepeatMode(Animation.REVERSE);
					scaleX1.setInterpolator(new LinearInterpolator());
					
					ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(dynamicText1, "scaleY", 1f, 1.3f).setDuration(500);
					scaleY1.setRepeatCount(3);
					scaleY1.setRepeatMode(Animation.REVERSE);
					scaleY1.setInterpolator(new LinearInterpolator());
					
					ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(dynamicText2, "scaleX", 1f, 1.3f).setDuration(500);
					scaleX2.setRepeatCount(3);
					scaleX2.setRepeatMode(Animation.REVERSE);
					scaleX2.setInterpolator(new LinearInterpolator());
					
					ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(dynamicText2, "scaleY", 1f, 1.3f).setDuration(500);
					scaleY2.setRepeatCount(3);
					scaleY2.setRepeatMode(Animation.REVERSE);
					scaleY2.setInterpolator(new LinearInterpolator());
					
					// onAnimationRepeat fires three times with count 0, 1 and 2, so key 5 plays
					// twice; onAnimationEnd, which also follows a cancel, resets count to 0 for
					// the next run.
					scaleY2.addListener(new Animator.AnimatorListener()
					{
						
						@Override
						public void onAnimationStart(Animator animation)
						{
						}
						
						@Override
						public void onAnimationRepeat(Animator animation)
						{
							if (count % 2 == 0)
							{
								Log.d("repeat", String.valueOf(count));
								runOnUiThread(winUpToSoundRunnable);
							}
							count++;
						}
						
						@Override
						public void onAnimationEnd(Animator animation)
						{
							count = 0;
						}
						
						@Override
						public void onAnimationCancel(Animator animation)
						{
						}
					});
					
					AnimatorSet animatorSet2 = new AnimatorSet();
					animatorSet2.setStartDelay(1000);
					animatorSet2.playTogether(scaleX1, scaleY1, scaleX2, scaleY2);
					
					animatorSet = animatorSet2;
					animatorSet.start();
					isStart = false;
				}
				else
				{
					// Zero-duration animators snap the play-again button and texts to scale 1 and
					// the scratch view's alphaEnd and scaleEnd to 0, undoing the END effects.
					AnimatorSet animatorSet2 = new AnimatorSet();
					animatorSet2.playTogether(ObjectAnimator.ofFloat(playAgain, "scaleX", 1f).setDuration(0),
							ObjectAnimator.ofFloat(playAgain, "scaleY", 1f).setDuration(0),
							ObjectAnimator.ofInt(scratchView, "alphaEnd", 0).setDuration(0),
							ObjectAnimator.ofFloat(scratchView, "scaleEnd", 0f).setDuration(0),
							ObjectAnimator.ofFloat(dynamicText1, "scaleX", 1f).setDuration(0),
							ObjectAnimator.ofFloat(dynamicText1, "scaleY", 1f).setDuration(0),
							ObjectAnimator.ofFloat(dynamicText2, "scaleX", 1f).setDuration(0),
							ObjectAnimator.ofFloat(dynamicText2, "scaleY", 1f).setDuration(0)
							);
					
					animatorSet = animatorSet2;
					animatorSet.start();
				}
				
				playAgain.setVisibility(View.GONE);
				label.setVisibility(View.VISIBLE);
				
				dynamicText1.setText(getString(R.string.h4));
				// $1 is replaced with the formatted scratch_max_win from the main response.
				dynamicText2.setText(getString(R.string.i4).replace("$1", FormatMoney.format(CommonApplication.getInstance().getMainResponse().scratch_max_win)));
				dynamicText1.setMode(ScratchTextViewMode.NORMAL);
				dynamicText2.setMode(ScratchTextViewMode.NORMAL);
			}
				break;
			
			case END:
			{
				// Tracked each time a card reaches END, before the result is shown.
				AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.SCRATCH_CARD);
				
				// Chooses the final text scale below, 1.25 for a win and 1.1 otherwise.
				boolean isWinner = engine.getResponse().amount_won > 0 ? true : false;
				
				playAgain.setVisibility(View.VISIBLE);
				label.setVisibility(View.GONE);
				
				// A losing card shows amount_almost_won; a winning card shows amount_won.
				if (engine.getResponse().amount_won == 0)
				{
					dynamicText1.setText(getString(R.string.b4));
					dynamicText2.setText(getString(R.string.c4).replace("$1", FormatMoney.format(engine.getResponse().amount_almost_won)));
					runOnUiThread(loseSoundRunnable);
				}
				else
				{
					dynamicText1.setText(getString(R.string.j4));
					dynamicText2.setText(getString(R.string.k4).replace("$1", FormatMoney.format(engine.getResponse().amount_won)));
					runOnUiThread(winSoundRunnable);
				}
				
				if (animatorSet != null)
				{
					animatorSet.cancel();
				}
				// Pulses the play-again button between scale 1.05 and 1 with no end.
				AnimatorSet fastSet = new AnimatorSet();
				ValueAnimator transformX = ObjectAnimator.ofFloat(playAgain, "scaleX", 1.05f, 1f).setDuration(500);
				transformX.setRepeatCount(ValueAnimator.INFINITE);
				transformX.setRepeatMode(ValueAnimator.REVERSE);
				
				ValueAnimator transformY = ObjectAnimator.ofFloat(playAgain, "scaleY", 1.05f, 1f).setDuration(500);
				transformY.setRepeatCount(ValueAnimator.INFINITE);
				transformY.setRepeatMode(ValueAnimator.REVERSE);
				
				fastSet.playTogether(transformX, transformY);
				
				AnimatorSet fullSet = new AnimatorSet();
				
				// For each text, progress runs 0 to 1 in 500 ms while mode jumps to the NORMAL_TO_
				// variant; then progress swings 1 to 0.5 forever with the final WIN or LOSE mode,
				// played in sequence.
				AnimatorSet textSet = new AnimatorSet();
				Animator textWin = ObjectAnimator.ofFloat(dynamicText1, "progress", 0, 1).setDuration(500);
				Animator textWinLabel = ObjectAnimator.ofObject(dynamicText1, "mode", TypeEvaluators.OBJECT,
						(engine.getResponse().amount_won == 0) ? ScratchTextViewMode.NORMAL_TO_LOSE : ScratchTextViewMode.NORMAL_TO_WIN)
						.setDuration(0);
				
				ValueAnimator textWinX = ObjectAnimator.ofFloat(dynamicText1, "progress", 1, 0.5f).setDuration(500);
				textWinX.setRepeatMode(ValueAnimator.REVERSE);
				textWinX.setRepeatCount(ValueAnimator.INFINITE);
				Animator textWinLabelX = ObjectAnimator.ofObject(dynamicText1, "mode", TypeEvaluators.OBJECT,
						(engine.getResponse().amount_won == 0) ? ScratchTextViewMode.LOSE : ScratchTextViewMode.WIN).setDuration(0);
				
				AnimatorSet textFunny1 = new AnimatorSet();
				textFunny1.playTogether(textWin, textWinLabel);
				AnimatorSet textFunny2 = new AnimatorSet();
				textFunny2.playTogether(textWinX, textWinLabelX);
				textSet.playSequentially(textFunny1, textFunny2);
				
				AnimatorSet textSet2 = new AnimatorSet();
				Animator textWin2 = ObjectAnimator.ofFloat(dynamicText2, "progress", 0, 1).setDuration(500);
				Animator textWinLabel2 = ObjectAnimator.ofObject(dynamicText2, "mode", TypeEvaluators.OBJECT,
						(engine.getResponse().amount_won == 0) ? ScratchTextViewMode.NORMAL_TO_LOSE : ScratchTextViewMode.NORMAL_TO_WIN)
						.setDuration(0);
				
				ValueAnimator textWin2X = ObjectAnimator.ofFloat(dynamicText2, "progress", 1, 0.5f).setDuration(500);
				textWin2X.setRepeatMode(ValueAnimator.REVERSE);
				textWin2X.setRepeatCount(ValueAnimator.INFINITE);
				Animator textWinLabelX2 = ObjectAnimator.ofObject(dynamicText2, "mode", TypeEvaluators.OBJECT,
						(engine.getResponse().amount_won == 0) ? ScratchTextViewMode.LOSE : ScratchTextViewMode.WIN).setDuration(0);
				
				AnimatorSet textFunny3 = new AnimatorSet();
				textFunny3.playTogether(textWin2, textWinLabel2);
				AnimatorSet textFunny4 = new AnimatorSet();
				textFunny4.playTogether(textWin2X, textWinLabelX2);
				textSet2.playSequentially(textFunny3, textFunny4);
				
				AnimatorSet textSet1 = new AnimatorSet();
				textSet1.playTogether(textSet, textSet2);
				
				// alphaEnd swings 127 to 255 forever, while scaleEnd goes 1, 1.2, 1, 1.2 in 500 ms
				// and repeats twice reversing, 1.5 s in total.
				ValueAnimator transformEndScratchViewX = ObjectAnimator.ofInt(scratchView, "alphaEnd", 127, 255).setDuration(500);
				transformEndScratchViewX.setRepeatCount(ValueAnimator.INFINITE);
				transformEndScratchViewX.setRepeatMode(ValueAnimator.REVERSE);
				
				ValueAnimator transformEndScratchViewY = ObjectAnimator.ofFloat(scratchView, "scaleEnd", 1, 1.2f, 1, 1.2f).setDuration(500);
				transformEndScratchViewY.setRepeatCount(2);
				transformEndScratchViewY.setRepeatMode(ValueAnimator.REVERSE);
				
				Animator isWinnerAnimator1 = ObjectAnimator.ofFloat(dynamicText1, "scaleX", 1, isWinner ? 1.25f : 1.1f).setDuration(500);
				isWinnerAnimator1.setInterpolator(new LinearInterpolator());
				
				Animator isWinnerAnimator2 = ObjectAnimator.ofFloat(dynamicText1, "scaleY", 1, isWinner ? 1.25f : 1.1f).setDuration(500);
				isWinnerAnimator2.setInterpolator(new LinearInterpolator());
				
				Animator isWinnerAnimator3 = ObjectAnimator.ofFloat(dynamicText2, "scaleX", 1, isWinner ? 1.25f : 1.1f).setDuration(500);
				isWinnerAnimator3.setInterpolator(new LinearInterpolator());
				
				Animator isWinnerAnimator4 = ObjectAnimator.ofFloat(dynamicText2, "scaleY", 1, isWinner ? 1.25f : 1.1f).setDuration(500);
				isWinnerAnimator4.setInterpolator(new LinearInterpolator());
				
				// Because several children repeat infinitely, this set never ends by itself; it
				// stops only when the next state change or onDestroy cancels it.
				fullSet.playTogether(fastSet, textSet1, transformEndScratchViewX, transformEndScratchViewY, isWinnerAnimator1, isWinnerAnimator2, isWinnerAnimator3, isWinnerAnimator4);
				animatorSet = fullSet;
				animatorSet.start();
				// The finished card's id is reported once its result animation has started.
				executor.submit(new ScratchRequestRequest(engine.getResponse().id));
			}
				break;
			
			// Applies the same snap-back as a later READY and resets both text modes, but keeps
			// the current text.
			case SCRATCHING:
			{
				AnimatorSet animatorSet2 = new AnimatorSet();
				animatorSet2.playTogether(ObjectAnimator.ofFloat(playAgain, "scaleX", 1f).setDuration(0),
				    ObjectAnimator.ofFloat(playAgain, "scaleY", 1f).setDuration(0),
				    ObjectAnimator.ofInt(scratchView, "alphaEnd", 0).setDuration(0),
				    ObjectAnimator.ofFloat(scratchView, "scaleEnd", 0f).setDuration(0),
				    ObjectAnimator.ofFloat(dynamicText1, "scaleX", 1f).setDuration(0),
				    ObjectAnimator.ofFloat(dynamicText1, "scaleY", 1f).setDuration(0),
				    ObjectAnimator.ofFloat(dynamicText2, "scaleX", 1f).setDuration(0),
				    ObjectAnimator.ofFloat(dynamicText2, "scaleY", 1f).setDuration(0));
				animatorSet = animatorSet2;
				animatorSet.start();
				
				playAgain.setVisibility(View.GONE);
				label.setVisibility(View.VISIBLE);
				
				dynamicText1.setMode(ScratchTextViewMode.NORMAL);
				dynamicText2.setMode(ScratchTextViewMode.NORMAL);
			}
				break;
		}
	}
	
	/**
	 * Counts repeats of the intro animation; only its listener on the UI thread reads or changes
	 * it.
	 */
	int count = 0;
	
	/**
	 * Runs on the executor: shows the progress bar, blocks on the purchase call, then handles the
	 * outcome on the UI thread.
	 */
	private Runnable buyScratch = new Runnable()
	{
		@Override
		public void run()
		{
			runOnUiThread(showProgressBarRunnable);
			
			final Pair<ScratchesResponse, Exception> result = new ScratchPurchaseRequest(CommonApplication.getInstance().getMainResponse().access_code,
			    CommonApplication.getInstance().getScratchesResponse().scratchPricePointResponse.id).call();
			
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The screen may have closed during the request, and onDestroy nulls the
					// dialogs, so nothing more is done then.
					if (isFinishing())
					{
						return;
					}
					boolean success = false;
					if (result.first != null)
					{
						success = ScratchesResponseCode.valueOf(result.first.code) == ScratchesResponseCode.SUCCESS;
					}
					
					if (success)
					{
						hideProgressBarRunnable.run();
						
						// The price is subtracted from the local balance so the next
						// buyMoreHandler check uses it without a refetch, e.g. 50 - 20 = 30.
						CommonApplication.getInstance().getMainResponse().diamonds -= CommonApplication.getInstance().getScratchesResponse().scratchPricePointResponse.price;
						
						AnalyticsUtils.trackDiamondsConsumed(AnalyticsUtils.AnalyticsEvents.SCRATCH_CARD, CommonApplication.getInstance().getScratchesResponse().scratchPricePointResponse.price);
						AnalyticsUtils.trackVirtualCurrencySpent(AnalyticsUtils.AnalyticsEvents.SCRATCH_CARD, CommonApplication.getInstance().getScratchesResponse().scratchPricePointResponse.price);
						// Already on the UI thread here, so runOnUiThread runs the runnable at
						// once.
						runOnUiThread(showInstantScratchBtnRunnable); 
						
						// The bought cards are appended to the engine for the coming rounds.
						engine.addResponses(result.first.scratchesResponse);
						
						CommonApplication.getInstance().showToastShort(getString(R.string.d4).replace("$1", String.valueOf(CommonApplication.getInstance().getScratchesResponse().scratchPricePointResponse.tickets)), false);
					}
					else
					{
						hideProgressBarRunnable.run();
						
						// No response object means the request itself failed, so the network error
						// flow runs.
						if (result.first == null)
						{
							// network error
							showNetworkErrorDialogRunnable.run();
							CommonApplication.getInstance().showToastShort(getString(R.string.S3), false);
						}
						else
						{
							// A known code other than the two cases only hides the progress bar.
							switch (ScratchesResponseCode.valueOf(result.first.code))
							{
								case NOT_ENOUGH_DIAMONDS:
									buyMoreDiamondsDialog.show();
									break;
								
								case AUTHENTICATION_FAILED:
									finish();
									break;
								
								default:
									break;
							}
						}
					}
				}
			});
		}
	};
	
	/**
	 * Reshows the instant-scratch button after a successful purchase.
	 */
	protected Runnable showInstantScratchBtnRunnable = new Runnable()
	{
		public void run()
		{
			instantScratch.setVisibility(View.VISIBLE);
		};
	};
	
	/**
	 * Reports a finished card by id. It disables buy-more and play-again and shows the progress
	 * bar while the request runs, and re-enables them only on SUCCESS or TICKET_NOT_AVAILABLE.
	 */
	public class ScratchRequestRequest implements Runnable
	{
		public final long scratchId;
		
		public ScratchRequestRequest(long scratchId)
		{
			this.scratchId = scratchId;
		}
		
		@Override
		public void run()
		{
			// Stored in the inherited retryRunnable field before the request is made.
			retryRunnable = this;
			
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					buyMore.setEnabled(false);
					playAgain.setEnabled(false);
					progressBarScratch.setVisibility(View.VISIBLE);
				}
			});
			
			final Pair<GeneralResponse, Exception> result = new ScratchRequest(CommonApplication.getInstance().getMainResponse().access_code, scratchId).call();
			
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skips every UI change if the screen closed while the request ran.
					if (isFinishing())
					{
						return;
					}
					
					boolean success = false;
					if (result.first != null)
					{
						switch (GeneralResponseCode.valueOf(result.first.code))
						{
							case SUCCESS:
							{
								success = true;
								
								buyMore.setEnabled(true);
								playAgain.setEnabled(true);
								progressBarScratch.setVisibility(View.INVISIBLE);
							}
								break;
							
							// An unknown user closes the screen with the buttons still disabled.
							case GENERAL_USER_NOT_FOUND:
								finish();
								break;
							
							case TICKET_NOT_AVAILABLE:
								buyMore.setEnabled(true);
								playAgain.setEnabled(true);
								progressBarScratch.setVisibility(View.INVISIBLE);
								break;
							
							default:
								break;
						}
					}
					
					// Only a missing response shows the network error dialog; a non-success code
					// outside the listed cases leaves the buttons disabled and the progress bar
					// shown.
					if (!success)
					{
						if (result.first == null)
						{
							
							// No network
							showNetworkErrorDialogRunnable.run();
						}
					}
				}
			});
		}
	}
}
