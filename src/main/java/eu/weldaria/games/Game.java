/*
 * Runs the game's main lobby screen: on creation it shows the stored player's profile, starts a
 * login or user-data load through runnables chosen by which credentials GameApp holds, creates a
 * banner ad and wires every button to its own listener class. Server user data comes back into
 * applyUserData, which builds the shared current user, redraws the profile and experience bar, and
 * then shows bonus, update, gold and promotion outcomes. Child screens report back through
 * onActivityResult, which branches on request code and then on result code. State shared with
 * other screens lives in GameApp: credentials, currentUserId, the current user and the flags
 * tournamentWon, refreshPending, goldMember and ppaCompleted.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.Login;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import eu.weldaria.games.model.Hand;
import eu.weldaria.games.utils.NumberFormatter;
import eu.weldaria.games.utils.ChipBuffer;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class Game extends Activity {
	GameApp gameApp;

	/**
	 * Set true by each result path that slides in the offer-wall chips panel; onCreate resets it
	 * to false.
	 */
	public boolean offerWallVisible = false;
	boolean hasFacebook;
	boolean hasTwitter;
	LinearLayout publishContainer;
	TextView publishTitle;
	TextView publishText;
	Button publishFbButton;
	Button publishTwButton;
	LinearLayout onlineFriendsContainer;
	ImageView friendProfilePicture;
	Button leftFriendsButton;
	Button rightFriendsButton;

	/**
	 * Cleared only by a required-update answer (result 148, or version flag 2 in applyUserData);
	 * every other version answer sets it true again.
	 */
	public boolean canPlay;

	TextView joinFriendText;
	TextView friendTitle;

	/**
	 * Records which message the publish panel was opened for: 2 for the daily bonus in
	 * applyUserData, 3 for a tournament win in onActivityResult.
	 */
	int dialogState;

	Display display;

	private ImageView profileGoldPicture;
	public ImageView profilePicture;
	public TextView profileScore;
	private TextView profileName;
	public TextView profileLevel;
	public ImageView starsLevel;
	public TextView profileLevelText;
	public TextView profileExp;
	public ImageView expStar;
	ImageView profileTourIcon;
	private LinearLayout profileContainer;
	private LinearLayout expBarContainer;

	HashMap imageCache;
	public ChipBuffer bitmapCache;
	private TextView earnChipsCode;
	private Drawable expBarFullLeft;
	private Drawable expBarFullMid;
	private Drawable expBarFullRight;
	private Drawable expBarEmpty;
	public LinearLayout earnChipsLayout;
	public LinearLayout moreHelpStep1;
	public LinearLayout moreHelpStep2;
	public ImageView moreHelpStep2Image;
	private TextView moreHelp;
	private TextView fbPageText;
	public LinearLayout lotteryChips;
	public LinearLayout offerWallChips;
	private ImageView helpImage;
	public int screenWidth;
	public int screenHeight;

	/**
	 * Starts true in onCreate; applyUserData sets it false only when it stops at promotion flag 2,
	 * and true again on every run that reaches its end.
	 */
	public boolean dataLoaded;
	public boolean pendingUpdate = false;

	private Bitmap defaultPicture;

	/**
	 * Filled only from element 12 of the server data, and only when that element is present and
	 * not "-"; otherwise it keeps its earlier value.
	 */
	public String promoUrl;

	// the ad stuff
	private AdView adView;
	Button closeAdButton;
	private RelativeLayout adMainLayout;

	int loadCount = 0;

	/**
	 * Read in onDestroy; logout sets it false so that leaving for the Login screen does not kill
	 * the process.
	 */
	boolean exitOnDestroy = false;

	// Called when an activity returns a result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches first on the request code this activity passed to startActivityForResult, then
		// on the result code; a pair not listed below does nothing, except under request 5, where
		// most results still reach the follow-up at the end of that branch.
		String dgeneral = "................(onActivityResult:Game:requestCode)................................................"
				+ requestCode;
		dgeneral = "................(onActivityResult:Game:resultCode)................................................"
				+ resultCode;

		if (requestCode == 2) {
			if (resultCode == 121) {
				logout();
			} else if (resultCode == 140) {
				setLoading(true);
			} else if (resultCode == 122) {
				Intent intent;
				// Get Chips is opened with request code 4, so its return lands in the branch below
				// that redraws the gold badge and the score.
				intent = new Intent(this, GetChips.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 4);
			} else if (resultCode == 134) {
				// Result 134 logs in again with whichever credential is still held: fbAccessToken
				// first, then mappAccessCode. If neither is held, it logs out.
				if (gameApp.fbAccessToken != null) {
					runOnUiThread(new FacebookReloginRunnable(this));
				} else if (gameApp.mappAccessCode != null) {
					runOnUiThread(new AccessCodeReloginRunnable(this));
				} else {
					logout();
				}
			}
		} else if (requestCode == 5) {
			// Only results 121 (logout) and 140 (loading) clear this flag; every other result
			// under request 5, including 148 and 122, still runs the tour-return follow-up.
			boolean run = true;
			if (resultCode == 121) {
				logout();
				run = false;
			} else if (resultCode == 140) {
				setLoading(true);
				run = false;
			} else if (resultCode == 145) {
				// Results 145 and 152 do the same thing here: show the offer-wall chips instead of
				// the lottery chips and slide the earn-chips panel in.
				offerWallVisible = true;

				offerWallChips.setVisibility(View.VISIBLE);
				lotteryChips.setVisibility(View.GONE);
				earnChipsLayout.setVisibility(View.VISIBLE);

				// The panel starts one display height above its place and falls into it over 1000
				// ms; on an 800 px tall display it moves from y = -800 to 0, speeding up as it
				// goes.
				TranslateAnimation offerWallAnimation = new TranslateAnimation(
						0, 0, -display.getHeight(), 0);
				offerWallAnimation.setInterpolator(new AccelerateInterpolator(
						1.0f));
				offerWallAnimation.setDuration(1000);
				earnChipsLayout.startAnimation(offerWallAnimation);
			}

			else if (resultCode == 152) {
				offerWallVisible = true;

				offerWallChips.setVisibility(View.VISIBLE);
				lotteryChips.setVisibility(View.GONE);
				earnChipsLayout.setVisibility(View.VISIBLE);

				TranslateAnimation offerWallAnimation = new TranslateAnimation(
						0, 0, -display.getHeight(), 0);
				offerWallAnimation.setInterpolator(new AccelerateInterpolator(
						1.0f));
				offerWallAnimation.setDuration(1000);
				earnChipsLayout.startAnimation(offerWallAnimation);
			} else if (resultCode == 148) {
				// The required-update dialog has only an upgrade button, and canPlay stays false
				// until applyUserData gets a different version answer.
				new AlertDialog.Builder(this)
						.setMessage(R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_required_to_download_the_most_recent_version_of_the_game_)
						.setPositiveButton(R.string.upgrade, updateListener)
						.show();
				canPlay = false;
			} else if (resultCode == 122) {
				Intent intent;
				intent = new Intent(this, GetChips.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 4);
			}

			if (run) {
				runOnUiThread(new PlayTourReturnRunnable(this));

				// The win flag is consumed here, so the panel appears at most once per win; with
				// no share option the win shows nothing and no command 154 is sent.
				if (gameApp.tournamentWon) {
					gameApp.tournamentWon = false;

					if (hasFacebook || hasTwitter) {
						publishTitle.setText(R.string.tournament_winner);
						publishText	.setText(R.string.you_won_a_tournament_);
						publishContainer.setVisibility(View.VISIBLE);
						// Moves the panel along x from the display height to that height minus the
						// panel width, for example from 480 to 180 for a 300 px wide panel on a
						// 480 px display.
						TranslateAnimation publishAnimation = new TranslateAnimation(
								display.getHeight(), display.getHeight()
										- publishContainer.getWidth(), 0, 0);
						publishAnimation.setInterpolator(new AccelerateInterpolator(
								1.0f));
						publishAnimation.setDuration(1000);

						publishContainer.startAnimation(publishAnimation);

						dialogState = 3;

						// Each share button appears only for the option found in onCreate: a
						// Facebook token, or a share activity matched by hasTwitterApp.
						if (hasFacebook)
							publishFbButton.setVisibility(View.VISIBLE);

						if (hasTwitter)
							publishTwButton.setVisibility(View.VISIBLE);
					}
				} else {
					// When there is no win to report, command 154 is posted to commandHandler, the
					// same message applyUserData sends when no bonus panel is shown.
					Message msg = commandHandler.obtainMessage();
					Bundle bBundle = new Bundle();
					bBundle.putInt("cmd", 154);
					msg.setData(bBundle);
					commandHandler.sendMessage(msg);
				}
			}
		} else if (requestCode == 1) {
			if (resultCode == 121) {
				logout();
			} else if (resultCode == 122) {
				// refreshPending is cleared before the refresh runnable runs, so a pending refresh
				// is done once even if the user comes back here again.
				if (gameApp.refreshPending) {
					gameApp.refreshPending = false;
					runOnUiThread(new RefreshBeforeGetChipsRunnable(this));
				}

				Intent intent;
				intent = new Intent(this, GetChips.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 4);
			} else if (resultCode == 152) {
				offerWallVisible = true;

				lotteryChips.setVisibility(View.GONE);
				offerWallChips.setVisibility(View.VISIBLE);
				earnChipsLayout.setVisibility(View.VISIBLE);

				TranslateAnimation offerWallAnimation = new TranslateAnimation(
						0, 0, -display.getHeight(), 0);
				offerWallAnimation.setInterpolator(new AccelerateInterpolator(
						1.0f));
				offerWallAnimation.setDuration(1000);
				earnChipsLayout.startAnimation(offerWallAnimation);
			} else if (resultCode == 148) {
				new AlertDialog.Builder(this)
						.setMessage(R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_required_to_download_the_most_recent_version_of_the_game_)
						.setPositiveButton(R.string.upgrade, updateListener)
						.show();
				canPlay = false;
			} else if (gameApp.refreshPending) {
				gameApp.refreshPending = false;
				runOnUiThread(new RefreshRunnable(this));

				Message msg = commandHandler.obtainMessage();
				Bundle bBundle = new Bundle();
				bBundle.putInt("cmd", 154);
				msg.setData(bBundle);
				commandHandler.sendMessage(msg);
			}
		} else if (requestCode == 4) {
			// Process return from Get Chips
			if (gameApp.goldMember) {
				// Gold members never see the banner, so the ad and its close button are hidden on
				// every return from Get Chips.
				profileGoldPicture.setVisibility(View.VISIBLE);
				adView.setVisibility(View.INVISIBLE);
				closeAdButton.setVisibility(View.INVISIBLE);
			}

			// Refresh the amount of coins
			if (gameApp.getCurrentUser() != null)
				profileScore.setText(gameApp.getCurrentUser().scoreText);

			runOnUiThread(new GetChipsReturnRunnable(this));
		} else if (requestCode == 3) {
			// Under request 3 only a logout result is acted on; every other result is ignored.
			if (resultCode == 121) {
				logout();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Lays out the lobby, fills the profile from any user GameApp already holds, starts
		// loading user data, builds the ad banner and attaches a listener to each control.
		String dgeneral = "Game is on Create...........build:version:SDK:"
				+ Integer.parseInt(Build.VERSION.SDK);

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so these two calls
		// have to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The cast needs the application class declared for this app to be GameApp; any other
		// class fails here with ClassCastException.
		gameApp = (GameApp) getApplication();

		System.gc();

		setContentView(R.layout.main);

		dataLoaded = true;
		canPlay = true;

		offerWallVisible = false;

		profileGoldPicture = (ImageView) findViewById(R.id.profile_gold_picture);
		profilePicture = (ImageView) findViewById(R.id.profile_picture);
		profileName = (TextView) findViewById(R.id.profile_name);
		profileScore = (TextView) findViewById(R.id.profile_score);
		profileLevel = (TextView) findViewById(R.id.profile_level);
		earnChipsCode = (TextView) findViewById(R.id.earn_chips_code);
		moreHelp = (TextView) findViewById(R.id.more_help);
		fbPageText = (TextView) findViewById(R.id.fb_page_text);
		profileExp = (TextView) findViewById(R.id.profile_exp);
		profileContainer = (LinearLayout) findViewById(R.id.profile_container);
		expBarContainer = (LinearLayout) findViewById(R.id.exp_bar_container);
		helpImage = (ImageView) findViewById(R.id.help_img);
		starsLevel = (ImageView) findViewById(R.id.stars_level);
		expStar = (ImageView) findViewById(R.id.exp_star);
		profileLevelText = (TextView) findViewById(R.id.profile_level_text);

		expBarEmpty = getResources().getDrawable(R.drawable.exp_bar_empty);
		expBarFullLeft = getResources().getDrawable(R.drawable.exp_bar_full_left);
		expBarFullRight = getResources().getDrawable(R.drawable.exp_bar_full_right);
		expBarFullMid = getResources().getDrawable(R.drawable.exp_bar_full_mid);

		lotteryChips = (LinearLayout) findViewById(R.id.lottery_chips);
		offerWallChips = (LinearLayout) findViewById(R.id.offer_wall_chips);

		moreHelpStep2Image = (ImageView) findViewById(R.id.more_help_step_2_img);

		publishContainer = (LinearLayout) findViewById(R.id.publish_container);
		publishTitle = (TextView) findViewById(R.id.publish_title);
		publishText = (TextView) findViewById(R.id.publish_text);
		publishFbButton = (Button) findViewById(R.id.publish_fb_btn);
		publishTwButton = (Button) findViewById(R.id.publish_tw_btn);

		onlineFriendsContainer = (LinearLayout) findViewById(R.id.online_friends_container);
		friendProfilePicture = (ImageView) findViewById(R.id.friend_profile_picture);
		profileTourIcon = (ImageView) findViewById(R.id.profile_tour_icon);
		leftFriendsButton = (Button) findViewById(R.id.left_friends_btn);
		rightFriendsButton = (Button) findViewById(R.id.right_friends_btn);
		joinFriendText = (TextView) findViewById(R.id.join_friend_text);
		friendTitle = (TextView) findViewById(R.id.friend_title);

		// Both caches are created per activity and released in onDestroy; ChipBuffer is given 10.
		imageCache = new HashMap();
		bitmapCache = new ChipBuffer(10);

		// The underline spans make the two text views look like links; their clicks are handled by
		// MoreHelpClickListener and FacebookPageClickListener.
		SpannableString moreHelpLink = new SpannableString(
				getString(R.string.more_help_));
		moreHelpLink.setSpan(new UnderlineSpan(), 0, moreHelpLink.length(), 0);

		SpannableString fbPageLink = new SpannableString(
				"http://www.facebook.com/ExampleGamePage");
		fbPageLink.setSpan(new UnderlineSpan(), 0, fbPageLink.length(), 0);

		fbPageText.setText(fbPageLink);

		moreHelp.setText(moreHelpLink);

		earnChipsLayout = (LinearLayout) findViewById(R.id.earn_chips);
		moreHelpStep1 = (LinearLayout) findViewById(R.id.more_help_step_1);
		moreHelpStep2 = (LinearLayout) findViewById(R.id.more_help_step_2);

		display = getWindowManager().getDefaultDisplay();

		// Screen size is read once here and is not updated by onConfigurationChanged.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// The profile is filled here only when a user is already held, for example from an earlier
		// session; otherwise it stays as laid out until applyUserData fills it.
		if (gameApp.getCurrentUser() != null) {
			profilePicture.setImageBitmap(gameApp.getCurrentUser().picture);
			profileName.setText(gameApp.getCurrentUser().name);
			profileScore.setText(NumberFormatter
					.format(gameApp.getCurrentUser().score));
			profileLevel.setText(" " + gameApp.getCurrentUser().level);
			profileExp.setText(NumberFormatter.format(gameApp
					.getCurrentUser().experience));
			profileContainer.setVisibility(View.VISIBLE);

			// Level tiers: below 10 iron, 10 to 27 bronze, 28 to 117 silver, 118 to 297 gold, 298
			// and up platinum; level 28 shows silver. applyUserData repeats these bounds, and the
			// two must be kept the same.
			if (gameApp.getCurrentUser().level < 10) {
				profileLevelText.setText(R.string._iron_);
				starsLevel.setImageResource(R.drawable.star_iron);
				expStar.setImageResource(R.drawable.exp_star_iron);
			} else if (gameApp.getCurrentUser().level < 28) {
				profileLevelText.setText(R.string._bronze_);
				starsLevel.setImageResource(R.drawable.star_bronze);
				expStar.setImageResource(R.drawable.exp_star_bronze);
			} else if (gameApp.getCurrentUser().level < 118) {
				profileLevelText.setText(R.string._silver_);
				starsLevel.setImageResource(R.drawable.star_silver);
				expStar.setImageResource(R.drawable.exp_star_silver);
			} else if (gameApp.getCurrentUser().level < 298) {
				profileLevelText.setText(R.string._gold_);
				starsLevel.setImageResource(R.drawable.star_gold);
				expStar.setImageResource(R.drawable.exp_star_gold);
			} else {
				profileLevelText.setText(R.string._platinum_);
				starsLevel.setImageResource(R.drawable.star_platinum);
				expStar.setImageResource(R.drawable.exp_star_platinum);
			}

			refreshExpBar();

			// The personal code is shown between angle brackets after the instruction text, for
			// example "... < 1234 >".
			earnChipsCode.setText(getString(R.string.leave_a_comment_ending_in_your_own_personal_code_)
					+ " < "
					+ gameApp.getCurrentUser().personalCode
					+ " >");
		}

		// Decoded once and given to each user that applyUserData builds, until a real profile
		// picture is loaded.
		defaultPicture = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_default);

		// Get user data

		dgeneral = "myApp.mapp_access_code: " + gameApp.mappAccessCode;
		dgeneral = "myApp.curr_user_id: " + gameApp.currentUserId;
		dgeneral = "myApp.fb_access_token: " + gameApp.fbAccessToken;

		// fbAccessToken null, or mappAccessCode set with currentUserId not -1: use access code data.
		// mappAccessCode set with currentUserId -1 (only reachable here when fbAccessToken is null): log in
		// by access code first. Anything else with fbAccessToken set: log in through Facebook.
		if ((gameApp.mappAccessCode != null && gameApp.currentUserId != -1)
				|| gameApp.fbAccessToken == null) {
			// Called on the UI thread, runOnUiThread runs the runnable at once, so it runs before
			// the share flags, the ad view and the click listeners below are set up.
			if (gameApp.mappAccessCode != null && gameApp.currentUserId == -1) {
				runOnUiThread(new AccessCodeLoginRunnable(this));
			} else {
				// With no credential at all the activity logs out and returns at once, so nothing
				// below, including the ad and the listeners, is set up.
				if (gameApp.mappAccessCode == null && gameApp.fbAccessToken == null) {
					logout();
					return;
				}

				if (gameApp.fbAccessToken != null) {
					runOnUiThread(new FacebookUserDataRunnable(this));
				} else {
					runOnUiThread(new UserDataRunnable(this));
				}
			}
		} else {
			runOnUiThread(new FacebookLoginRunnable(this));
		}

		// hasFacebook decides whether the Facebook publish button is offered.
		if (gameApp.fbAccessToken != null) {
			hasFacebook = true;
		} else {
			hasFacebook = false;
		}

		// hasTwitter decides whether the second publish button is offered; it depends on the
		// installed share activities, not on a login.
		if (hasTwitterApp()) {
			hasTwitter = true;
		} else {
			hasTwitter = false;
		}

		adMainLayout = (RelativeLayout) findViewById(R.id.ad_main_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// The banner is created for every user, but an ad is requested only in applyUserData, and
		// only for non-gold members.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		adView.setLayoutParams(params);

		adMainLayout.addView(adView);

		RelativeLayout closeAdLayout = (RelativeLayout) findViewById(R.id.ad_close_layout);
		RelativeLayout.LayoutParams paramsButton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Margins are given in density-independent units and scaled to pixels; at density 1.5 the
		// bottom margin is 52 px and the left margin 439 px (439.5 cut by the int cast).
		paramsButton.bottomMargin = (int) (35 * gameApp.screenDensity);
		paramsButton.leftMargin = (int) (293 * gameApp.screenDensity);

		closeAdButton = new Button(this);
		closeAdButton
				.setBackgroundResource(R.drawable.window_close);
		// The close button starts hidden and is shown by other code, not here; the return from Get
		// Chips hides it again for gold members.
		closeAdButton.setVisibility(View.INVISIBLE);
		closeAdButton.setLayoutParams(paramsButton);

		closeAdLayout.addView(closeAdButton);

		// Each listener gets this activity so it can reach its fields and methods, such as logout,
		// setLoading and commandHandler.
		closeAdButton.setOnClickListener(new CloseAdClickListener(this));

		adView.setAdListener(new BannerAdListener(this));
		adView.setOnClickListener(new AdViewClickListener(this));

		joinFriendText.setOnClickListener(new JoinFriendClickListener(this));
		friendProfilePicture.setOnClickListener(new FriendPictureClickListener(this));

		leftFriendsButton.setOnClickListener(new LeftFriendsClickListener(this));
		rightFriendsButton.setOnClickListener(new RightFriendsClickListener(this));

		publishFbButton.setOnClickListener(new PublishFacebookClickListener(this));
		publishTwButton.setOnClickListener(new PublishTwitterClickListener(this));

		Button market = (Button) findViewById(R.id.market_button);
		market.setOnClickListener(new MarketClickListener(this));

		fbPageText.setOnClickListener(new FacebookPageClickListener(this));

		moreHelp.setOnClickListener(new MoreHelpClickListener(this));

		// Lottery chips
		Button LotteryChips = (Button) findViewById(R.id.LotteryChips);
		LotteryChips.setOnClickListener(new LotteryChipsClickListener(this));

		// Via offers
		Button EarnChipsViaOffers = (Button) findViewById(R.id.EarnChipsViaOffers);
		EarnChipsViaOffers.setOnClickListener(new EarnChipsViaOffersClickListener(this));

		// Show Offers button
		Button showOffersButton = (Button) findViewById(R.id.show_offers_button);
		showOffersButton.setOnClickListener(new ShowOffersClickListener(this));

		// Check Offer button
		Button CheckOfferButton = (Button) findViewById(R.id.check_offer_button);
		CheckOfferButton.setOnClickListener(new CheckOfferClickListener(this));

		// Share
		Button Share = (Button) findViewById(R.id.Share);
		Share.setOnClickListener(new ShareClickListener(this));

		// The earn chips close
		Button earnChipsClose = (Button) findViewById(R.id.earn_chips_close);
		earnChipsClose.setOnClickListener(new EarnChipsCloseClickListener(this));

		// The play tour
		Button PlayTour = (Button) findViewById(R.id.PlayTour);
		PlayTour.setOnClickListener(new PlayTourClickListener(this));

		// Add a listener button for the sub menu
		Button SubMenu = (Button) findViewById(R.id.SubMenu);
		SubMenu.setOnClickListener(new SubMenuClickListener(this));

		// Add a listener button for play offline
		Button PlayOffline = (Button) findViewById(R.id.PlayOffline);
		PlayOffline.setOnClickListener(new PlayOfflineClickListener(this));

		// Add a listener button for ranking
		Button Ranking = (Button) findViewById(R.id.Ranking);
		Ranking.setOnClickListener(new RankingClickListener(this));

		// Add a listener button for Help
		Button Help = (Button) findViewById(R.id.Help);
		Help.setOnClickListener(new HelpClickListener(this));

		// Add a listener button for Like
		Button Like = (Button) findViewById(R.id.Like);
		Like.setOnClickListener(new LikeClickListener(this));

		// Add a listener button for About
		Button About = (Button) findViewById(R.id.About);
		About.setOnClickListener(new AboutClickListener(this));

		// Add a listener button for settings
		Button Settings = (Button) findViewById(R.id.Settings);
		Settings.setOnClickListener(new SettingsClickListener(this));

		profilePicture.setOnClickListener(new ProfilePictureClickListener(this));
		// Add a listener button for the settings menu
		Button SettingsMenu = (Button) findViewById(R.id.SettingsMenu);
		SettingsMenu.setOnClickListener(new SettingsMenuClickListener(this));

		// Add a listener button for get chips
		Button GetChips = (Button) findViewById(R.id.GetChips);
		GetChips.setOnClickListener(new GetChipsClickListener(this));

		helpImage.setOnClickListener(new HelpImageClickListener(this));

	}

	@Override
	protected void onDestroy() {
		// Releases the caches and the ad view before super.onDestroy; the fields are nulled so
		// nothing keeps the bitmaps or the ad alive afterwards.
		if (bitmapCache != null)
			bitmapCache.clear();

		bitmapCache = null;

		if (imageCache != null)
			imageCache.clear();

		imageCache = null;

		if (adView != null) {
			adView.stopLoading();
			adView.destroy();
			adView = null;
		}

		if (adMainLayout != null) {
			adMainLayout.removeAllViews();
			adMainLayout = null;
		}

		System.gc();

		super.onDestroy();

		// Only when exitOnDestroy is true is the whole process killed after the activity is torn
		// down; this ends every other component in that process too.
		if (exitOnDestroy) {
			Process.killProcess(Process.myPid());
		}
	}

	/**
	 * Created when the instance is built, so it is bound to the thread that creates the activity,
	 * normally the main thread; messages carry their command in the "cmd" int.
	 */
	final Handler commandHandler = new CommandHandler(this);
	private DialogInterface.OnClickListener exitDialogListener = new ExitDialogListener(this);

	/**
	 * Shared by the optional and the required update dialogs in onActivityResult and
	 * applyUserData.
	 */
	DialogInterface.OnClickListener updateListener = new UpdateDialogListener(this);

	/**
	 * Shared by both promotion dialogs in applyUserData.
	 */
	DialogInterface.OnClickListener downloadListener = new DownloadDialogListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event asks for confirmation; held-key repeats (repeat count
		// above 0) open no more dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.you_are_about_to_exit_live_blackjack_are_you_sure_)
					.setPositiveButton(R.string.yes, exitDialogListener)
					.setNegativeButton(R.string.no, exitDialogListener).show();
		}

		// Returns false for every key, so no key is reported as handled here, including back.
		return false;
	}

	/**
	 * These lifecycle overrides only call the superclass and add no behavior.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Rebuilds the experience bar from left cap, a run of middle pieces and right cap, with the
	 * number of middle pieces set by how far the player is through the current level. It needs a
	 * current user and the bar drawables loaded in onCreate.
	 */
	public final void refreshExpBar() {
		// The first piece, using an ImageView
		expBarContainer.removeAllViews();

		ImageView fullLeft = new ImageView(this);
		fullLeft.setBackgroundResource(R.drawable.exp_bar_full_left);
		expBarContainer.addView(fullLeft);

		long nextLevelUp = gameApp.getCurrentUser().nextLevelExperience;
		long hasExpUp = gameApp.getCurrentUser().levelStartExperience;

		// A level spans levelStartExperience to nextLevelExperience; max is that span and must be
		// above 0, as it is the divisor below.
		long min = hasExpUp;
		long max = nextLevelUp - hasExpUp;

		// Add the mid parts
		float expLeft = 0;
		float alreadyEarned = 0;

		// Computed in whole numbers before the conversion to float
		float pixelsToMove = (gameApp.getCurrentUser().experience - min)
				* expBarEmpty.getIntrinsicWidth() / max;
		// expLeft starts at the width of the two caps, so the caps count as filled length.
		expLeft += alreadyEarned
				+ (expBarFullLeft.getIntrinsicWidth() + expBarFullRight
						.getIntrinsicWidth());

		// Continuing the example with 10 px caps and 5 px middle pieces: expLeft runs 20, 25, ...
		// 100, adding 17 middle pieces before reaching 105. When the filled length is below the
		// cap width, no middle piece is added.
		while (expLeft <= pixelsToMove) {
			ImageView middle = new ImageView(this);
			middle.setBackgroundResource(R.drawable.exp_bar_full_mid);
			expBarContainer.addView(middle);

			expLeft = expLeft + expBarFullMid.getIntrinsicWidth();
		}

		// The right cap is always added, so even an empty level shows both caps.
		ImageView fullRight = new ImageView(this);
		fullRight.setBackgroundResource(R.drawable.exp_bar_full_right);
		expBarContainer.addView(fullRight);
	}

	/**
	 * Turns one server user record, already split into string fields, into the shared current user
	 * and the profile on screen, then acts on its bonus, version, gold and promotion fields.
	 * Elements 3 to 9 must be present, and elements 5 to 9 must parse as numbers; a missing or
	 * non-numeric field throws before any of the flags are applied.
	 */
	public final void applyUserData(Vector split, Context c) {
		// Setup our singleton with user data
		gameApp.setCurrentUser(new Hand(
				gameApp.currentUserId,
				NumberFormatter.decode(((String) split.elementAt(3))), Long
						.parseLong((String) split.elementAt(5)), Integer
						.parseInt((String) split.elementAt(6)),
				((String) split.elementAt(3)), Long
						.parseLong((String) split.elementAt(9))));

		// Both level bounds are derived from experience, so refreshExpBar below always works on
		// the bounds of the player's current level.
		gameApp.getCurrentUser().levelStartExperience = NumberFormatter.getLevelStartExperience(gameApp.getCurrentUser().experience);
		gameApp.getCurrentUser().nextLevelExperience = NumberFormatter.getNextLevelExperience(gameApp.getCurrentUser().experience);

		// Every new user starts with the default picture; ProfilePictureRunnable is started below
		// only when the server gives a picture.
		gameApp.getCurrentUser().picture = defaultPicture;
		gameApp.getCurrentUser().scoreText = NumberFormatter
				.format(gameApp.getCurrentUser().score);

		profilePicture.setImageBitmap(gameApp.getCurrentUser().picture);
		profileName.setText(gameApp.getCurrentUser().name);
		profileScore.setText(gameApp.getCurrentUser().scoreText);
		profileLevel.setText(" " + gameApp.getCurrentUser().level);
		profileExp.setText(NumberFormatter.format(gameApp.getCurrentUser().experience));

		// Same tier bounds as onCreate: level 9 is iron and level 298 platinum.
		if (gameApp.getCurrentUser().level < 10) {
			profileLevelText.setText(R.string._iron_);
			starsLevel.setImageResource(R.drawable.star_iron);
			expStar.setImageResource(R.drawable.exp_star_iron);
		} else if (gameApp.getCurrentUser().level < 28) {
			profileLevelText.setText(R.string._bronze_);
			starsLevel.setImageResource(R.drawable.star_bronze);
			expStar.setImageResource(R.drawable.exp_star_bronze);
		} else if (gameApp.getCurrentUser().level < 118) {
			profileLevelText.setText(R.string._silver_);
			starsLevel.setImageResource(R.drawable.star_silver);
			expStar.setImageResource(R.drawable.exp_star_silver);
		} else if (gameApp.getCurrentUser().level < 298) {
			profileLevelText.setText(R.string._gold_);
			starsLevel.setImageResource(R.drawable.star_gold);
			expStar.setImageResource(R.drawable.exp_star_gold);
		} else {
			profileLevelText.setText(R.string._platinum_);
			starsLevel.setImageResource(R.drawable.star_platinum);
			expStar.setImageResource(R.drawable.exp_star_platinum);
		}

		// tapjoy
		if (!gameApp.ppaCompleted) {
			// Runs once per install state: after experience reaches 5, ppaCompleted is set and
			// stored under "is_ppa_completed", so later calls skip this block.
			if (gameApp.getCurrentUser().experience >= 5) {
				com.tapjoy.g.a();

				com.tapjoy.g.b("YOUR_TAPJOY_ACTION_ID");
				gameApp.ppaCompleted = true;
				gameApp.saveBoolean(
						"is_ppa_completed", true);
			}
		}

		// The level is kept in GameApp and stored under "last_exp_level" on every load.
		gameApp.lastExpLevel = gameApp.getCurrentUser().level;
		gameApp.saveLong(
				"last_exp_level",
				gameApp.getCurrentUser().level);

		profileContainer.setVisibility(View.VISIBLE);

		refreshExpBar();

		earnChipsCode.setText(c
				.getString(R.string.leave_a_comment_ending_in_your_own_personal_code_)
				+ " < "
				+ gameApp.getCurrentUser().personalCode + " >");

		boolean abort = false;

		// The server sends the literal text "null" when there is no picture; any other value
		// starts the picture load.
		if (!((String) split.elementAt(4)).equals("null")) {
			runOnUiThread(new ProfilePictureRunnable(this));
		}

		// Check for bonus
		if (Integer.parseInt((String) split.elementAt(7)) > 0
				&& Integer.parseInt((String) split.elementAt(7)) == 5000) {
			Intent i = new Intent(this, Bonus.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			abort = true;
		} else if (Integer.parseInt((String) split.elementAt(7)) > 0
				&& Integer.parseInt((String) split.elementAt(7)) == 1000) {
			Intent i = new Intent(this, Bonus1000.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			abort = true;
		}

		// The publish panel is shown only after a bonus screen was opened and a share option
		// exists; in every other case command 154 is posted instead.
		if ((hasFacebook || hasTwitter) && abort) {
			publishTitle.setText(R.string.daily_bonus);
			publishText	.setText(R.string.you_have_earned_daily_bonus_);
			publishContainer.setVisibility(View.VISIBLE);
			TranslateAnimation publishAnimation = new TranslateAnimation(
					display.getHeight(), display.getHeight()
							- publishContainer.getWidth(), 0, 0);
			publishAnimation.setInterpolator(new AccelerateInterpolator(
					1.0f));
			publishAnimation.setDuration(1000);

			publishContainer.startAnimation(publishAnimation);

			dialogState = 2;

			if (hasFacebook)
				publishFbButton.setVisibility(View.VISIBLE);

			if (hasTwitter)
				publishTwButton.setVisibility(View.VISIBLE);
		} else {
			Message msg = commandHandler.obtainMessage();
			Bundle bBundle = new Bundle();
			bBundle.putInt("cmd", 154);
			msg.setData(bBundle);
			commandHandler.sendMessage(msg);
		}

		// Version check
		if (Integer.parseInt((String) split.elementAt(8)) == 1) {
			new AlertDialog.Builder(this)
					.setMessage(
							R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_recommended_to_download_the_most_recent_version_of_the_game_)
					.setPositiveButton(R.string.upgrade, updateListener)
					.setNegativeButton(R.string.cancel, updateListener).show();
			canPlay = true;
		} else if (Integer.parseInt((String) split.elementAt(8)) == 2) {
			new AlertDialog.Builder(this)
					.setMessage(
							R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_required_to_download_the_most_recent_version_of_the_game_)
					.setPositiveButton(R.string.upgrade, updateListener).show();

			canPlay = false;
		} else {
			canPlay = true;
		}

		// Gold Edition
		if (split.size() > 10
				&& Integer.parseInt((String) split.elementAt(10)) == 1) {
			gameApp.goldMember = true;
			gameApp.saveBoolean(
					"gold_member", true);

			adView.setVisibility(View.INVISIBLE);
			profileGoldPicture.setVisibility(View.VISIBLE);
		} else {
			gameApp.goldMember = false;
			gameApp.saveBoolean(
					"gold_member", false);

			adView.loadAd(new AdRequest());
		}

		// Element 11 is also optional: 1 recommends the other client with a dismissable dialog, 2
		// shows a dialog with only a download button and stops here.
		if (split.size() > 11
				&& Integer.parseInt((String) split.elementAt(11)) == 1) {
			if (split.size() > 12 && split.elementAt(12) != null
					&& !((String) split.elementAt(12)).equals("-"))
				promoUrl = ((String) split.elementAt(12));

			new AlertDialog.Builder(this)
					.setMessage(
							R.string.an_improved_and_still_free_client_of_live_blackjack_21_is_publicly_available_it_is_recommended_to_download_live_blackjack_21_pro_from_the_android_market_now_to_get_the_most_out_of_our_social_gaming_experience_)
					.setPositiveButton(R.string.download_free, downloadListener)
					.setNegativeButton(R.string.not_now, downloadListener)
					.show();

		} else if (split.size() > 11
				&& Integer.parseInt((String) split.elementAt(11)) == 2) {
			if (split.size() > 12 && split.elementAt(12) != null
					&& !((String) split.elementAt(12)).equals("-"))
				promoUrl = ((String) split.elementAt(12));

			new AlertDialog.Builder(this)
					.setMessage(
							R.string.this_version_of_live_blackjack_21_will_no_longer_play_online_if_you_haven_t_downloaded_live_blackjack_21_pro_you_can_do_it_now_for_free_it_s_full_of_social_features_and_offers_a_slicker_gaming_experience_)
					.setPositiveButton(R.string.download_free, downloadListener)
					.show();

			// With flag 2, dataLoaded is left false and the method returns before its final
			// assignment.
			dataLoaded = false;
			return;
		}

		dataLoaded = true;
	}

	public final void setLoading(boolean b) {
		// Runs LoadingRunnable on the UI thread, so it can be called from a worker thread; called
		// on the UI thread, it runs at once.
		runOnUiThread(new LoadingRunnable(this, b));
	}

	/**
	 * Clearing both credentials and setting currentUserId to -1 is the state that onCreate treats as
	 * logged out.
	 */
	public final void logout() {
		gameApp.fbAccessToken = null;
		gameApp.mappAccessCode = null;
		gameApp.currentUserId = -1;

		// Login is started with CLEAR_TOP and this activity finishes, so back from Login does not
		// return to the lobby.
		Intent intent = new Intent(this, Login.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		exitOnDestroy = false;
		finish();
	}

	/**
	 * Reports whether any installed activity accepts plain-text ACTION_SEND and has a class name
	 * containing "Tweet", "tweet" or "twitter".
	 */
	private boolean hasTwitterApp() {
		try {
			final Intent intent = new Intent(Intent.ACTION_SEND, null);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setType("text/plain");
			final PackageManager pm = getPackageManager();
			final List<ResolveInfo> matches = pm.queryIntentActivities(intent,
					0);

			for (int i = 0; i < matches.size(); i++) {
				ResolveInfo resolveInfo = matches.get(i);
				
				// The match is case-sensitive and stops at the first hit; a class named
				// com.example.ShareTweetActivity matches "Tweet", while one containing only
				// "Twitter" with a capital T matches none of the three.
				if (resolveInfo.activityInfo.name.indexOf("Tweet") != -1)
					return true;
				else if (resolveInfo.activityInfo.name.indexOf("tweet") != -1)
					return true;
				else if (resolveInfo.activityInfo.name.indexOf("twitter") != -1)
					return true;
					
			}
		} catch (Exception ex) {
			// Any exception while querying the package manager is caught here and the method
			// returns false.
			ex.toString();
		}

		return false;

	}
}
