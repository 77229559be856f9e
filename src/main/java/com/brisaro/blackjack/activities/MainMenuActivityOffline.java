/*
 * Extends the shared main menu for play without a server, backed by a locally stored offline
 * player. It adds two big buttons at the front of the scrollable menu: one starts the offline game
 * board, and the other closes this screen and opens the login activity. The social, shop, bonus,
 * gift, leaderboard, settings and user panel handlers only show a "not available" toast.
 * refreshPlayerStats runs on creation and again whenever a launched activity returns. It grants a
 * daily chip bonus, animates progress, level and chips, and shows the bonus dialog. An AdMob
 * banner is built only under several conditions, and its lifecycle is forwarded in onPause,
 * onResume and onDestroy.
 */
package com.brisaro.blackjack.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.MainMenuActivity;
import com.brisaro.common.dialogs.BonusDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.CheckOffersCompletedRequest;
import com.brisaro.common.platform.responses.OfferWallResponse;
import com.brisaro.common.platform.responses.OfferWallResponse.OfferWallResponseCode;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import unnamed.AdsConfig;
import unnamed.LevelCalculator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import com.brisaro.common.graphics.TypeEvaluators;
import unnamed.OnBonusClaimListener;
import com.brisaro.common.util.Log;

public class MainMenuActivityOffline extends MainMenuActivity {
	private Button playOfflineButton;
	private Button onlineButton;

	/**
	 * adView and adContainer stay null unless loadAdmobBanner builds the banner, which is why the
	 * lifecycle methods null-check them.
	 */
	private AdView adView;
	private BonusDialog bonusDialog;
	private RelativeLayout adContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be created before refreshPlayerStats runs at the end of onCreate, because that
		// method calls showBonus on it.
		bonusDialog = new BonusDialog(MainMenuActivityOffline.this);
		// The same dimension is used for both width and height, so both buttons are square.
		final int width = (int) CommonApplication.getInstance().getResources().getDimension(R.dimen.main_menu_area_big_button_width);

		// The button is inflated with no parent, so the LinearLayout params set below alone decide
		// its size inside the menu.
		onlineButton = (Button) inflater.inflate(R.layout.main_menu_big_button, null);
		onlineButton.setBackgroundResource(R.drawable.offline_online);

		playOfflineButton = (Button) inflater.inflate(R.layout.main_menu_big_button, null);
		playOfflineButton.setBackgroundResource(R.drawable.offline_play);

		playOfflineButton.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		onlineButton.setLayoutParams(new LinearLayout.LayoutParams(width, width));

