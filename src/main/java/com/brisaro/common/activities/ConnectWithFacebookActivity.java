/*
 * Pop-up screen that links a Facebook login to the current account. The Connect button follows the
 * terms checkbox. Pressing it either logs in through FacebookSDKWrapper or, if already logged in,
 * runs connectRunnable on the executor. connectRunnable asks the server whether the Facebook
 * account is known, then on the UI thread submits an upgrade, shows FacebookUpgradeDialog so the
 * user can choose, or shows an error. ConnectWithFacebookRunnable sends the upgrade request; on
 * success it marks the user as a Facebook user, sets the result and finishes. Each network
 * runnable stores itself in retryRunnable before calling the server.
 */
package com.brisaro.common.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.FacebookUpgradeDialog;
import com.brisaro.common.interfaces.FacebookSDKWrapperListener;
import com.brisaro.common.platform.requests.FacebookCheckExistingUserRequest;
import com.brisaro.common.platform.requests.FacebookUpgradeRequest;
import com.brisaro.common.platform.responses.ExtGeneralUserLightResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.LoginResponse.LoginResponseCode;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FacebookSDKWrapper;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.facebook.AccessToken;

public class ConnectWithFacebookActivity extends PopUpActivity {

	/**
	 * Read from the "resultCode" intent extra, with -1 when absent, and passed to setResult only
	 * after a successful upgrade.
	 */
	public int resultCode;
	/**
	 * Its checked state is sent as 1 or 0 in the upgrade request; onCreate starts it checked.
	 */
	public CheckBox acceptCheckBox;

	/**
	 * performClick toggles the box and fires its change listener, so a tap on the terms text also
	 * updates the Connect button.
	 */
	public static void clickCheckBox(CheckBox checkbox, View view) {
		checkbox.performClick();
	}

	/**
	 * Keeps the Connect button's enabled state equal to the terms checkbox state.
	 */
	public static void setButtonEnabled(MyButton connectBtn,
										CompoundButton compoundButton, boolean isChecked) {
		connectBtn.setEnabled(isChecked);
	}

