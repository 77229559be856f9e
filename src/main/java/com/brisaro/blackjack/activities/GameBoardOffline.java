/*
 * Runs the offline single-player blackjack table screen. onCreate builds a fresh Table on the
 * shared GameApp, sizes it with a screen-size scale factor, and attaches the player-info and
 * shuffle-info views plus, when allowed, a banner ad. When the window first gains focus,
 * initTableLayout computes pixel spots for the dealer, the place and the chips, and
 * initCardAnimations turns those spots into line coefficients for the animations. onPause copies
 * hand, shoe, bet and player state onto the GameApp under its playerLock, and onRestart restores
 * the backed-up player state. The quit button and the back key both ask for confirmation before
 * finishing with RESULT_OK.
 */
package com.brisaro.blackjack.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.graphics.GameBoardViewOffline;
import com.brisaro.blackjack.graphics.PlayerInfoView;
import com.brisaro.blackjack.graphics.ShuffleInfoView;
import com.brisaro.blackjack.graphics.Table;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.BaseActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import unnamed.AdsConfig;
import unnamed.LevelCalculator;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.graphics.Resources;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import unnamed.LayoutScaler;

public class GameBoardOffline extends BaseActivity
{
	private GameBoardViewOffline boardView; 

	/**
	 * Display size and density are static so other classes can read them without a reference to
	 * this activity; each onCreate overwrites them.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	public static Vibrator vibrator;
	
	/**
	 * Formatted once in onCreate from the offline player's experience.
	 */
	public static String experienceLabel = null;
	
	public AdView adView;
	public RelativeLayout adContainer;
	/**
	 * Set to true only by the ad listener's onAdLoaded callback.
	 */
	public boolean adLoaded;
	public TextView	quitButton;
	public GameApp app;

	public final int slot0 = 0;
	public final int slot1 = 1;
	public final int slot2 = 2;
	public final int slot3 = 3;
	public final int slot4 = 4;
	public final int slot5 = 5;
	public final int slot6 = 6;
	public final int slot7 = 7;
	public final int slot8 = 8;
	public final int slot9 = 9;
	public final int slot10 = 10;
	public final int slot11 = 11;
	/**
	 * The place drawable's intrinsic width is used to centre the place horizontally in
	 * initTableLayout.
	 */
	private Drawable placeDrawable;
	/**
	 * Multiplier from the screen size class: 1.0 for normal, 1.6 for large, 1.7 for xlarge, and
	 * 1.0 for every other class.
	 */
	private float scale;
	
	/**
	 * Makes the layout and animation setup in onWindowFocusChanged run only once per activity
	 * instance.
	 */
	boolean firstFocus = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.debug("DEBUG", "GameBoardOffline is on create...........");
		super.onCreate(savedInstanceState);
		
		// Without the application instance or loaded graphics the board cannot be built, so the
		// activity finishes, and the return stops the rest of onCreate from running.
		if (GameApp.instance == null || !Resources.loaded) {
			Log.debug("DEBUG", "GameBoardOffline is on create....(finishing).......");
			finish();
			return;
		}		
		
		// Android requires requestWindowFeature to be called before setContentView, which happens
		// further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		this.app = (GameApp) this.getApplication();
		System.gc();
		Display display = getWindowManager().getDefaultDisplay();
		GameBoardOffline.density = this.getResources().getDisplayMetrics().density;
		GameBoardOffline.screenWidth = display.getWidth();
		GameBoardOffline.screenHeight = display.getHeight();
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Log.debug("DEBUG", "GameBoardOffline:" + GameBoardOffline.screenWidth + " - " + GameBoardOffline.screenHeight);

		placeDrawable = getResources().getDrawable( R.drawable.place42_1);
		
		switch (getResources().getConfiguration().screenLayout & 
                Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				scale = 1.0f;
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				scale = 1.6f;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				scale = 1.7f;
				break;
			default:
				scale = 1.0f;
				break;
		}	

		// A new Table replaces any previous one on the shared app each time the activity is
		// created, so state from an earlier board is not reused here.
		this.app.table = new Table(-1,50,50,0,1);
		
		this.app.table.initOffline(scale);
		
		experienceLabel = FormatMoney.format(this.app.getOfflinePlayer().experience);
	
		overridePendingTransition(R.anim.modal_enter, R.anim.modal_exit);
		setContentView(R.layout.game_board_offline_main);

		boardView = (GameBoardViewOffline) findViewById(R.id.gameboard);
		
		app.table.playerInfoViews = new PlayerInfoView(this);	
	
		app.table.shuffleInfo = new ShuffleInfoView(this);		
		