		// Indexes 0 and 1 place the play button and then the online button ahead of the views the
		// base menu already holds.
		mainMenuScrollableMenuHorizontalLinearLayout.addView(playOfflineButton, 0);
		mainMenuScrollableMenuHorizontalLinearLayout.addView(onlineButton, 1);
		playOfflineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result of this activity lands in onActivityResult, which refreshes the stats
				// whatever the request code is.
				startActivityForResult(new Intent(MainMenuActivityOffline.this, GameBoardOffline.class), 131072);
			}
		});

		// In offline mode the bonus dialog's share action only reports that the feature is
		// unavailable.
		bonusDialog.setShareListener(new OnBonusClaimListener() {
			@Override
			public void onBonusClaimed(VirtualGoodType vgt) {
				GameApp.getInstance().showToastShort(getString(R.string.offline_not_available), true);
			}
		});

		onlineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing first drops this offline menu from the back stack, so leaving the
				// login screen does not return here.
				finish();
				final Intent i = new Intent(MainMenuActivityOffline.this, CommonApplication.loginActivityClass);
				startActivity(i);
				// Re-enables the button one second later through the view's message queue.
				onlineButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						onlineButton.setEnabled(true);
					}
				}, 1000);
			}
		});

		refreshPlayerStats();
		loadAdmobBanner();
	}

	private void loadAdmobBanner() {
		// Ads are considered only for three sub ids, and only when the application allows ads.
		if (((Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.TANGO) && CommonApplication.canShowAds())) {
			// Gold members never get the banner, even when the offline always-show flag is on.
			if (AdsConfig.IS_OFFLINE_ALWAYS_SHOW_AD_MOB && !((GameApp)GameApp.getInstance()).goldMember) {
				final int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MainMenuActivityOffline.this);

				// The banner is built only when Play services report SUCCESS; any other status
				// leaves the ad container untouched.
				if (statusCode == ConnectionResult.SUCCESS) {
					Log.debug("DEBUG", "--------------------->>>admob_workaround_load_ads<<<------------------------");

					// The container is made visible only here, so it stays hidden whenever no
					// banner is built.
					adContainer = (RelativeLayout) findViewById(R.id.ad_container);
					adContainer.setVisibility(View.VISIBLE);
					adView = new AdView(this);
					adView.setAdUnitId(getString(R.string.admob_banner_ad_unit_id));
					adView.setAdSize(AdSize.BANNER);
					adContainer.addView(adView);
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);

				}
			}
		}
	}

	private void refreshPlayerStats() {
		// With no offline player, nothing is updated and the bonus dialog is not shown.
		if (((GameApp) GameApp.getInstance()).getOfflinePlayer() != null) {
			int bonusChipsAmount = 0;
			// On the first login of the day, 5000 chips are added to the score and persisted under
			// "off_score". Otherwise bonusChipsAmount stays 0 for showBonus.
			if (((GameApp) GameApp.getInstance()).isFirstLoginToday()) {
				bonusChipsAmount = 5000;
				((GameApp) GameApp.getInstance()).getOfflinePlayer().score += bonusChipsAmount;
				((GameApp) GameApp.getInstance()).saveLong("off_score", ((GameApp) GameApp.getInstance()).getOfflinePlayer().score);
			}

			// The progress bar level is the fraction of the current level already earned, scaled
			// to the drawable level range of 0 to 10000. For example, with start 1000, end 2000
			// and experience 1500, the target is 10000*500/1000 = 5000.
			long levelStartExperience = LevelCalculator.getLevelStartExperience(((GameApp) GameApp.getInstance()).getOfflinePlayer().experience);
			long levelEndExperience = LevelCalculator.getLevelEndExperience(((GameApp) GameApp.getInstance()).getOfflinePlayer().experience);

			ObjectAnimator progressAnimation = ObjectAnimator.ofInt(mainMenuProgressProgressBar, "imageLevel", new int[] { mainMenuProgressProgressBar.getDrawable().getLevel(), (int) ((10000 * (((GameApp) GameApp.getInstance()).getOfflinePlayer().experience - levelStartExperience)) / (levelEndExperience - levelStartExperience)) }).setDuration(1000);

			// Level and chips animate from the wrapper's current values to the player's values,
			// each over 1000 ms.
			ObjectAnimator levelUpAnimation = ObjectAnimator.ofInt(wrapperForChipsDiamondsLevelTxtAnimation, "level", new int[] { wrapperForChipsDiamondsLevelTxtAnimation.getLevel(), ((GameApp) GameApp.getInstance()).getOfflinePlayer().level }).setDuration(1000);

			// ofObject with the long evaluator is needed because the chip count is interpolated as
			// a long rather than an int.
			ObjectAnimator chipsAnimation = ObjectAnimator.ofObject(wrapperForChipsDiamondsLevelTxtAnimation, "chips", TypeEvaluators.LONG_EVALUATOR, new Object[] { wrapperForChipsDiamondsLevelTxtAnimation.getChips(), ((GameApp) GameApp.getInstance()).getOfflinePlayer().score }).setDuration(1000);

			AnimatorSet animatSet = new AnimatorSet();
			// All three animations start together, so the bar, the level and the chips finish at
			// the same moment.
			animatSet.playTogether(progressAnimation, levelUpAnimation, chipsAnimation);
			animatSet.start();

			mainMenuPlayerNameTextView.setText(((GameApp) GameApp.getInstance()).getOfflinePlayer().name);
			mainMenuAvatarImageView.setImageBitmap(GameApp.gameResources.pic_ranking);

			// Called on every refresh; the amount is 0 unless the daily bonus was granted in this
			// call.
			bonusDialog.showBonus(bonusChipsAmount, 0, false);
		}
	}

	@Override
	public void onPause() {
		// The banner is paused before the base class pauses, and in onResume it is resumed before
		// the base class resumes.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cleanup hides and cancels the bonus dialog, destroys the banner with any exception
		// swallowed, and empties the container. Every reference is nulled.
		super.onDestroy();

		Dialog dialog = bonusDialog;
		if (dialog != null) {
			dialog.hide();
			dialog.cancel();
			bonusDialog = null;
		}

		try {
			if (adView != null) {
				adView.destroy();
				adView = null;
			}
		} catch (Exception e) {
			// ignore exception
		}

		if (adContainer != null) {
			adContainer.removeAllViews();
			adContainer = null;
		}
	}

	/**
	 * Returning false tells the base menu that this is offline mode. The two overrides below
	 * likewise turn off the weekly draw dialog and level-up handling in the menu.
	 */
	@Override
	public boolean isOnlineGameMode() {
		return false;
	}

	@Override
	public boolean shouldIShowWeeklyDrawDialog() {
		return false;
	}

	@Override
	public boolean isLevelUpSupportedInMainMenu() {
		return false;
	}

	// **************************************************************************************************************
	// ************************************************* Handlers ***************************************************
	// **************************************************************************************************************

	@Override
	public void getDiamondsHandler() {
		// Each handler down to the user info panel replaces the base behaviour with the same short
		// toast.
		GameApp.getInstance().showToastShort(getString(R.string.offline_not_available), true);
	}

	@Override
	public void handleLeaderboardsButton() {
		GameApp.getInstance().showToastShort(getString(R.string.offline_not_available), true);
	}

	@Override
	public void handleSocialButton() {
		GameApp.getInstance().showToastShort(getString(R.string.offline_not_available), true);
	}

	@Override
	public void getChipsHandler() {
		GameApp.getInstance().showToastShort(getString(R.string.offline_not_available), true);
	}

	@Override
	public void handleGetChipsButton() {
		GameApp.getInstance().showToastShort(getString(R.string.offline_not_available), true);
	}

	@Override
	public void handleHourlyBonusClaimButton() {
		GameApp.getInstance().showToastShort(getString(R.string.offline_not_available), true);
	}

	@Override
	public void handleGiftsButton() {
		GameApp.getInstance().showToastShort(getString(R.string.offline_not_available), true);
	}

	@Override
	public void handleMoreGamesButton() {
		GameApp.getInstance().showToastShort(getString(R.string.offline_not_available), true);
	}

	@Override
	public void handleSettingsButton() {
		GameApp.getInstance().showToastShort(getString(R.string.offline_not_available), true);
	}

	@Override
	public void handleMainMenuUserInfoPanel() {
		GameApp.getInstance().showToastShort(getString(R.string.offline_not_available), true);
	}

	// **************************************************************************************************************
	// *********************************************** Handlers End *************************************************
	// **************************************************************************************************************

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Refreshing after any returned activity makes chips and experience earned in the offline
		// game show up in the menu.
		super.onActivityResult(requestCode, resultCode, data);

		refreshPlayerStats();

	}

	/**
	 * The offers request is performed synchronously in run, and all UI work is posted back with
	 * runOnUiThread.
	 */
	private Runnable checkOffersRunnable = new Runnable() {

		@Override
		public void run() {
			// Stores itself in the inherited retryRunnable field before the request is made.
			retryRunnable = this;

			runOnUiThread(showProgressBarRunnable);
			final Pair<OfferWallResponse, ?> response = CheckOffersCompletedRequest.createOnlineRequest(CommonApplication.getInstance().mainResponse.access_code, VirtualGoodType.CHIPS).call();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// The result is dropped if the activity is already finishing.
					if (!isFinishing()) {
						hideProgressBarRunnable.run();
						// On success, a quantity of 0 shows the no-chips message. Otherwise "$1"
						// in the message is replaced by the quantity, which is added to the
						// offline score and saved. For example, 200 chips raise the score by 200
						// before the stats refresh.
						if (response.first != null && OfferWallResponseCode.valueOf(response.first.code) == OfferWallResponseCode.SUCCESS) {
							if (response.first.quantity == 0) {
								messageDialog.showMessage(getString(R.string.message_dailog_title_error), getString(R.string.message_dailog_body_no_chips_earned));
							} else {
								messageDialog.showMessage(getString(R.string.message_dailog_title_notify), getString(R.string.message_dailog_body_chips_earned).replace("$1", String.valueOf(response.first.quantity)));
								((GameApp) GameApp.getInstance()).getOfflinePlayer().score += response.first.quantity;
								((GameApp) GameApp.getInstance()).saveLong("off_score", ((GameApp) GameApp.getInstance()).getOfflinePlayer().score);
								refreshPlayerStats();
							}

						} else if (response.first == null) {
							// A null response body is treated as a network failure.
							showNetworkErrorDialogRunnable.run();

						} else {
							switch (OfferWallResponseCode.valueOf(response.first.code)) {
								default:
									break;
							}

						}
					}
				}
			});

		}
	};

}