	/**
	 * Called by FacebookSDKWrapper after a login attempt. A present, unexpired token starts the
	 * server check; a null or expired token triggers another login.
	 */
	public FacebookSDKWrapperListener facebookListener = new FacebookSDKWrapperListener() {
		@Override
		public void onAccessTokenChanged(AccessToken accessToken) {
			if (accessToken != null
					&& !accessToken.isExpired()) {
				executor.submit(connectRunnable);
			} else {
				// Try to log-in
				FacebookSDKWrapper.getInstance().logIn();
			}
		}
	};
	/**
	 * These runnables wrap the dialog helpers and are called from the UI-thread response handlers.
	 */
	public Runnable showProgressRunnable = () -> showProgressDialog();
	public Runnable hideProgressRunnable = () -> hideProgressDialog();
	public Runnable showNetworkProblemsRunnable = () -> showNetworkProblemsDialog();
	/**
	 * Starts application effect 6 with the arguments 1 and 10000 when an animation begins, and
	 * stops it when the animation ends.
	 */
	public Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			CommonApplication.stopAnimationEffect(6);
		}

		@Override
		public void onAnimationStart(Animator animation) {
			CommonApplication.startAnimationEffect(6, 1, 10000);
		}
	};
	/**
	 * Runs on the executor, not the UI thread, because the request call blocks until the server
	 * answers.
	 */
	public Runnable connectRunnable = new Runnable() {
		@Override
		public void run() {
			// Stored first so that the call that is about to run is the one held in retryRunnable.
			retryRunnable = this;
			Pair<ExtGeneralUserLightResponse, ?> checkExistingResponse = new FacebookCheckExistingUserRequest(
					FacebookSDKWrapper.getInstance().getFbToken(),
					CommonApplication.getInstance().getMainResponse().access_code).call();
			// The answer is handled on the UI thread because every branch touches dialogs or
			// submits new work.
			runOnUiThread(() -> handleExistingUserResponse(checkExistingResponse));
		}

		private void handleExistingUserResponse(
				Pair<ExtGeneralUserLightResponse, ?> pair) {
			// Stops here if the activity is closing, so no dialog is shown on a window that is
			// going away.
			if (isFinishing()) {
				return;
			}
			hideProgressRunnable.run();
			// A 404 code goes straight to a forced upgrade (true) if the Facebook session is still
			// logged in, and otherwise to a new login.
			if (pair.first != null
					&& pair.first.code == 404) {
				if (FacebookSDKWrapper.getInstance()
						.isLoggedIn()) {
					// Proceed with Upgrade request
					executor.submit(new ConnectWithFacebookRunnable(true));
				} else {
					// Try to log-in
					FacebookSDKWrapper.getInstance()
							.logIn();
				}
			} else if (pair.first != null
					&& LoginResponseCode
					.valueOf(pair.first.code) == LoginResponseCode.SUCCESS) {
				// On SUCCESS the returned user is bound to the upgrade dialog so that the user
				// decides how to proceed.
				runOnUiThread(() -> showUpgradeDialog(pair));
			} else if (pair.first == null) {
				showNetworkProblemsRunnable.run();
			} else {
				// Three known failure codes have their own messages; any other code falls to the
				// generic upgrade-failed text.
				switch (LoginResponseCode.valueOf(pair.first.code)) {
					case FACEBOOK_UPGRADE_AUTHENTICATION_FAILED_ACCESS_CODE_NOT_EXISTS:
						messageDialog
								.showMessage(R.string.facebook_upgrade_access_code_not_exists);
						break;
					case FACEBOOK_UPGRADE_THIS_FACEBOOK_ACCOUNT_IS_ALREADY_ASSOCIATED_WITH_ANOTHER_ACCOUNT_IN_OUR_PLATFORM:
						messageDialog
								.showMessage(R.string.facebook_account_already_associated);
						break;
					case FACEBOOK_UPGRADE_IS_ONLY_FOR_GUEST_AND_ABZORBA:
						messageDialog
								.showMessage(R.string.facebook_upgrade_only_for_guest);
						break;
					default:
						messageDialog
								.showMessage(R.string.facebook_upgrade_failed);
				}
			}
		}

		// The dialog is shown before bindUser fills it in. Decline submits the upgrade with
		// forceUpgrade true, Accept with false, and both dismiss the dialog first.
		private void showUpgradeDialog(Pair<ExtGeneralUserLightResponse, ?> pair) {
			FacebookUpgradeDialog dialog = new FacebookUpgradeDialog(
					ConnectWithFacebookActivity.this);
			dialog.show();
			dialog.bindUser(pair.first, new FacebookUpgradeDialog.FbUpgradeDialogListener() {
				@Override
				public void onDecline() {
					dialog.dismiss();
					executor.submit(new ConnectWithFacebookRunnable(true));
				}

				@Override
				public void onAccept() {
					dialog.dismiss();
					executor.submit(new ConnectWithFacebookRunnable(false));
				}
			});

		}
	};

	/**
	 * The dialogs come from the parent class and may be null, so each helper does nothing when its
	 * dialog is absent.
	 */
	private void showProgressDialog() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	private void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void showNetworkProblemsDialog() {
		if (networkConnectionProblemsDialog != null) {
			networkConnectionProblemsDialog.show();
		}
	}

	/**
	 * Logs after connectWithFacebook returns; the network work itself runs later on the executor.
	 */
	private void onConnectClick(View v) {
		connectWithFacebook();
		Log.print("Facebook", "facebookConnectBtnListener");
	}

	private void onCancelClick(View v) {
		finish();
	}

	/**
	 * Lets a tap on the accept label toggle acceptCheckBox, as if the box itself were tapped.
	 */
	private void onAcceptLabelClick(View v) {
		acceptCheckBox.performClick();
	}

	public final void setupTermsText(MyTextView termsTv) {
		SpannableStringBuilder text = new SpannableStringBuilder("I accept the ");
		text.append("terms & conditions");
		ClickableSpan termsCs = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				// The URL comes from the stored login response; if no app can open it, the tap
				// does nothing.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
				} catch (ActivityNotFoundException ex) {
				}
			}
		};
		text.setSpan(termsCs, text.length()
						- "terms & conditions".length(),
				text.length(), 0);
		text.append(" and ");
		text.append("privacy policy");
		ClickableSpan privacyCs = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
				} catch (ActivityNotFoundException ex) {
				}
			}
		};
		text.setSpan(privacyCs, text.length()
						- "privacy policy".length(),
				text.length(), 0);
		// White covers 0 to 50 only. The age line appended after it stays outside the span because
		// the span is exclusive at both ends.
		text.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
				text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.append("\nand I confirm I am over 18 years of age.");
		// LinkMovementMethod is what lets the ClickableSpans receive taps.
		termsTv.setMovementMethod(LinkMovementMethod.getInstance());
		termsTv.setText(text, TextView.BufferType.SPANNABLE);
	}

	/**
	 * When not logged in, the flow continues in facebookListener once a token arrives.
	 */
	public final void connectWithFacebook() {
		if (FacebookSDKWrapper.getInstance().isLoggedIn()) {
			executor.submit(connectRunnable);
		} else {
			FacebookSDKWrapper.getInstance().logIn();
		}
	}

	/**
	 * Forwards the login activity result to the wrapper, which then reports token changes to
	 * facebookListener.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		FacebookSDKWrapper.getInstance().onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Finishing here happens before attach, so an offline or logged-out start never registers
		// the listener.
		super.onCreate(savedInstanceState);
		// If not online or not logged in - return
		if (!CommonApplication.isOnlineAndLoggedIn()) {
			finish();
			return;
		}
		// Subscribe to callback of FB results
		FacebookSDKWrapper.getInstance().attach(this, facebookListener);
		resultCode = getIntent().getIntExtra("resultCode", -1);
		setContentView(R.layout.activity_connect_with_facebook);
		acceptCheckBox = findViewById(R.id.accept_checkbox);
		CheckBox termsCheckbox = findViewById(R.id.terms_checkbox);
		MyButton connectBtn = findViewById(R.id.connect_button);
		Button cancelBtn = findViewById(R.id.cancel_button);
		MyTextView acceptTextView = findViewById(R.id.accept_text);
		MyTextView termsTextView = findViewById(R.id.terms_text);
		setupTermsText(termsTextView);
		termsTextView.setOnClickListener(v -> clickCheckBox(termsCheckbox, v));
		acceptTextView.setOnClickListener(v -> onAcceptLabelClick(v));
		termsCheckbox.setOnCheckedChangeListener(
				(compoundButton, isChecked) -> setButtonEnabled(connectBtn, compoundButton, isChecked));
		connectBtn.setOnClickListener(v -> onConnectClick(v));
		cancelBtn.setOnClickListener(v -> onCancelClick(v));
		// acceptCheckBox starts checked and the terms box unchecked.
		acceptCheckBox.setChecked(true);
		termsCheckbox.setChecked(false);
		MyTextView earnTextView = findViewById(R.id.earn_text);
		String earnedCoinsString = "10K";
		int color1 = Color.WHITE;
		int color2 = Color.rgb(22, 239, 255);
		// This builds "Earn: 10K". White covers 0 to 5 ("Earn:"), the space at 5 stays uncoloured,
		// and cyan covers 6 to 9 ("10K").
		SpannableString spannable = new SpannableString("Earn:"
				+ " " + earnedCoinsString);
		spannable.setSpan(new ForegroundColorSpan(color1), 0,
				"Earn:".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(color2),
				"Earn:".length() + 1, spannable.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		earnTextView.setText(spannable);
		View container = findViewById(R.id.dialog_container);
		// The scale is computed after layout because it depends on the container's measured size;
		// one factor is applied to both axes to keep the proportions.
		Utilities.postAfterLayout(container, new Runnable() {
			@Override
			public void run() {
				float scale = Utilities
						.calcDialogScale(container, 0.93f);
				container.setScaleX(scale);
				container.setScaleY(scale);
			}
		});
	}

	/**
	 * Unregisters from the wrapper instance so that later token changes no longer call into this
	 * activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		FacebookSDKWrapper.getInstance().removeListener(
				facebookListener);
	}

	/**
	 * Sends the upgrade request. forceUpgrade is true after a 404 check result or a Decline in the
	 * dialog, and false after Accept.
	 */
	public class ConnectWithFacebookRunnable implements Runnable {
		public boolean forceUpgrade;

		public ConnectWithFacebookRunnable(boolean forceUpgrade) {
			this.forceUpgrade = forceUpgrade;
		}

		@Override
		public void run() {
			retryRunnable = this;
			// Sends the Facebook token, the account's access code, the accept box as 1 or 0, and
			// the force flag.
			Pair<LoginResponse, ?> pair = new FacebookUpgradeRequest(
					FacebookSDKWrapper.getInstance().getFbToken(),
					CommonApplication.getInstance().getMainResponse().access_code,
					(acceptCheckBox.isChecked() ? 1 : 0), forceUpgrade).call();
			runOnUiThread(() -> handleUpgradeResponse(pair));
		}

		/**
		 * On success the user type is updated locally before the result is set, so later readers
		 * of the main response see a Facebook user. The result is then set, the event is tracked
		 * and the activity finishes.
		 */
		private void handleUpgradeResponse(Pair<LoginResponse, ?> pair) {
			if (isFinishing()) {
				return;
			}
			hideProgressRunnable.run();
			if (pair.first != null
					&& LoginResponseCode.valueOf(pair.first.code) == LoginResponseCode.SUCCESS) {
				// Update current User
				CommonApplication.getInstance().getMainResponse().user_type_int = UserType.IS_FACEBOOK
						.getId();
				setResult(resultCode);
				AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.FACEBOOK_UPGRADE);
				finish();
			} else if (pair.first == null) {
				showNetworkProblemsRunnable.run();
			} else {
				switch (LoginResponseCode.valueOf(pair.first.code)) {
					case FACEBOOK_UPGRADE_AUTHENTICATION_FAILED_ACCESS_CODE_NOT_EXISTS:
						messageDialog
								.showMessage(R.string.facebook_upgrade_access_code_not_exists);
						break;
					case FACEBOOK_UPGRADE_THIS_FACEBOOK_ACCOUNT_IS_ALREADY_ASSOCIATED_WITH_ANOTHER_ACCOUNT_IN_OUR_PLATFORM:
						messageDialog
								.showMessage(R.string.facebook_account_already_associated);
						break;
					case FACEBOOK_UPGRADE_IS_ONLY_FOR_GUEST_AND_ABZORBA:
						messageDialog
								.showMessage(R.string.facebook_upgrade_only_for_guest);
						break;
					default:
						messageDialog
								.showMessage(R.string.facebook_upgrade_failed);
						break;
				}
			}
		}
	}
}