		app.table.playerInfoViews.setScale(scale);
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) app.table.shuffleInfo.frame.getLayoutParams();
		
		LayoutScaler.scaleLayout(app.table.shuffleInfo.frame,scale);
		LayoutScaler.scalePadding(app.table.shuffleInfo.frame,scale);
		
		// The bottom margin lifts the shuffle panel by 30% of the screen height; for example, a
		// 480-pixel-high screen gives a 144-pixel margin.
		params.setMargins(0, 0, 0, (int)(screenHeight*0.3f));
		app.table.shuffleInfo.frame.setLayoutParams(params);
			
		app.table.shuffleInfo.setRounds(0x4);
		app.table.shuffleInfo.frame.requestLayout();
		app.table.shuffleInfo.frame.invalidate();
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		this.setupQuitButton();

		//ADs
		adLoaded = false;

		// Ads are shown only for the listed sub ids, and only when the common application and
		// AdsConfig both allow them and Google Play services reports SUCCESS.
		if ((Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC ||
				Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID ||
				Constants.GAME_SUB_ID == GameSubId.TANGO)
				&& CommonApplication.canShowAds() && AdsConfig.enabled){

			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
				adView = new AdView(this);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(getString(R.string.ADMOB_UNIT_ID));
				// The banner stays invisible until onAdLoaded fires. Gold members never get a load
				// request, so for them it stays hidden.
				adView.setVisibility(View.INVISIBLE);
				adContainer = (RelativeLayout) findViewById(R.id.ad_container);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				adView.setLayoutParams(params1);

				adContainer.addView(adView);

				if (!this.app.goldMember) {
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}

				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						GameBoardOffline.this.adLoaded = true;
						GameBoardOffline.this.adView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAdOpened() {
					}

					@Override
					public void onAdClosed() {
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
					}

					@Override
					public void onAdLeftApplication() {
					}

				});

			}
		}
		
		this.refreshPlayerInfo();
	}

	public void setupQuitButton()
	{
		quitButton = (TextView)findViewById(R.id.game_quit_button);
		
		quitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing the dialog before finishing keeps it from being left attached to
					// a window that is closing.
					final YesNoDialog dialog = new YesNoDialog(GameBoardOffline.this, R.string.text_confirm_quit, true);
					dialog.setListener(new YesNoDialogListener() {
						@Override
						public void onYes() {
							dialog.dismiss();
							Intent result = new Intent();
							GameBoardOffline.this.setResult(RESULT_OK, result);
							GameBoardOffline.this.finish();
						}
						@Override
						public void onNo() {
							dialog.dismiss();
						}				
					});
					dialog.show();

				}			
		});

	}		

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause()
	{
		// The ad is paused before super.onPause. It is null whenever the ad branch in onCreate was
		// skipped.
		if(adView!=null){
			adView.pause();
		}

		super.onPause();
		Log.debug("DEBUG", "GameBoardOffline is on Pause...........");
		synchronized(this.app.playerLock)
		{
			// backup player state first
			this.app.table.gc.player_state_back = this.app.table.gc.player_state;
			if (this.app.table != null) {
				// The shoe, dealer hand, player hands, bet, double and insurance flags are saved
				// on the app object so they outlive this activity. The playerLock keeps them
				// consistent with other code that holds the same lock.
				this.app.savedShoe = this.app.table.gc.shoe;
				if (this.app.table.motherTP != null)
					this.app.savedDealerHand = this.app.table.motherTP.hand1;
			}
			if (boardView != null && boardView.tb_me != null) {
				this.app.savedHand1 = boardView.tb_me.hand1;
				this.app.savedHand2 = boardView.tb_me.hand2;
				this.app.savedHandPlaying = boardView.tb_me.hand_playing;
			}		
			if (boardView != null) {
				this.app.savedBet = boardView.curr_bet;
				this.app.savedIsDouble = boardView.tb_me.is_double;
				this.app.savedInsurance = boardView.tb_me.insurance;				
			}
		}
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		Log.debug("DEBUG", "GameBoardOffline is on Destroy...........");
		if (this.app != null) {
			synchronized(this.app.playerLock)
			{
				// The dealer's card lists are cleared and set to null under playerLock so no other
				// holder of the lock sees them half torn down.
				if (this.app.table != null && this.app.table.motherTP != null) {
					if (this.app.table.motherTP.cards1 != null)
						this.app.table.motherTP.cards1.clear();
					if (this.app.table.motherTP.cards2 != null)
						this.app.table.motherTP.cards2.clear();
					this.app.table.motherTP.cards1 = null;
					this.app.table.motherTP.cards2 = null;
				}
			}
		}
		if(adContainer!=null){
			adContainer.removeAllViews();
			adContainer = null;
		}

		// Any exception thrown while removing or destroying the ad view is caught and ignored, so
		// the rest of onDestroy still runs.
		if(adView!=null){
			try {
				adView.removeAllViews();
				adView.destroy();
				adView = null;
			}catch(Exception e){}
		}

		System.gc();
		
		super.onDestroy();

		Log.debug("DEBUG", "GameBoardOffline is on Destroy...........end");
	}

	@Override
	protected void onRestart()
	{
		Log.debug("DEBUG", "GameBoardOffline is on Restart...........");
		synchronized(this.app.playerLock)
		{
			// The backup is restored only when onPause stored one. It is then reset to -1 so a
			// later restart cannot apply it a second time.
			if (this.app != null && this.app.table.gc.player_state_back != -1) {
				this.app.table.gc.player_state = this.app.table.gc.player_state_back;
				this.app.table.gc.player_state_back = -1;
			}
		}
		
		super.onRestart();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override 
	public void onResume() {
		super.onResume(); 

		if(adView!=null) {
			adView.resume();
		}

	} 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press of a held back key opens the confirm
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			final YesNoDialog dialog = new YesNoDialog(this, R.string.text_confirm_quit, true);
			dialog.setListener(new YesNoDialogListener() {
				@Override
				public void onYes() {
					dialog.dismiss();
					
					Intent result = new Intent();
					GameBoardOffline.this.setResult(RESULT_OK, result);
					GameBoardOffline.this.finish();
				}
				@Override
				public void onNo() {
				}				
			});
			dialog.show();
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Views have been laid out by the time the window first gains focus, so
		// getLocationOnScreen in initTableLayout returns real coordinates. initCardAnimations must
		// run after it because it reads the coordinates that initTableLayout fills in.
		if(firstFocus){
			this.initTableLayout(this.app.table);
			this.initCardAnimations(this.app.table);
			
			firstFocus = false;
		}
	}	

	public void initTableLayout(Table tb) {
		// Each coordinate array is sized for one place: index 0 is x and index 1 is y.
		tb.mother_coord = new int[2];
		tb.right_cord = new int[2];
		tb.place_coord = new int[1][2];
		tb.place_chips_bet_position_coord = new int[2][1][2];
		tb.place_chips_user_position_coord = new int[1][2];

		tb.place_width = screenWidth / 2;	
		// The height is truncated before it is doubled. On a 480-pixel screen, 0.12 × 480 = 57.6
		// becomes 57, giving 114.
		tb.place_height = ((int) (0.12f * screenHeight)) * 2;
		tb.mother_coord[0] = screenWidth / 2;
		tb.mother_coord[1] = (int) (49f * scale * GameApp.density + (int) (12f * density * scale));

		// Only the scaled drawable width is halved, which centres the place. For example, with an
		// 800-pixel width, an 84-pixel drawable and a scale of 1, x = 400 − 42 = 358.
		tb.place_coord[0][0] = (int) (((screenWidth / 2) - ((placeDrawable
				.getIntrinsicWidth() * scale)) / 2));
		
		tb.place_coord[0][1] = (int) (screenHeight / 3 - (30f * GameApp.density * scale));  
		// Screens at 120 dpi use a 6dp offset instead of 30dp, which puts the place lower on the
		// screen.
		if (getResources().getDisplayMetrics().densityDpi == 120)  
			tb.place_coord[0][1] = (int) (screenHeight / 3 - (6f * GameApp.density * scale));

		tb.place_chips_bet_position_coord[0][0][0] = screenWidth * 1 / 5;
		tb.place_chips_bet_position_coord[0][0][1] = (int) (screenHeight
				* 2 / 5 - (15f * density));

		int[] location = new int[2];
		// The chip counter's on-screen position is where chips fly to and from.
		tb.playerInfoViews.chipsView.getLocationOnScreen(location);
		tb.place_chips_user_position_coord[0][0] = location[0];
		tb.place_chips_user_position_coord[0][1] = location[1];
	}
	
	// Line coefficients used by the card and chip animations
	private void initCardAnimations(Table tb) {  
		// Each hand and mother array holds two lines in the form y = a·x + b. Elements [0] and [1]
		// form the line through (screenWidth, 0) and the target point, since a·x + b = F·(1 −
		// x/screenWidth) = Dy at the target. Elements [2] and [3] form the line through the origin
		// and the target.
		tb.mother_card_anim = new float[4];
		tb.card_hand1_anim = new float[1][4];
		tb.card_hand2_anim = new float[1][4];
		tb.chips_anim = new float[2][1][4];

		float F = 0.0f, Dx = 0.0f, Dy = 0.0f;

		// D
		Dx = (1f - ((float) tb.place_coord[0][0] / screenWidth));
		Dy = tb.place_coord[0][1];
		F = Dy / Dx;

		tb.card_hand2_anim[0][0] = (-F) / screenWidth;
		tb.card_hand2_anim[0][1] = Dy / Dx;

		// right
		F = (float) tb.place_coord[0][1] / tb.place_coord[0][0];
		tb.card_hand2_anim[0][2] = F;
		tb.card_hand2_anim[0][3] = 0f;

		// mid
		Dx = (float) (tb.place_chips_user_position_coord[0][0] - tb.place_chips_bet_position_coord[0][0][0]);
		Dy = (float) (tb.place_chips_user_position_coord[0][1] - tb.place_chips_bet_position_coord[0][0][1]);
		F = Dy / Dx;
		// K is the y-intercept of the line through the bet position and the chip counter, so
		// chips_anim[0][0] stores the slope F and the intercept K of that line.
		float K = tb.place_chips_bet_position_coord[0][0][1]
				- (F * tb.place_chips_bet_position_coord[0][0][0]);

		// D
		tb.chips_anim[0][0][0] = F;
		tb.chips_anim[0][0][1] = K;

		// right
		float temp_y = tb.place_chips_bet_position_coord[0][0][1]
				- tb.place_chips_bet_position_coord[0][0][1];
		float temp_x = tb.place_chips_bet_position_coord[0][0][0];
		F = temp_y / temp_x;
		tb.chips_anim[0][0][2] = F;
		tb.chips_anim[0][0][3] = (float) tb.place_chips_bet_position_coord[0][0][1];

		// D
		Dx = (1f - ((float) tb.place_coord[0][0] / screenWidth));
		// Hand 1 aims half a place height lower than hand 2; otherwise its coefficients are
		// computed the same way.
		Dy = tb.place_coord[0][1] + (tb.place_height / 2);
		F = (Dy / Dx);

		tb.card_hand1_anim[0][0] = (-F) / screenWidth;
		tb.card_hand1_anim[0][1] = Dy / Dx;

		// right
		F = (float) tb.place_coord[0][1] / tb.place_coord[0][0];
		tb.card_hand1_anim[0][2] = F;
		tb.card_hand1_anim[0][3] = 0f;

		// mother - L
		Dx = (1f - ((float) tb.mother_coord[0] / screenWidth));
		Dy = tb.mother_coord[1];
		F = (Dy / Dx);

		tb.mother_card_anim[0] = (-F) / screenWidth;
		tb.mother_card_anim[1] = Dy / Dx;

		// mother - R
		tb.mother_card_anim[2] = (float) tb.mother_coord[1]
				/ tb.mother_coord[0];
		tb.mother_card_anim[3] = 0f;
	}
	
	// Player Info
	public void refreshPlayerInfo() {
		// Level, experience and score are read under playerLock so they are not changed halfway
		// through the refresh.
		synchronized(this.app.playerLock)
		{
			this.app.table.playerInfoViews.setLevel( this.app.getOfflinePlayer().level);

			// The experience bounds of the current level are recomputed on every refresh and
			// stored on the player, because the progress bar below needs both of them.
			this.app.getOfflinePlayer().prev_level_experience = LevelCalculator.previousLevelExperience(this.app.getOfflinePlayer().experience);
			this.app.getOfflinePlayer().next_level_experience = LevelCalculator.nextLevelExperience(this.app.getOfflinePlayer().experience);
				
			// Progress is the fraction of the current level already earned. For example, with prev
			// 1000, next 2000 and experience 1500, it is 0.5.
			float progress = (float) (this.app.getOfflinePlayer().experience - this.app.getOfflinePlayer().prev_level_experience) 
					/ (float) (this.app.getOfflinePlayer().next_level_experience - this.app.getOfflinePlayer().prev_level_experience);
			this.app.table.playerInfoViews.setProgress(progress,null);
			
			// The zone picture is chosen by level: below 10 gives zone 1, 10–27 zone 2, 28–117
			// zone 3, 118–297 zone 4, and 298 or higher zone 5.
			if(this.app.getOfflinePlayer().level<10){
				this.app.table.playerInfoViews.setZoneImage(this.getResources().getDrawable(R.drawable.game_zone_1));
			}else if(this.app.getOfflinePlayer().level<28){
				this.app.table.playerInfoViews.setZoneImage(this.getResources().getDrawable(R.drawable.game_zone_2));
			}else if(this.app.getOfflinePlayer().level<118){
				this.app.table.playerInfoViews.setZoneImage(this.getResources().getDrawable(R.drawable.game_zone_3));
			}else if(this.app.getOfflinePlayer().level<298){
				this.app.table.playerInfoViews.setZoneImage(this.getResources().getDrawable(R.drawable.game_zone_4));		
			}else{
				this.app.table.playerInfoViews.setZoneImage(this.getResources().getDrawable(R.drawable.game_zone_5));		
			}
			
			// The formatted score is cached on the player before it is shown in the chips view.
			this.app.getOfflinePlayer().score_rounded = FormatMoney.format(this.app.getOfflinePlayer().score);
				
			this.app.table.playerInfoViews.setChips(this.app.getOfflinePlayer().score_rounded);
		}
	}
}
