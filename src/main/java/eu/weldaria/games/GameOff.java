/*
 * Runs the offline main menu. It fills a profile header from the application's offline user,
 * grants a daily chip bonus, hosts a banner ad for non-gold members and wires each menu button to
 * another screen. State is shared through the GameApp instance. refreshProfile writes the user's
 * level bounds and chips text, and addExpBarSegments then reads those bounds to size the
 * experience bar, so the two must run in that order. Child screens started for a result come back
 * through onActivityResult, where request codes 1, 3 and 4 repaint parts of the header. Back asks
 * for confirmation; Yes finishes the screen and ends the process in onDestroy.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import eu.weldaria.games.utils.NumberFormatter;

public class GameOff extends Activity
{
	public boolean					paused					= false;
	/**
	 * Set only by the exit dialog's Yes button. onDestroy checks it after super.onDestroy and,
	 * when true, kills this app's process.
	 */
	boolean							killProcessOnDestroy	= false;
	private TextView				profileName;
	private TextView				profileScore;
	private TextView				profileLevel;
	private TextView				profileExp;
	private LinearLayout			profileContainer;
	private LinearLayout			expBarContainer;
	public LinearLayout				earnChipsContainer;
	private AdView					adView;
	private RelativeLayout			adMainLayout;
	private TextView				profileLevelText;
	/**
	 * Application object cast in onCreate. It supplies the offline user, the goldMember and
	 * offlineNotified flags, the daily-login check and the save helpers used throughout.
	 */
	GameApp							app;
	private ImageView				profilePicture;
	private ImageView				helpImage;
	/**
	 * These four drawables are loaded in onCreate only to read their intrinsic widths for the bar
	 * arithmetic. The bar's image views get their pictures from background resources instead.
	 */
	private Drawable				expBarFullRight;
	private Drawable				expBarFullLeft;
	private Drawable				expBarFullMid;
	private Drawable				expBarEmpty;
	final Handler					handler					= new Handler();
	private ImageView				expStar;
	private ImageView				starsLevel;
	Display 						display;
	private int						screenHeight;
	private int						screenWidth;

	/*
	 * Rebuilds the experience bar: one left cap, then mid segments until the
	 * bar covers the progress within the current level, then the right cap.
	 */
	private void addExpBarSegments()
	{
		float expBarWidth = 0;
		// Clearing the container first lets refreshProfile redraw the bar repeatedly without
		// stacking segments left over from an earlier call.
		expBarContainer.removeAllViews();

		ImageView img = new ImageView(this);
		img.setBackgroundResource(R.drawable.exp_bar_full_left);
		expBarContainer.addView(img);

		long levelEnd = app.getOfflineUser().expLevelEnd;
		long levelStart = app.getOfflineUser().expLevelStart;
		// The long math runs before conversion to float, so the fraction is truncated. For
		// example, exp 1,499 with bounds 1,000 and 2,000 and a 200 px empty bar gives 499 * 200 /
		// 1,000 = 99, not 99.8. Equal bounds make this a long division by zero, which throws
		// ArithmeticException, so the stored bounds must differ.
		float levelFullWidth = (app.getOfflineUser().exp - levelStart) * expBarEmpty.getIntrinsicWidth() / (levelEnd - levelStart);

		// The running total starts at both cap widths, and a mid is added while the total is at or
		// below the target. With 5 px caps, 10 px mids and a target of 100, totals 10 through 100
		// each add a mid, ten in all. A target below the cap total, or exp below the level start,
		// leaves only the two caps.
		expBarWidth += expBarFullLeft.getIntrinsicWidth() + expBarFullRight.getIntrinsicWidth();
		while (expBarWidth <= levelFullWidth)
		{
			img = new ImageView(this);
			img.setBackgroundResource(R.drawable.exp_bar_full_mid);
			expBarContainer.addView(img);
			expBarWidth += expBarFullMid.getIntrinsicWidth();
		}
		// The right cap is added after the loop on every call, so the bar is always one left cap,
		// zero or more mids, and one right cap.
		img = new ImageView(this);
		img.setBackgroundResource(R.drawable.exp_bar_full_right);
		expBarContainer.addView(img);
	}

	/**
	 * Re-reads the offline user into the header, picks the tier text and star images by level,
	 * stores the level bounds and formatted chips on the user, then redraws the bar. It is called
	 * from onActivityResult for request codes 1 and 4. getOfflineUser must return non-null here,
	 * or the first line throws NullPointerException.
	 */
	public final void refreshProfile()
	{
		profileName.setText(app.getOfflineUser().userName);
		profileScore.setText(NumberFormatter.format(app.getOfflineUser().offlineChips));
		profileLevel.setText(app.getOfflineUser().level + "");
		profileExp.setText(NumberFormatter.format(app.getOfflineUser().exp));
		profileContainer.setVisibility(View.VISIBLE);
		// Tiers by level: below 10 is iron, 10 to 27 bronze, 28 to 117 silver, 118 to 297 gold,
		// and 298 and above platinum. Level 28 fails the first two tests and lands in silver.
		if (app.getOfflineUser().level < 10)
		{
			profileLevelText.setText(R.string._iron_);
			starsLevel.setImageResource(R.drawable.star_iron);
			expStar.setImageResource(R.drawable.exp_star_iron);
		}
		else if (app.getOfflineUser().level < 28)
		{
			profileLevelText.setText(R.string._bronze_);
			starsLevel.setImageResource(R.drawable.star_bronze);
			expStar.setImageResource(R.drawable.exp_star_bronze);
		}
		else if (app.getOfflineUser().level < 118)
		{
			profileLevelText.setText(R.string._silver_);
			starsLevel.setImageResource(R.drawable.star_silver);
			expStar.setImageResource(R.drawable.exp_star_silver);
		}
		else if (app.getOfflineUser().level < 298)
		{
			profileLevelText.setText(R.string._gold_);
			starsLevel.setImageResource(R.drawable.star_gold);
			expStar.setImageResource(R.drawable.exp_star_gold);
		}
		else
		{
			profileLevelText.setText(R.string._platinum_);
			starsLevel.setImageResource(R.drawable.star_platinum);
			expStar.setImageResource(R.drawable.exp_star_platinum);
		}
		// The bounds come from NumberFormatter applied to the current exp and are written onto the
		// user before addExpBarSegments reads them. chipsText caches the formatted balance that
		// request code 3 later puts back on screen.
		app.getOfflineUser().expLevelStart = NumberFormatter.expFloor(app.getOfflineUser().exp);
		app.getOfflineUser().expLevelEnd = NumberFormatter.expCeiling(app.getOfflineUser().exp);
		app.getOfflineUser().chipsText = NumberFormatter.format(app.getOfflineUser().offlineChips);
		addExpBarSegments();
	}

	/**
	 * Branches on the request code given when the child screen was started; resultCode and data
	 * are never read. Request 1234 from the check-offer button matches no branch, so it changes
	 * nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		String msg111 = "................(onActivityResult:GameOff:requestCode)................................................" + requestCode;
		String msg11 = "................(onActivityResult:GameOff:resultCode)................................................" + resultCode;
		if (requestCode == 1)
		{
			refreshProfile();
			// After play from the submenu, a balance of zero or less brings up a dialog. Its
			// single button dismisses the dialog and opens the earn-chips panel.
			if (app.getOfflineUser().offlineChips <= 0)
			{
				final AlertDialog insufficientAlert = new AlertDialog.Builder(this).create();
				insufficientAlert.setMessage(getString(R.string.insufficient_offline_chips_balance_you_can_always_earn_free_chips_by_using_our_offer_wall_or_wait_until_tomorrow_for_your_daily_bonus_));
				insufficientAlert.setButton(getString(R.string.earn_free_chips), new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						insufficientAlert.dismiss();
						earnChipsContainer.setVisibility(View.VISIBLE);
					}
				});
				insufficientAlert.show();
			}
		}
		else if (requestCode == 3)
		{
			// Shows the cached chipsText instead of reformatting offlineChips. The number
			// therefore changes only if that field was updated while the offers screen was open.
			profileScore.setText(app.getOfflineUser().chipsText);
		}
		else if (requestCode == 4)
		{
			// Return from the Splash screen launched by Play Live; the whole header is rebuilt.
			refreshProfile();
		}
	}

	/********************************* End of onActivityResult ****************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle icicle)
	{
		String msg222 = "GameOff is on Create...........build:version:SDK:" + Integer.parseInt(android.os.Build.VERSION.SDK);

		super.onCreate(icicle);

		// The no-title feature and fullscreen flags come before setContentView, since Android
		// rejects window features requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		app = (GameApp) getApplication();
		System.gc();
		setContentView(R.layout.main_off);
		// Each cast assumes main_off holds a view of that type under the id; a view of another
		// type would throw ClassCastException here.
		profilePicture = (ImageView) findViewById(R.id.profile_picture);
		profileName = (TextView) findViewById(R.id.profile_name);
		profileScore = (TextView) findViewById(R.id.profile_score);
		profileLevel = (TextView) findViewById(R.id.profile_level);
		profileExp = (TextView) findViewById(R.id.profile_exp);
		profileContainer = (LinearLayout) findViewById(R.id.profile_container);
		expBarContainer = (LinearLayout) findViewById(R.id.exp_bar_container);
		helpImage = (ImageView) findViewById(R.id.help_img);
		expBarEmpty = getResources().getDrawable(R.drawable.exp_bar_empty);
		expBarFullLeft = getResources().getDrawable(R.drawable.exp_bar_full_left);
		expBarFullRight = getResources().getDrawable(R.drawable.exp_bar_full_right);
		expBarFullMid = getResources().getDrawable(R.drawable.exp_bar_full_mid);
		expStar = (ImageView) findViewById(R.id.exp_star);
		earnChipsContainer = (LinearLayout) findViewById(R.id.earn_chips);
		starsLevel = (ImageView) findViewById(R.id.stars_level);
		this.profileLevelText = (TextView) findViewById(R.id.profile_level_text);
		display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		/********************************************End Assign********************************************************************************/

		if (app.getOfflineUser() != null)
		{

			// The daily bonus runs only when an offline user exists. When checkDailyLogin returns
			// true, 5,000 chips are added and saved under off_score, so 1,200 becomes 6,200, and
			// then the Bonus screen opens.
			if (app.checkDailyLogin())
			{
				app.getOfflineUser().offlineChips = app.getOfflineUser().offlineChips + 5000;
				app.saveLong("off_score", app.getOfflineUser().offlineChips);

				// startActivity returns at once, so the header below is still drawn here and
				// already shows the bonus. CLEAR_TOP reuses a Bonus already in the task by
				// clearing any screens above it.
				Intent myintent = new Intent(GameOff.this, Bonus.class);
				myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myintent);
			}

			/**************************** Start Draw Player ************************/
			profilePicture.setImageResource(R.drawable.pic_default);
			/**************************** End Draw Player ************************/
			profileName.setText(app.getOfflineUser().userName);
			// These steps repeat refreshProfile's body inline, with the same tier thresholds, so a
			// change to one set has to be made in the other as well.
			profileScore.setText(NumberFormatter.format(app.getOfflineUser().offlineChips));
			profileLevel.setText(app.getOfflineUser().level + "");
			profileExp.setText(NumberFormatter.format(app.getOfflineUser().exp));
			profileContainer.setVisibility(View.VISIBLE);
			if (app.getOfflineUser().level < 10)
			{
				profileLevelText.setText(R.string._iron_);
				starsLevel.setImageResource(R.drawable.star_iron);
				expStar.setImageResource(R.drawable.exp_star_iron);
			}
			else if (app.getOfflineUser().level < 28)
			{
				profileLevelText.setText(R.string._bronze_);
				starsLevel.setImageResource(R.drawable.star_bronze);
				expStar.setImageResource(R.drawable.exp_star_bronze);
			}
			else if (app.getOfflineUser().level < 118)
			{
				profileLevelText.setText(R.string._silver_);
				starsLevel.setImageResource(R.drawable.star_silver);
				expStar.setImageResource(R.drawable.exp_star_silver);
			}
			else if (app.getOfflineUser().level < 298)
			{
				profileLevelText.setText(R.string._gold_);
				starsLevel.setImageResource(R.drawable.star_gold);
				expStar.setImageResource(R.drawable.exp_star_gold);
			}
			else
			{
				profileLevelText.setText(R.string._platinum_);
				starsLevel.setImageResource(R.drawable.star_platinum);
				expStar.setImageResource(R.drawable.exp_star_platinum);
			}
			app.getOfflineUser().expLevelStart = NumberFormatter.expFloor(app.getOfflineUser().exp);
			app.getOfflineUser().expLevelEnd = NumberFormatter.expCeiling(app.getOfflineUser().exp);
			app.getOfflineUser().chipsText = NumberFormatter.format(app.getOfflineUser().offlineChips);
			addExpBarSegments();
		}

		// A banner AdView is created in code and pinned to the bottom-left corner of
		// ad_main_layout by the rules below.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adMainLayout = (RelativeLayout) findViewById(R.id.ad_main_layout);
		RelativeLayout.LayoutParams adLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		adView.setLayoutParams(adLayout);
		adMainLayout.addView(adView);
		// Every AdListener callback, and the click listener below, is empty, so ad events do not
		// affect this screen.
		adView.setAdListener(new AdListener()
		{

			@Override
			public void onDismissScreen(Ad ad)
			{
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, ErrorCode errorcode)
			{
			}

			@Override
			public void onLeaveApplication(Ad ad)
			{
			}

			@Override
			public void onPresentScreen(Ad ad)
			{
			}

			@Override
			public void onReceiveAd(Ad ad)
			{
			}

		});
		adView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
			}
		});
		// Gold members still get the AdView attached, but no ad request is made, so the view stays
		// empty.
		if (!app.goldMember)
		{
			adView.loadAd(new AdRequest());
		}

		/************************************ Start Buttons **********************************************************************************/
		((Button) findViewById(R.id.EarnChips)).setOnClickListener(new OnClickListener()
		{
			// Shows the earn-chips panel. The close button below hides it again with GONE, which
			// also frees its layout space.
			public void onClick(View v)
			{
				earnChipsContainer.setVisibility(View.VISIBLE);
			}
		});

		((Button) findViewById(R.id.show_offers_button)).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Intent showOffersIntent = new Intent(GameOff.this, ShowOffers.class);
				// Request 3 makes onActivityResult put the cached chips text back on the header.
				startActivityForResult(showOffersIntent, 3);
			}

		});
		((Button) findViewById(R.id.check_offer_button)).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Intent checkOfferIntent = new Intent(GameOff.this, CheckOffer.class);
				// Request code 1234 has no branch in onActivityResult, so returning from
				// CheckOffer leaves the header as it was.
				startActivityForResult(checkOfferIntent, 1234);
			}

		});
		((Button) findViewById(R.id.earn_chips_close)).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				earnChipsContainer.setVisibility(View.GONE);
			}

		});
		/* PLAY LIVE ********************************************************** */
		((Button) findViewById(R.id.PlayLive)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The flag is set on the application before Splash starts, and request 4 rebuilds
				// the profile when that screen returns.
				app.startOnlineGame = true;
				startActivityForResult(new Intent(GameOff.this, Splash.class), 4);
			}
		});
		/* SHARE ************************************************************** */
		((Button) findViewById(R.id.Share)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				String PLAY_URL1 = "http://market.android.com/details?id=eu.weldaria.games";
				String msgShare = PLAY_URL1;
				// Plain-text ACTION_SEND with a subject built around the _21 string and the store
				// link as the body; the chooser lets the user pick the receiving app.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Play [LiveBlackJack]" + getString(R.string._21) + " for Android");
				shareIntent.putExtra(Intent.EXTRA_TEXT, msgShare);
				// Html.fromHtml turns app_name into styled text, and string concatenation keeps
				// only its characters in the chooser title.
				Intent chooserIntent = Intent.createChooser(shareIntent, "Share " + Html.fromHtml(getString(R.string.app_name)) + " to...");
				startActivity(chooserIntent);
			}
		});

		/* SUBMENU ************************************************************** */
		((Button) findViewById(R.id.SubMenu)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent submenuIntent = new Intent(GameOff.this, Submenu.class);
				// Request 1 comes back to onActivityResult, which refreshes the profile after play.
				startActivityForResult(submenuIntent, 1);
			}
		});
		/* STATS ************************************************************** */
		((Button) findViewById(R.id.Ranking)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent statsIntent = new Intent(GameOff.this, OfflineStats.class);
				startActivity(statsIntent);
			}
		});
		/* HELP -> FAQ ************************************************************** */
		((Button) findViewById(R.id.Help)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent faqIntent = new Intent(GameOff.this, Faq.class);
				startActivity(faqIntent);
			}
		});
		/* LIKE ************************************************************** */
		((Button) findViewById(R.id.Like)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The Like button opens Help, the same screen the help image below opens.
				Intent helpIntent = new Intent(GameOff.this, Help.class);
				startActivity(helpIntent);
			}
		});
		/* ABOUT ************************************************************** */
		((Button) findViewById(R.id.About)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent aboutIntent = new Intent(GameOff.this, About.class);
				startActivity(aboutIntent);
			}
		});
		/* SETTINGS ************************************************************** */
		((Button) findViewById(R.id.Settings)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Only this intent carries an extra: a boolean named offline set to true.
				Intent settingsIntent = new Intent(GameOff.this, Settings.class).putExtra("offline", true);
				startActivity(settingsIntent);
			}
		});
		/* SETTINGSMENU */
		((Button) findViewById(R.id.SettingsMenu)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent settingsMenuIntent = new Intent(GameOff.this, SettingsMenu.class);
				startActivity(settingsMenuIntent);
			}
		});

		helpImage.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(GameOff.this, Help.class));
			}
		});

		/****************************** End Buttons ******************************************************************************************/
		if (!app.offlineNotified)
		{
			// The flag is set in memory and saved under offline_is_notified before the dialog is
			// shown, so later creations skip the notice while the flag stays true.
			app.offlineNotified = true;
			app.saveBoolean("offline_is_notified", true);

			final AlertDialog offlineAlertDialog = new AlertDialog.Builder(this).create();
			offlineAlertDialog
					.setMessage(getString(R.string.you_are_now_playing_under_offline_mode_your_offline_chips_balance_is_only_acccessible_to_offline_mode_and_will_not_affect_your_online_data_and_scores_));
			offlineAlertDialog.setButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					offlineAlertDialog.dismiss();
				}
			});
			offlineAlertDialog.show();
		}

	}

	@Override
	protected void onDestroy()
	{
		// Ad cleanup runs first: loading is stopped, the view destroyed and the field cleared.
		// Then the containers are emptied, all before super.onDestroy.
		if (adView != null)
		{
			adView.stopLoading();
			adView.destroy();
			adView = null;
		}
		if (adMainLayout != null)
		{
			adMainLayout.removeAllViews();
			adMainLayout = null;
		}
		if (expBarContainer != null)
		{
			expBarContainer.removeAllViews();
			expBarContainer = null;
		}
		// System.gc only requests a collection. The kill comes after super.onDestroy so the
		// Activity's own teardown completes before the process ends.
		System.gc();
		super.onDestroy();
		if (killProcessOnDestroy)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}

	/******************************************************************************************************************/
	private DialogInterface.OnClickListener	dialogClickListener	= new DialogInterface.OnClickListener()
																{
																	@Override
																	public void onClick(DialogInterface dialog, int which)
																	{
																		switch (which)
																		{
																		case DialogInterface.BUTTON_POSITIVE:
																			// Yes records the exit request and finishes, and
																			// onDestroy then ends the process. No leaves the
																			// screen open.
																			killProcessOnDestroy = true;
																			finish();
																			break;
																		case DialogInterface.BUTTON_NEGATIVE:
																			break;
																		}
																	}
																};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back press opens the confirmation; key repeats are ignored.
		// super.onKeyDown is never called and false is returned, so Back does not close the screen
		// by itself. The dialog's Yes is the exit path shown here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			new AlertDialog.Builder(this).setMessage(R.string.you_are_about_to_exit_live_blackjack_are_you_sure_).setPositiveButton(R.string.yes,
					dialogClickListener).setNegativeButton(R.string.no, dialogClickListener).show();
		}

		return false;
	}

	/**
	 * This and the lifecycle overrides below only call through to Activity.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
