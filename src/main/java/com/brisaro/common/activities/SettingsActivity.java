/*
 * Builds a settings screen with three tabs (general sound and theme options, profile consents and
 * account actions, support links) and keeps the profile controls in step with the server. onCreate
 * binds the views and listeners, creates the executor and dialogs through initDialogs, then queues
 * refreshUserRunnable. Each server call is a Runnable that runs on the executor's worker thread,
 * blocks on a request's call(), and then handles the returned Pair, mostly by posting it to the UI
 * thread through runOnUiThread. Each task stores itself in currentTask when it starts, so the
 * shared network-error dialog's retry button can resubmit the task that ran last. The tasks share
 * the progress and error dialogs, the cached generalUserResponse and the profile flags held in
 * CommonApplication's main response.
 */
package com.brisaro.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.CustomProgressDialog;
import com.brisaro.common.dialogs.EmailSubscribeDialog;
import com.brisaro.common.dialogs.GDPRDialog;
import com.brisaro.common.dialogs.GDPRDialog.GDPRDialogListener;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.MessageDialog;
import com.brisaro.common.dialogs.RedeemCouponDialog;
import com.brisaro.common.dialogs.RedeemCouponDialog.RedeemCouponDialogDialogListener;
import com.brisaro.common.enumerations.GdprType;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.AcceptRejectGTCRequest;
import com.brisaro.common.platform.requests.AccountTerminationRequest;
import com.brisaro.common.platform.requests.AndroidC2DMSetRequest;
import com.brisaro.common.platform.requests.CouponRedemptionRequest;
import com.brisaro.common.platform.requests.EmailSubscribeRequest;
import com.brisaro.common.platform.requests.FacebookDowngradeRequest;
import com.brisaro.common.platform.requests.GeneralUserStatusRequest;
import com.brisaro.common.platform.requests.GetUserPurchasesRequest;
import com.brisaro.common.platform.responses.BundleDetails;
import com.brisaro.common.platform.responses.CouponRedemptionResponse;
import com.brisaro.common.platform.responses.CouponRedemptionResponse.CouponRedemptionResponseCode;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralResponse.GeneralResponseCode;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.LoginResponse.LoginResponseCode;
import com.brisaro.common.platform.responses.PurchasedItemResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.enumerations.OnOrOffStatus;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.AnalyticsUtils.AnalyticsEvents;
import com.brisaro.common.util.FacebookSDKWrapper;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.SettingsCheckBox;
import com.unity3d.ads.metadata.MetaData;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Settings Activity
public class SettingsActivity extends Activity {

    // Tabs
    public enum TABS {

        GENERAL,
        PROFILE,
        SUPPORT;
    }

    // UI
    public MessageDialog		         	messageDialog;
    /**
     * Shown and hidden through showProgressRunnable and hideProgressRunnable, which both tolerate
     * it being null after onDestroy.
     */
    public CustomProgressDialog         	progressDialog;
    /**
     * Created in initDialogs, then shut down and nulled in onDestroy. Every server request in this
     * class is submitted here and is not run on the UI thread.
     */
    public ExecutorService      			executor;
    /**
     * The shared network-error dialog with close, wireless-settings and retry buttons. It is built
     * once in initDialogs and shown by showErrorDialogRunnable when a request returns no result.
     */
    public GeneralMessageDialog 			generalDialog;
    /**
     * Recreated on each tap of the redeem button and nulled when the dialog reports onCloseMe.
     */
    public RedeemCouponDialog	     		redeemCouponDialog;
    /**
     * Created anew by showEmailSubscribeDialog; submitEmail does nothing while it is null.
     */
    public EmailSubscribeDialog            emailSubscribeDialog;
    /**
     * The task that most recently started on the executor. Each runnable assigns itself here at
     * the start of run, the error dialog's retry button resubmits it, and onDestroy clears it.
     */
    public Runnable                    	currentTask;

    // Logic
    public LinearLayout.LayoutParams                layoutParams = new LinearLayout.LayoutParams(-1, -2);
    /**
     * The last status returned by GeneralUserStatusRequest, set by refreshUserRunnable when the
     * Pair holds a response. EditPushNotificationsRequest writes the new push status back into it
     * so that it matches the checkbox.
     */
    public GeneralUserLightResponse                generalUserResponse;

    // Views - Common
    public Button 				backButton;
    /**
     * Hidden at start. It is shown in place of the newsletter checkbox when the user has no email
     * address containing '@' or the status request failed, so that an address can be entered.
     */
    public Button              subscribeButton;
    public LinearLayout 		tabsLayout;
    public MyTextView 			generalTabText,
                                profileTabText,
                                supportTabText;

    // Views - Content
    public View generalTabContent,
                    profileTabContent,
                    supportTabContent;
    /**
     * Points at the general tab's content, so views added by addGameSettings land on the general
     * tab.
     */
    public LinearLayout settingsContainer;

    /**
     * Overlay holding the purchase history. It stays hidden until purchasesRunnable gets a list,
     * and the close button hides it again.
     */
    public LinearLayout purchasesContainer;
    public RecyclerView purchasesRecycler;
    public Button hidePurchasesButton;
    public MyTextView noPurchasesText;

    // Views - General
    public SettingsCheckBox 	soundEffectsCheckBox,
                                musicCheckBox,
                                seasonalThemeCheckBox;

    // Views - Profile Settings
    public SettingsCheckBox 	newsletterCheckBox,
                                profilingCheckBox,
                                pushCheckBox,
                                dailyBonusCheckBox,
                                hourlyBonusCheckBox;

    public MyButton 	redeemCouponButton,
                        purchasesButton,
                        deleteAccountButton,
                        cancelDeletionButton;
    /**
     * Shown in place of deleteAccountButton while the server reports a pending account
     * termination.
     */
    public View        deletionPendingView;
    public MyTextView  deletionDateText;

    /**
     * A Facebook user taps this to send a downgrade request; any other user taps it to leave the
     * screen for the login menu.
     */
    public LinearLayout    facebookDowngradeLayout;
    /**
     * Visible only when the main response's user type matches the Facebook id.
     */
    public ImageView       facebookBadge;

    // Views - Support
    public MyButton 	emailShareButton,
                        smsShareButton,
                        gtcButton,
                        supportButton,
                        termsButton,
                        privacyButton,
                        responsibleGamingButton,
                        rulesButton;

    // Show error dialog
    public Runnable showErrorDialogRunnable = () -> SettingsActivity.this.showGeneralDialog();

    // Show progress
    public Runnable showProgressRunnable = new Runnable() {

        @Override
        public void run() {
            // Null after onDestroy, when a worker task can still post this runnable.
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    };

    // Hide progress
    public Runnable hideProgressRunnable = new Runnable() {

        @Override
        public void run() {
            // Same null guard as the show runnable, for results that arrive after onDestroy.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    // Button 1 opens the wireless settings, button 2 retries the last task
    private void onGeneralDialogResult(int choice) {
        // The dialog is dismissed before acting, so choice 0 (the close button) needs no case of
        // its own.
        generalDialog.dismiss();
        switch (choice) {
            case 1:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            case 2:
                // Resubmits the task that most recently began running. This is null once onDestroy
                // has run, in which case nothing is resubmitted.
                if (this.currentTask != null) {
                    SettingsActivity.this.executor.submit(this.currentTask);
                }
                break;
        }
    }

    // Show general dialog
    private void showGeneralDialog() {
        if (generalDialog != null) {
            generalDialog.show();
        }
    }

    // On back clicked
    private void onBackClicked(View v) {
        this.closeScreen();
    }

    /**
     * Called at the end of view setup in onCreate, after addGameSettings. It is empty here and,
     * being public, can be overridden.
     */
    public void onInitViews() {

    }

    // Enable push checkbox
    private void enablePushCheckbox() {
        this.pushCheckBox.setEnabled(true);
    }

    /**
     * Long-pressing the terms button opens the feedback intent directly, skipping the
     * accepted-terms check that a normal tap applies. Returning true consumes the long press, so
     * no click follows it.
     */
    private boolean onGtcLongClick(View v) {
        startActivity(CommonApplication.getInstance().createFeedbackIntent());
        return true;
    }

    /**
     * Sends the new push state off the UI thread and locks the checkbox for
     * Constants.BUTTONS_CLICK_ENABLE_DELAY milliseconds, so quick repeated toggles cannot queue a
     * burst of requests. EditPushNotificationsRequest also disables and re-enables the box around
     * its own request.
     */
    private void onPushToggled(boolean push) {
        executor.submit(new EditPushNotificationsRequest(push));

        // Wait a bit
        this.pushCheckBox.setEnabled(false);
        this.pushCheckBox.postDelayed(() -> {
            SettingsActivity.this.enablePushCheckbox();
        }, Constants.BUTTONS_CLICK_ENABLE_DELAY);
    }

    /**
     * The server call decides the final state. On success, AcceptRejectGtcRunnable rewrites the
     * checkbox, the consent text and the stored flag from the value that was sent.
     */
    private void onProfilingToggled(boolean checked) {
        executor.submit(new AcceptRejectGtcRunnable(GdprType.PROFILING, checked));
    }

    private void enableNewsletterCheckbox() {
        this.newsletterCheckBox.setEnabled(true);
    }

    /**
     * Checked sends mode 0 and unchecked sends mode 1. The address passed has no '@', which is how
     * EmailSubscribeRunnable.onResponse tells a checkbox toggle apart from an address typed into
     * the subscribe dialog.
     */
    private void onNewsletterToggled(boolean enabled) {
        executor.submit(new EmailSubscribeRunnable("", enabled ? 0 : 1));

        // Wait a bit
        this.newsletterCheckBox.setEnabled(false);
        this.newsletterCheckBox.postDelayed(() -> {
            SettingsActivity.this.enableNewsletterCheckbox();
        }, Constants.BUTTONS_CLICK_ENABLE_DELAY);
    }

    /**
     * Only an address that passes Utilities.isValidEmail is sent, and always as a subscribe (mode
     * 0). Otherwise a toast appears and the dialog stays open so the input can be corrected.
     */
    private void submitEmail(String email) {
        if (emailSubscribeDialog != null) {
            if (Utilities.isValidEmail(email)) {
                executor.submit(new EmailSubscribeRunnable(email, 0));
                emailSubscribeDialog.dismiss();
            } else {
                CommonApplication.getInstance().showToastShort(
                            "Please enter a valid email address!", true);
            }
        }
    }

    /**
     * Builds a fresh dialog on each tap and routes its submitted text to submitEmail.
     */
    private void showEmailSubscribeDialog(View v) {
        emailSubscribeDialog = new EmailSubscribeDialog(this);
        emailSubscribeDialog.setListener((email) -> {
                SettingsActivity.this.submitEmail(email);
        });
        emailSubscribeDialog.showWithMessage("Subscribe to our newsletter",
                    "Receive our Special Offers\nand latest news!", "");
        emailSubscribeDialog.setHint("someone@example.com",  Color.GRAY);
    }

    /**
     * Only hides the overlay; the list and its adapter remain until the next load replaces them.
     */
    private void hidePurchases(View v) {
        this.purchasesContainer.setVisibility(View.GONE);
    }

    /**
     * Scales the container on both axes by one factor that Utilities.calcDialogScale derives from
     * the layout and 0.93. The method is static and touches only the given layout.
     */
    public static void scaleFrameLayout(FrameLayout frameLayout) {
        float scaleBy = Utilities.calcDialogScale(frameLayout, 0.93f);
        frameLayout.setScaleX(scaleBy);
        frameLayout.setScaleY(scaleBy);
        Log.info("SettingsActivity", "scale to: " + scaleBy);
    }

    // Load the views
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The profile toggles and the player ID read the main response. Without it, setup stops
        // before any view, dialog or executor is created.
        if (CommonApplication.getInstance().getMainResponse() == null) {
            return;
        }

        // While this screen is in front, the hardware volume keys adjust the music stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The layout must be set before initDialogs and the findViewById calls. initDialogs
        // creates the executor that the status refresh and coupon redemption are later submitted
        // to.
        setContentView(R.layout.activity_settings);

        // Dialogs init
        initDialogs();

        // Views - Common Init
        this.backButton = (Button) findViewById(R.id.settings_back_button);
        this.backButton.setOnClickListener((v) -> SettingsActivity.this.onBackClicked(v));

        this.subscribeButton = (Button) findViewById(R.id.settings_subscribe_button);
        this.subscribeButton.setVisibility(View.GONE);
        this.tabsLayout = (LinearLayout) findViewById(R.id.settings_tabs_layout);

        this.generalTabText = (MyTextView) findViewById(R.id.settings_tab_general);
        this.profileTabText = (MyTextView) findViewById(R.id.settings_tab_profile);
        this.supportTabText = (MyTextView) findViewById(R.id.settings_tab_support);

        // One shared listener tells the three tabs apart by view identity.
        this.generalTabText.setOnClickListener(this.tabClickListener);
        this.profileTabText.setOnClickListener(this.tabClickListener);
        this.supportTabText.setOnClickListener(this.tabClickListener);

        // Views - Content Init
        this.generalTabContent = findViewById(R.id.settings_general_content);
        this.profileTabContent = findViewById(R.id.settings_profile_content);
        this.supportTabContent = findViewById(R.id.settings_support_content);
        this.settingsContainer = (LinearLayout) this.generalTabContent;

        // Views - Tab General
        this.soundEffectsCheckBox = (SettingsCheckBox) findViewById(R.id.settings_sound_effects);
        this.musicCheckBox = (SettingsCheckBox) findViewById(R.id.settings_music);
        this.seasonalThemeCheckBox = (SettingsCheckBox) findViewById(R.id.settings_seasonal_theme);

        // setUp binds each checkbox to a preference key and a boolean default resource; both sound
        // options share the same default.
        this.soundEffectsCheckBox.setUp("Sounds Effects", R.string.pref_key_sound_effects, R.bool.default_sound);
        this.musicCheckBox.setUp("Background Music", R.string.pref_key_background_music, R.bool.default_sound);
        this.seasonalThemeCheckBox.setUp("Seasonal Theme", R.string.pref_key_seasonal_theme, R.bool.default_seasonal_theme);

        // Views - Tab Profile
        this.newsletterCheckBox = (SettingsCheckBox) findViewById(R.id.settings_newsletter);
        this.profilingCheckBox = (SettingsCheckBox) findViewById(R.id.settings_profiling);
        this.pushCheckBox = (SettingsCheckBox) findViewById(R.id.settings_push_notifications);
        this.dailyBonusCheckBox = (SettingsCheckBox) findViewById(R.id.settings_daily_bonus);
        this.hourlyBonusCheckBox = (SettingsCheckBox) findViewById(R.id.settings_hourly_bonus);

        this.newsletterCheckBox.setUp("Newsletter Via Mail", R.string.pref_key_newsletter, R.bool.default_newsletter);
        this.profilingCheckBox.setUp("Consent to receive bonus FREE chips and personalised offers.", R.string.pref_key_profiling, R.bool.default_profiling);
        // The profiling box takes its initial state from the main response's acceptedProfiling.
        // The consent subtitle and the ad-consent metadata are set from the same flag.
        this.profilingCheckBox.setChecked(CommonApplication.getInstance().getMainResponse().acceptedProfiling);
        this.updateMarketingConsent(CommonApplication.getInstance().getMainResponse().acceptedProfiling);
        this.pushCheckBox.setUp("Push Notifications", R.string.pref_key_push_notifications, R.bool.default_push_notifications);
        this.dailyBonusCheckBox.setUp("DailyBonus Notifications", R.string.pref_key_daily_bonus_notifications, R.bool.default_daily_bonus_notifications);
        this.hourlyBonusCheckBox.setUp("Hourly BonusNotifications", R.string.pref_key_hourly_bonus_notifications, R.bool.default_hourly_bonus_notifications);

        // Listeners are attached only after the initial setChecked calls above.
        this.pushCheckBox.setListener((enabled) -> {
            onPushToggled(enabled);
        });
        this.profilingCheckBox.setListener((checked) -> {
                onProfilingToggled(checked);
        });
        this.newsletterCheckBox.setListener((enabled) -> {
                onNewsletterToggled(enabled);
        });
        this.subscribeButton.setOnClickListener((v) -> {
                this.showEmailSubscribeDialog(v);
        });

        // Views - Profile buttons
        this.redeemCouponButton = (MyButton) findViewById(R.id.settings_redeem_coupon_button);
        this.purchasesButton = (MyButton) findViewById(R.id.settings_purchases_button);
        this.deleteAccountButton = (MyButton) findViewById(R.id.settings_delete_account_button);
        this.deletionPendingView = findViewById(R.id.settings_deletion_pending);
        this.cancelDeletionButton = (MyButton) findViewById(R.id.settings_cancel_deletion_button);
        this.deletionDateText = (MyTextView) findViewById(R.id.settings_deletion_date);

        this.facebookDowngradeLayout = (LinearLayout) findViewById(R.id.settings_facebook_downgrade);
        this.facebookBadge = (ImageView) findViewById(R.id.settings_facebook_badge);

        // The profile and support buttons share buttonClickListener, which dispatches on view
        // identity; the rules button alone goes straight to showGameRules.
        this.redeemCouponButton.setOnClickListener(this.buttonClickListener);
        this.purchasesButton.setOnClickListener(this.buttonClickListener);
        this.deleteAccountButton.setOnClickListener(this.buttonClickListener);
        this.cancelDeletionButton.setOnClickListener(this.buttonClickListener);
        this.facebookDowngradeLayout.setOnClickListener(this.buttonClickListener);

        // Views - Tab Support
        this.emailShareButton = (MyButton) findViewById(R.id.settings_email_share_button);
        this.smsShareButton = (MyButton) findViewById(R.id.settings_sms_share_button);
        this.gtcButton = (MyButton) findViewById(R.id.settings_gtc_button);
        this.supportButton = (MyButton) findViewById(R.id.settings_support_button);
        this.termsButton = (MyButton) findViewById(R.id.settings_terms_button);
        this.privacyButton = (MyButton) findViewById(R.id.settings_privacy_button);
        this.responsibleGamingButton = (MyButton) findViewById(R.id.settings_responsible_gaming_button);
        this.rulesButton = (MyButton) findViewById(R.id.settings_rules_button);

        this.emailShareButton.setOnClickListener(this.buttonClickListener);
        this.smsShareButton.setOnClickListener(this.buttonClickListener);
        this.gtcButton.setOnClickListener(this.buttonClickListener);
        this.supportButton.setOnClickListener(this.buttonClickListener);
        this.termsButton.setOnClickListener(this.buttonClickListener);
        this.privacyButton.setOnClickListener(this.buttonClickListener);
        this.responsibleGamingButton.setOnClickListener(this.buttonClickListener);
        this.rulesButton.setOnClickListener((v) -> this.showGameRules());

        // This first call always applies, because currentTab starts null and selectTab returns
        // early only when the requested tab is already current.
        this.selectTab(TABS.GENERAL);

        // Filters
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            // The push checkbox is hidden for the two listed GAME_SUB_ID values.
            // EditPushNotificationsRequest in turn sends its request only for a different set of
            // values.
            pushCheckBox.setVisibility(View.GONE);
        }

        // Refresh the user status
        this.executor.submit(this.refreshUserRunnable);
        // A coupon the menu hands on (a link's or a push's REDEEM_COUPONS popup) is redeemed as one typed in.
        if (getIntent().hasExtra("coupon")) {
            // Queued behind refreshUserRunnable on the same executor, which runs one task at a
            // time, so the status refresh finishes first.
            this.executor.submit(new RedeemCouponRequest(getIntent().getStringExtra("coupon")));
        }

        // Game Version & player ID settings
        ((MyTextView) findViewById(R.id.settings_game_version)).setText("Game Version: " + Constants.GAME_VERSION_NAME);
        ((MyTextView) findViewById(R.id.settings_player_id)).setText("Player ID: " + CommonApplication.getInstance().getMainResponse().general_uid);

        // Purchases
        this.purchasesContainer = (LinearLayout) findViewById(R.id.settings_purchases_container);
        this.purchasesRecycler = (RecyclerView) findViewById(R.id.settings_purchases_list);
        this.noPurchasesText = (MyTextView) findViewById(R.id.settings_no_purchases);
        this.hidePurchasesButton = (Button) findViewById(R.id.settings_purchases_close_button);

        this.hidePurchasesButton.setOnClickListener((v) -> {
                    SettingsActivity.this.hidePurchases(v);
        });

        // All three purchase views start hidden; purchasesRunnable decides whether the list or the
        // empty-history text is shown.
        this.purchasesContainer.setVisibility(View.GONE);
        this.noPurchasesText.setVisibility(View.GONE);
        this.purchasesRecycler.setVisibility(View.GONE);

        // Init views
        this.addGameSettings();
        this.onInitViews();

        // When offline or logged out, the three server-backed checkboxes are locked and the
        // consent text and ad consent take the not-consented form. The profiling box itself keeps
        // the acceptedProfiling state set earlier.
        if (!CommonApplication.isOnlineAndLoggedIn()) {
            this.newsletterCheckBox.setEnabled(false);
            this.pushCheckBox.setEnabled(false);
            this.profilingCheckBox.setEnabled(false);
            this.updateMarketingConsent(false);
        }

        // Scale frame layout
        FrameLayout mainContainer = (FrameLayout) findViewById(R.id.settings_main_container);
        // Deferred until after layout, so the scale is computed from the container's laid-out
        // size.
        Utilities.postAfterLayout(mainContainer, () -> SettingsActivity.scaleFrameLayout(mainContainer));

        // Set last; see onGtcLongClick.
        this.gtcButton.setOnLongClickListener((view) -> this.onGtcLongClick(view));
    }

    // Override destroy
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dialogs release
        Dialog dialog;
        // Each dialog is hidden, cancelled and its field cleared. After that, posts of
        // showProgressRunnable, hideProgressRunnable and showErrorDialogRunnable do nothing.
        if (progressDialog != null) {
            dialog = progressDialog;
            dialog.hide();
            dialog.cancel();
            progressDialog = null;
        }
        if (generalDialog != null) {
            dialog = generalDialog;
            dialog.hide();
            dialog.cancel();
            generalDialog = null;
        }
        if (messageDialog != null) {
            dialog = messageDialog;
            dialog.hide();
            dialog.cancel();
            messageDialog = null;
        }
        if (redeemCouponDialog != null) {
            dialog = redeemCouponDialog;
            dialog.hide();
            dialog.cancel();
            redeemCouponDialog = null;
        }
        if (emailSubscribeDialog != null) {
            dialog = emailSubscribeDialog;
            dialog.hide();
            dialog.cancel();
            emailSubscribeDialog = null;
        }

        // Common code
        this.currentTask = null;
        ExecutorService service;
        // shutdown lets tasks already queued or running finish but rejects new ones, which the
        // DiscardPolicy drops without error. The result paths of those tasks check isFinishing
        // before updating views.
        if (executor != null) {
            service = executor;
            service.shutdown();
            executor = null;
        }
    }

    // Override the start
    @Override
    public void onStart() {
        super.onStart();
        // Plays sound 1 each time the screen becomes visible, including on return from an opened
        // link or share app.
        CommonApplication.playSound(1);
    }

    // Override the stop
    @Override
    public void onStop() {
        super.onStop();
    }

    // Close screen
    public void closeScreen() {
        // Every exit goes through here: the back button, the Facebook downgrade outcomes and the
        // non-Facebook login redirect.
        this.finish();
    }

    /**
     * Sets the selected state of the three tab labels and shows exactly one content view. The
     * early return makes a repeated tap on the current tab a no-op, and currentTab is updated only
     * after the views have changed.
     */
    public void selectTab(SettingsActivity.TABS tabs) {
        if (this.currentTab == tabs) {
            return;
        }

        switch (tabs) {
            case GENERAL:
                this.generalTabText.setSelected(true);
                this.profileTabText.setSelected(false);
                this.supportTabText.setSelected(false);
                this.generalTabContent.setVisibility(View.VISIBLE);
                this.profileTabContent.setVisibility(View.GONE);
                this.supportTabContent.setVisibility(View.GONE);
                break;
            case PROFILE:
                this.generalTabText.setSelected(false);
                this.profileTabText.setSelected(true);
                this.supportTabText.setSelected(false);
                this.generalTabContent.setVisibility(View.GONE);
                this.profileTabContent.setVisibility(View.VISIBLE);
                this.supportTabContent.setVisibility(View.GONE);
                break;
            case SUPPORT:
                this.generalTabText.setSelected(false);
                this.profileTabText.setSelected(false);
                this.supportTabText.setSelected(true);

                this.generalTabContent.setVisibility(View.GONE);
                this.profileTabContent.setVisibility(View.GONE);
                this.supportTabContent.setVisibility(View.VISIBLE);
                break;
        }

        this.currentTab = tabs;
    }

    // Run the support - do nothing
    public void onSupportClicked() {

    }

    // Returns the tournament type name: the game's name for that city, empty by default
    public String getTournamentTypeName(int type) {
        // Coupon redemption uses this to name the tournament type of won tickets. With the default
        // getCityName returning an empty name, 2 won tickets put just "2 " into the ticket text.
        return getCityName(type);
    }

    /**
     * Returns an empty name for every id here; it is public and can be overridden.
     */
    public String getCityName(int cityId) {
        return "";
    }

    // The game's own settings, added to settingsContainer with layoutParams; none by default
    public void addGameSettings() {
    }

    // The game's rules; none by default
    public void showGameRules() {
    }

    /**
     * Null until the first selectTab call in onCreate.
     */
    public SettingsActivity.TABS currentTab;
    public View.OnClickListener tabClickListener = new View.OnClickListener() {

        // On click
        @Override
        public void onClick(View v) {
            if (v == generalTabText) {
                SettingsActivity.this.selectTab(TABS.GENERAL);
            } else if (v == profileTabText) {
                SettingsActivity.this.selectTab(TABS.PROFILE);
            } else if (v == supportTabText) {
                SettingsActivity.this.selectTab(TABS.SUPPORT);
            }
        }
    };

    // Refresh the user status
    public Runnable refreshUserRunnable = new Runnable() {

        // Hides the newsletter row while the status loads; onUserLoaded shows it again only when
        // the user has an email address.
        private void hideNewsletterCheckBox() {
            SettingsActivity.this.newsletterCheckBox.setVisibility(View.GONE);
        }

        // Runs once the status has arrived. The saved "focusOnUnubscribe" preference switches to
        // the profile tab, and the Facebook badge follows the main response's user type.
        private void applyFocusAndFacebookVisibility() {
            SharedPreferences prefs = CommonApplication.getInstance().getPreferences();
            if (prefs.getBoolean("focusOnUnubscribe", false)) {
                SettingsActivity.this.selectTab(TABS.PROFILE);
            }

            if (CommonApplication.getInstance().getMainResponse().user_type_int == UserType.IS_FACEBOOK.getId()) {
                SettingsActivity.this.facebookBadge.setVisibility(View.VISIBLE);
            } else {
                SettingsActivity.this.facebookBadge.setVisibility(View.GONE);
            }
        }

        // Runs on the UI thread with the Pair from GeneralUserStatusRequest, whose first element
        // is the response or null on failure. A response updates the push, deletion and newsletter
        // views. A null result shows the subscribe button and the network-error dialog, whose
        // retry reruns this refresh.
        private void onUserLoaded(Pair general) {
            if (SettingsActivity.this.isFinishing()) {
                return;
            }

            if (general.first != null) {
                generalUserResponse = (GeneralUserLightResponse) general.first;

                // Push state is applied only with code 200, and only the status whose ordinal is 1
                // counts as on. The same boolean goes to the preference and to the checkbox.
                if (((GeneralUserLightResponse) general.first).code == 200) {
                    CommonApplication.getInstance().putBoolean(SettingsActivity.this.getString(R.string.pref_key_push_notifications),
                            ((GeneralUserLightResponse) general.first).pushNotificationStatus.ordinal() == 1);

                    SettingsActivity.this.pushCheckBox.setChecked(((GeneralUserLightResponse) general.first).pushNotificationStatus.ordinal() == 1);
                }

                // accountTerminationOn is in seconds. Multiplying by 1000L turns it into
                // milliseconds in long arithmetic before formatting; for example, 90 becomes
                // 90000.
                if (((GeneralUserLightResponse) general.first).accountTerminationOn != null) {
                    SettingsActivity.this.deleteAccountButton.setVisibility(View.GONE);
                    SettingsActivity.this.deletionPendingView.setVisibility(View.VISIBLE);
                    SettingsActivity.this.deletionDateText.setText("Account will be deleted at: " + Utilities.formatDateTime(((GeneralUserLightResponse) general.first).accountTerminationOn * 1000L));
                } else {
                    SettingsActivity.this.deleteAccountButton.setVisibility(View.VISIBLE);
                    SettingsActivity.this.deletionPendingView.setVisibility(View.GONE);
                }

                // An address counts only if it contains '@'. Then unsubscribe_from_emails 0 checks
                // the box, 1 clears it, and any other value leaves it unchanged. The preference is
                // true only for 0.
                if (((GeneralUserLightResponse) general.first).email != null && ((GeneralUserLightResponse) general.first).email.contains("@")) {
                    if (((GeneralUserLightResponse) general.first).unsubscribe_from_emails == 0) {
                        SettingsActivity.this.newsletterCheckBox.setChecked(true);
                    } else if (((GeneralUserLightResponse) general.first).unsubscribe_from_emails == 1) {
                        SettingsActivity.this.newsletterCheckBox.setChecked(false);
                    }

                    SettingsActivity.this.newsletterCheckBox.setVisibility(View.VISIBLE);
                    SettingsActivity.this.subscribeButton.setVisibility(View.GONE);

                    CommonApplication.getInstance().putBoolean(SettingsActivity.this.getString(R.string.pref_key_newsletter),
                            ((GeneralUserLightResponse) general.first).unsubscribe_from_emails == 0);
                } else {
                    SettingsActivity.this.newsletterCheckBox.setVisibility(View.GONE);
                    SettingsActivity.this.subscribeButton.setVisibility(View.VISIBLE);
                }

                // runOnUiThread runs this at once, since onUserLoaded is already on the UI thread.
                SettingsActivity.this.runOnUiThread(() -> applyFocusAndFacebookVisibility());

                // Hide progress
                SettingsActivity.this.hideProgressRunnable.run();
            } else {
                // Hide progress for basic settings
                SettingsActivity.this.hideProgressRunnable.run();

                SettingsActivity.this.newsletterCheckBox.setVisibility(View.GONE);
                SettingsActivity.this.subscribeButton.setVisibility(View.VISIBLE);

                if (general.first == null) {
                    SettingsActivity.this.showErrorDialogRunnable.run();
                }
            }
        }

        @Override
        public void run() {
            // Registering first lets the error dialog's retry rerun the refresh. After that, the
            // UI changes are posted, the status request blocks this worker thread, and the result
            // goes to onUserLoaded on the UI thread.
            currentTask = this;

            SettingsActivity.this.runOnUiThread(() -> hideNewsletterCheckBox());
            SettingsActivity.this.runOnUiThread(showProgressRunnable);

            Pair general = new GeneralUserStatusRequest().call();

            SettingsActivity.this.runOnUiThread(() -> onUserLoaded(general));
        }
    };

    // Delete user runnable
    public class DeleteUserRunnable implements Runnable {

        /**
         * True cancels a pending termination and false requests one; both go through
         * AccountTerminationRequest.
         */
        public boolean cancelDeletion;

        public DeleteUserRunnable(boolean cancelDeletion) {
            this.cancelDeletion = cancelDeletion;
        }

        @Override
        public void run() {
            currentTask = this;

            // Show progress
            SettingsActivity.this.runOnUiThread(showProgressRunnable);

            // Blocks the worker thread; the Pair's first element is null on failure.
            Pair response = new AccountTerminationRequest(cancelDeletion).call();

            // Hide progress
            SettingsActivity.this.runOnUiThread(hideProgressRunnable);

            if (SettingsActivity.this.isFinishing()) {
                return;
            }

            // Show the message
            if (response.first != null) {
                // On success the toast matches the direction, and a status refresh is queued. The
                // refresh swaps between the delete button and the pending-deletion view and shows
                // the new deletion date.
                if (!cancelDeletion) {
                    // Show the success
                    Log.info("SettingsActivity", "deleteUserRunnable: success");
                    CommonApplication.getInstance().showToastShort("Your account is marked for deletion!", true);
                } else {
                    CommonApplication.getInstance().showToastShort("Your account deletion has been canceled!", true);
                }

                // Refresh user
                executor.submit(refreshUserRunnable);

            } else {
                // Show the failure
                SettingsActivity.this.showErrorDialogRunnable.run();
                Log.info("SettingsActivity", "deleteUserRunnable: fail");
            }
        }
    }

    /**
     * Writes the consent subtitle under the profiling checkbox and passes the same flag to the
     * Unity Ads MetaData "privacy.consent" key. Without consent the link opens the consent terms;
     * with consent it opens the withdrawal terms.
     */
    public final void updateMarketingConsent(boolean profilingEnabled) {
        SpannableStringBuilder sb = new SpannableStringBuilder("Read our ");
        // Clickable link to the consent or withdrawal terms

        if (!profilingEnabled) {
            // The clickable span covers only the appended words. "Marketing Profiling Consent
            // Terms" has 33 characters and "Read our " has 9, so the span runs from 9 to 42.
            sb.append("Marketing Profiling Consent Terms");
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // A device with nothing to open the link throws ActivityNotFoundException,
                    // which is caught so the tap simply does nothing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.studio.example/customized-marketing-consent")));
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }, sb.length() - 33, sb.length(), 0);
        } else {
            // "Marketing Profiling Withdrawal Terms" has 36 characters, so the span runs from 9 to
            // 45. The subtracted count has to equal the appended text's length.
            sb.append("Marketing Profiling Withdrawal Terms");
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.studio.example/customized-marketing-consent-withdrawal")));
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }, sb.length() - 36, sb.length(), 0);
        }

        // White is applied over the whole text, link words included.
        sb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets a ClickableSpan receive taps in a TextView; without it
        // the link words would not respond.
        this.profilingCheckBox.getTxtSetsCheckBoxSubtitle().setMovementMethod(LinkMovementMethod.getInstance());
        this.profilingCheckBox.getTxtSetsCheckBoxSubtitle().
                setText(sb, TextView.BufferType.SPANNABLE);
        this.profilingCheckBox.getTxtSetsCheckBoxSubtitle().setVisibility(View.VISIBLE);

        // The value set under this key is stored by commit for the Unity Ads SDK; it changes every
        // time this method runs.
        MetaData gdprMetaData = new MetaData(SettingsActivity.this);
        //Set the consent status to true/false
        gdprMetaData.set("privacy.consent", profilingEnabled);
        //Save
        gdprMetaData.commit();
    }

    public class EmailSubscribeRunnable implements Runnable {

        /**
         * Either an address typed into the subscribe dialog or, for checkbox toggles, text without
         * '@'; onResponse branches on which it is.
         */
        public String email;
        public int    mode; // 0 - subscribe, 1 - unsubscribe

        public EmailSubscribeRunnable(String email, int mode) {
            this.email = email;
            this.mode = mode;
        }

        /**
         * With code 200, the cases are told apart by mode and by whether email contains '@'. A
         * toggle to on checks the box and a toggle to off clears it, each tracked as an analytics
         * event. A typed address with mode 0 swaps the subscribe button for the newsletter
         * checkbox, and a typed address with mode 1 changes nothing.
         */
        private void onResponse(Pair response) {
            if (SettingsActivity.this.isFinishing()) {
                return;
            }

            if (response.first != null) {
                if (((GeneralResponse) response.first).code == 200) {
                    Log.info("SettingsActivity", "EmailSubscribeRequest: 200");

                    if (mode == 0 && !email.contains("@")) {
                        SettingsActivity.this.newsletterCheckBox.setChecked(true);
                        AnalyticsUtils.trackEvent(AnalyticsEvents.EMAIL_NEWSLETTER_ACTIVATED);
                    } else if (mode == 1 && !email.contains("@")) {
                        SettingsActivity.this.newsletterCheckBox.setChecked(false);
                        AnalyticsUtils.trackEvent(AnalyticsEvents.EMAIL_NEWSLETTER_DEACTIVATED);
                    } else if (mode == 0 && email.contains("@")) {
                        SettingsActivity.this.newsletterCheckBox.setVisibility(View.VISIBLE);
                        SettingsActivity.this.subscribeButton.setVisibility(View.GONE);
                    }
                } else {
                    // Any code other than 200 shows the subscribe-error toast and logs the code.
                    CommonApplication.getInstance().showToastShort(SettingsActivity.this.getString(R.string.email_subscribe_error), true);
                    Log.info("SettingsActivity", "EmailSubscribeRequest: " + ((GeneralResponse) response.first).code);
                }

                // Hide progress for basic settings
                SettingsActivity.this.hideProgressRunnable.run();
            } else {
                // Hide progress for basic settings
                CommonApplication.getInstance().showToastShort(SettingsActivity.this.getString(R.string.email_subscribe_error), true);
                // When there is no response at all, both the toast and the network-error dialog
                // appear; the dialog's retry resubmits this task.
                SettingsActivity.this.hideProgressRunnable.run();
                SettingsActivity.this.showErrorDialogRunnable.run();
            }
        }

        @Override
        public void run() {
            currentTask = this;
            SettingsActivity.this.runOnUiThread(showProgressRunnable);

            // The Pair's first element is a GeneralResponse, or null when the request failed.
            Pair general = (new EmailSubscribeRequest( email, mode )).call();

            SettingsActivity.this.runOnUiThread(() -> onResponse(general));
        }
    }

    // Accept Reject GTC runnable
    public class AcceptRejectGtcRunnable implements Runnable {

        /**
         * Either GTC or PROFILING, the two types this class sends; the result handler updates
         * different flags for each.
         */
        public GdprType gdprType;
        public boolean accepted;

        public AcceptRejectGtcRunnable(GdprType gdprType, boolean accepted) {
            this.gdprType = gdprType;
            this.accepted = accepted;
        }

        private void updateProfilingCheckbox() {
            SettingsActivity.this.profilingCheckBox.setChecked(this.accepted);
            SettingsActivity.this.updateMarketingConsent(accepted);
        }

        @Override
        public void run() {
            currentTask = this;
            SettingsActivity.this.runOnUiThread(showProgressRunnable);

            // Sent with a null third argument. Success is judged by the returned Pair itself being
            // non-null, not by its first element.
            Pair<String, ResponseError> response = new AcceptRejectGTCRequest(gdprType, accepted, null).call();

            // Hide progress
            SettingsActivity.this.runOnUiThread(hideProgressRunnable);

            if (SettingsActivity.this.isFinishing()) {
                return;
            }

            if (response != null) {
                Log.info("SettingsActivity", "AcceptRejectGtcRunnable: success");

                // Accepting GTC sets acceptedGtc, so the next tap on the terms button opens the
                // feedback intent instead of the GDPR dialog. For PROFILING, the sent value goes
                // to the main response and the preference, and the checkbox and consent text are
                // updated on the UI thread.
                if (this.gdprType == GdprType.GTC) {
                    CommonApplication.getInstance().getMainResponse().acceptedGtc = true;
                } else if (this.gdprType == GdprType.PROFILING) {
                    CommonApplication.getInstance().getMainResponse().acceptedProfiling = this.accepted;
                    SettingsActivity.this.runOnUiThread(() -> updateProfilingCheckbox());
                    CommonApplication.getInstance().putBoolean(SettingsActivity.this.getString(R.string.pref_key_profiling), this.accepted);
                }
            } else {

                // Show the failure
                SettingsActivity.this.showErrorDialogRunnable.run();
                Log.info("SettingsActivity", "AcceptRejectGtcRunnable: fail");
            }
        }
    }

    // Button click listener
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {

        // Result 0 is the confirm button, the first entry in the button arrays, and it queues the
        // deletion request. Result 1 only closes the dialog.
        private void handleDialogResult(GeneralMessageDialog generalMessageDialog, int choice) {
            switch (choice) {
                case 0:
                    SettingsActivity.this.executor.submit(new DeleteUserRunnable(false));
                    generalMessageDialog.dismiss();
                    break;
                case 1:
                    generalMessageDialog.dismiss();
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Dispatches by comparing the tapped view against the button fields.
            if (v == SettingsActivity.this.redeemCouponButton) {
                redeemCouponDialog = new RedeemCouponDialog(SettingsActivity.this);
                redeemCouponDialog.setListener(new RedeemCouponDialogDialogListener() {

                    // On cancel
                    @Override
                    public void onCancel() {
                        // The dialog's cancel action opens the Facebook page through Utilities
                        // before dismissing.
                        Utilities.openFacebookPage(SettingsActivity.this);

                        if (redeemCouponDialog != null) {
                            redeemCouponDialog.dismiss();
                        }
                    }

                    // On submit
                    @Override
                    public void onSubmit(String code) {
                        // The typed code follows the same RedeemCouponRequest path as a code
                        // passed in the launch intent.
                        SettingsActivity.this.executor.submit(new RedeemCouponRequest(code));

                        if (redeemCouponDialog != null) {
                            redeemCouponDialog.dismiss();
                        }
                    }

                    // Close me
                    @Override
                    public void onCloseMe() {
                        if (redeemCouponDialog != null) {
                            redeemCouponDialog.dismiss();
                        }
                        // Clearing the field lets onDestroy skip this dialog.
                        redeemCouponDialog = null;
                    }
                });

                redeemCouponDialog.show();
            } else if (v == SettingsActivity.this.purchasesButton) {
                SettingsActivity.this.executor.submit(purchasesRunnable);
            } else if (v == SettingsActivity.this.deleteAccountButton) {
                // Result indexes follow the order of the two arrays: 0 is the confirm layout and
                // text, 1 the cancel.
                GeneralMessageDialog dialog = new GeneralMessageDialog(
                        SettingsActivity.this,
                        "Delete Account?" + "\n\n" + "All your personal data, game statistics, virtual currencies (chips, diamonds), friends and inbox will be deleted permanently.",
                        "*Your account will be deleted within next 24 hours.",
                        new int[]{R.layout.dialog_button_primary, R.layout.dialog_button_secondary},
                        new int[]{R.string.delete_account_confirm, R.string.delete_account_cancel});
                dialog.addListener((result) -> handleDialogResult(dialog, result));
                dialog.show();
            } else if (v == SettingsActivity.this.cancelDeletionButton) {
                SettingsActivity.this.executor.submit(new DeleteUserRunnable(true));
            } else if (v == SettingsActivity.this.facebookDowngradeLayout) {
                // Only Facebook users send a downgrade request, and its result decides whether the
                // screen closes.
                if (CommonApplication.getInstance().getMainResponse().user_type_int == UserType.IS_FACEBOOK.getId()) {
                    SettingsActivity.this.executor.submit(facebookDowngradeRunnable);
                } else {
                    // Users who are not Facebook users send no request. The screen closes with
                    // result code 2 and CommonApplication.showLoginMenu set.
                    CommonApplication.showLoginMenu = true;
                    SettingsActivity.this.setResult(2);
                    SettingsActivity.this.closeScreen();
                }
            } else if (v == SettingsActivity.this.emailShareButton) {
                try {
                    Intent email = new Intent();
                    email.setAction(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    email.setType("message/rfc822");

                    // Email subject
                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_message).
                                    replace("$1", getString(R.string.share_game_name)).
                                    replace("$2", CommonApplication.getInstance().getLoginResponse().gameMarketUrl));

                    // Email text
                    String emailText = "The email text";
                    // The body is a fixed string. The subject carries the share message, whose $1
                    // and $2 placeholders are replaced with the game name and the store link from
                    // the login response.
                    email.putExtra(Intent.EXTRA_TEXT, emailText);

                    // Start the activity
                    SettingsActivity.this.startActivity(email);
                } catch (ActivityNotFoundException e) {
                    // Both a missing email app and any other failure are logged and otherwise
                    // ignored.
                    CommonApplication.getInstance().logException(e);
                } catch (Exception e) {
                    CommonApplication.getInstance().logException(e);
                }
            } else if(v == SettingsActivity.this.smsShareButton) {
                // The SMS share tries two routes. First comes ACTION_VIEW with the legacy SMS MIME
                // type; if that throws, the same intent with its body is switched to ACTION_SENDTO
                // and aimed at the default SMS app's package.
                Intent sms = new Intent(Intent.ACTION_VIEW);

                try {
                    sms.putExtra("sms_body", getString(R.string.share_message).
                            replace("$1", getString(R.string.share_game_name)).
                            replace("$2", CommonApplication.getInstance().getLoginResponse().gameMarketUrl));

                    sms.setType("vnd.android-dir/mms-sms");
                    startActivity(sms);
                } catch (Exception e) {
                    try {
                        sms.setAction(Intent.ACTION_SENDTO);

                        // getDefaultSmsPackage can return null when no default SMS app is set, and
                        // the intent is then not started.
                        String smsDefaultApp = Telephony.Sms.getDefaultSmsPackage(SettingsActivity.this);

                        sms.setPackage(smsDefaultApp);
                        if (smsDefaultApp != null) {
                            startActivity(sms);
                        }
                    } catch (Exception e2) {
                        Log.d("SettingsActivity", "onClick: e2", e2);
                        CommonApplication.getInstance().logException(e2);
                    }

                    Log.d("SettingsActivity", "onClick: ", e);
                }
            } else if(v == SettingsActivity.this.gtcButton) {
                // Until the terms are accepted, the button shows the GDPR terms dialog, and
                // accepting there queues AcceptRejectGtcRunnable with GTC. Once accepted, it opens
                // the feedback intent.
                if (!CommonApplication.getInstance().getMainResponse().acceptedGtc) {
                    // Show the GDPR first
                    showGdprDialog(Popup.GTC.getId());
                } else {
                    try {
                        Intent intent = CommonApplication.getInstance().createFeedbackIntent();
                        SettingsActivity.this.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            } else if(v == SettingsActivity.this.supportButton) {
                onSupportClicked();
            } else if(v == SettingsActivity.this.termsButton) {
                try {
                    // termsUrl comes from the login response; when nothing can open it, the tap
                    // does nothing.
                    SettingsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
                } catch (ActivityNotFoundException e) {
                }
            } else if(v == SettingsActivity.this.privacyButton) {
                try {
                    SettingsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
                } catch (ActivityNotFoundException e) {
                }
            } else if(v == SettingsActivity.this.responsibleGamingButton) {
                try {
                    SettingsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio.example/responsible-gaming/")));
                } catch (ActivityNotFoundException e) {
                }
            }
        }
    };

    // Init UI Dialogs
    public final void initDialogs() {
        // With zero core threads and an unbounded LinkedBlockingQueue, the pool never grows past
        // one thread. A worker starts only when none exists and the queue never fills, so tasks
        // run one at a time in submission order. An idle worker exits after 5 seconds, and the
        // DiscardPolicy drops tasks rejected after shutdown.
        executor = new ThreadPoolExecutor(0, 4, 5, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadPoolExecutor.DiscardPolicy());

        // Holds the activity through a WeakReference. Because it is cancelable, back dismisses it
        // even while a request is still running.
        progressDialog = new CustomProgressDialog(new WeakReference<>(SettingsActivity.this));
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(true);

        messageDialog = new MessageDialog(this);

        // Three buttons: index 0 closes, 1 opens the wireless settings and 2 retries currentTask,
        // as handled in onGeneralDialogResult.
        generalDialog = new GeneralMessageDialog(
                    SettingsActivity.this,
                    SettingsActivity.this.getString(R.string.network_error_message),
                    new int[]{R.layout.dialog_button_primary, R.layout.dialog_button_primary, R.layout.dialog_button_secondary},
                    new int[]{R.string.network_error_close, R.string.network_error_settings, R.string.network_error_retry});

        generalDialog.setClosable(false);
        generalDialog.addListener((result) -> SettingsActivity.this.onGeneralDialogResult(result));
    }

    /**
     * Shows the GDPR dialog for the given popup id. From here only GTC acceptance reaches the
     * server, while the age, consent-link and profiling callbacks do nothing on this screen.
     */
    public final void showGdprDialog(int privacyType) {
        GDPRDialog gdprDialog = new GDPRDialog(this, privacyType);

        gdprDialog.setListener(new GDPRDialogListener() {

            // Privacy requested
            @Override
            public void onPrivacyRequested() {
                // privacyUrl comes from the login response; when nothing can open it, the tap does
                // nothing.
                try {
                    SettingsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
                } catch (ActivityNotFoundException e) {
                }
            }

            // On terms requested
            @Override
            public void onTermsRequested() {
                try {
                    SettingsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
                } catch (ActivityNotFoundException e) {
                }
            }

            // Age verified
            @Override
            public void onAgeVerified() {

            }

            // On consent link clicked
            @Override
            public void onConsentLinkClicked() {

            }

            // On GTC accepted
            @Override
            public void onGtcAccepted() {
                SettingsActivity.this.executor.submit(new AcceptRejectGtcRunnable(GdprType.GTC, true));
            }

            // On profiling with push
            @Override
            public void onProfilingWithPush(boolean granted, boolean deviceSupportsPush) {
            }

            // On profiling answered
            @Override
            public void onProfilingAnswered(Boolean granted) {
            }
        });

        gdprDialog.show();
        gdprDialog.setClosable(true);
    }

    /**
     * Redeems one coupon code with the main response's access_code. It serves both codes typed
     * into the redeem dialog and a code passed in the launch intent.
     */
    public class RedeemCouponRequest implements Runnable {

        public final String code;

        public RedeemCouponRequest(String code) {
            this.code = code;
        }

        private void onPreRequest() {
            SettingsActivity.this.showProgressRunnable.run();
        }

        private void onResponse(Pair coupon) {
            // Progress is left as is when the screen is closing, since its dialog is released in
            // onDestroy.
            if (SettingsActivity.this.isFinishing()) {
                return;
            }

            // Success needs a response whose code maps to SUCCESS. The toast adds each reward on a
            // new line: wonChips 5000 and wonDiamonds 0 add only "5000" plus the chips string, and
            // 2 tickets add the tickets string with $1 replaced by "2 " plus
            // getTournamentTypeName.
            if (coupon.first != null && CouponRedemptionResponseCode.valueOf(((CouponRedemptionResponse) coupon.first).code) == CouponRedemptionResponseCode.SUCCESS) {
                String message = "";
                if (((CouponRedemptionResponse) coupon.first).wonChips > 0L) {
                    message = message + "\n" + ((CouponRedemptionResponse) coupon.first).wonChips + " " + getString(R.string.coupon_chips);
                }

                if (((CouponRedemptionResponse) coupon.first).wonDiamonds > 0L) {
                    message = message + "\n" + ((CouponRedemptionResponse) coupon.first).wonDiamonds + " " + getString(R.string.coupon_diamonds);
                }

                if (((CouponRedemptionResponse) coupon.first).numberOfTickets > 0) {
                    message = message + "\n" + getString(R.string.coupon_tickets).replace("$1", ((CouponRedemptionResponse) coupon.first).numberOfTickets + " " + SettingsActivity.this.getTournamentTypeName(((CouponRedemptionResponse) coupon.first).tournamentTypeId));
                }

                CommonApplication.getInstance().showToastShort(getString(R.string.coupon_redeemed) + message, true);
                SettingsActivity.this.hideProgressRunnable.run();

                AnalyticsUtils.trackCouponClaim(AnalyticsEvents.CLAIM_COUPON, (CouponRedemptionResponse) coupon.first);
            } else {
                SettingsActivity.this.hideProgressRunnable.run();

                if (coupon.first == null) {
                    SettingsActivity.this.showErrorDialogRunnable.run();
                } else {
                    // Account and request errors share the generic toast, while used, invalid and
                    // expired codes each get their own. Any code not listed shows no toast.
                    switch (CouponRedemptionResponseCode.valueOf(((CouponRedemptionResponse) coupon.first).code)) {
                        case EMAIL_DOESNT_EXIST:
                        case MISSING_FIELDS:
                        case FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID:
                        case FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE:
                        case GENERAL_USER_NOT_FOUND:
                        case UNRECOGNIZED:
                            CommonApplication.getInstance().showToastShort(SettingsActivity.this.getString(R.string.generic_error), true);
                            break;
                        case USED_PROMO_CODE:
                            CommonApplication.getInstance().showToastShort(getString(R.string.coupon_used), true);
                            break;
                        case INVALID_PROMO_CODE:
                            CommonApplication.getInstance().showToastShort(getString(R.string.coupon_invalid), true);
                            break;
                        case EXPIRED_PROMO_CODE:
                            CommonApplication.getInstance().showToastShort(getString(R.string.coupon_expired), true);
                            break;
                    }
                }
            }
        }

        @Override
        public void run() {
            currentTask = this;
            SettingsActivity.this.runOnUiThread(() -> onPreRequest());

            // Blocks the worker; the Pair's first element is a CouponRedemptionResponse, or null
            // on failure.
            Pair coupon = (new CouponRedemptionRequest(CommonApplication.getInstance().getMainResponse().access_code, this.code)).call();

            SettingsActivity.this.runOnUiThread(() -> onResponse(coupon));
        }
    }

    /**
     * Downgrades a Facebook account using the access code. It shows no progress before the
     * request, while the result handler still hides the progress dialog.
     */
    public Runnable facebookDowngradeRunnable = new Runnable() {

        private void onFacebookDowngradeResult(Pair coupon) {
            if (SettingsActivity.this.isFinishing()) {
                return;
            }

            // Hide progress
            SettingsActivity.this.hideProgressRunnable.run();

            // SUCCESS logs out of the Facebook SDK and closes the screen. USERNAME_EXISTS also
            // logs out, then closes with result code 2 and CommonApplication.showLoginMenu set,
            // the same exit a non-Facebook user gets from the downgrade button.
            if (coupon.first != null && LoginResponseCode.valueOf(((LoginResponse) coupon.first).code) == LoginResponseCode.SUCCESS) {
                // Downgrade succeeded
                AnalyticsUtils.trackEvent(AnalyticsEvents.FACEBOOK_DOWNGRADE);

                FacebookSDKWrapper.getInstance().logOut();
                SettingsActivity.this.closeScreen();
            } else if (coupon.first != null && LoginResponseCode.valueOf(((LoginResponse) coupon.first).code) == LoginResponseCode.USERNAME_EXISTS) {
                CommonApplication.getInstance().showToastShort("Downgrade is failing because there are multiple accounts", true);

                FacebookSDKWrapper.getInstance().logOut();
                CommonApplication.showLoginMenu = true;
                SettingsActivity.this.setResult(2);
                SettingsActivity.this.closeScreen();
            } else {
                if (coupon.first == null) {
                    SettingsActivity.this.showErrorDialogRunnable.run();
                } else {
                    // WRONG_USERNAME sets result 2 and closes. After the switch, the generic error
                    // message is shown for every non-null failure, that one included.
                    switch (LoginResponseCode.valueOf(((LoginResponse) coupon.first).code)) {
                        case WRONG_USERNAME:
                            SettingsActivity.this.setResult(2);
                            SettingsActivity.this.closeScreen();
                            break;
                    }

                    // Show generic error
                    SettingsActivity.this.messageDialog.showMessage(R.string.generic_error);
                }
            }
        }

        @Override
        public void run() {
            currentTask = this;

            Pair coupon = (new FacebookDowngradeRequest(CommonApplication.getInstance().getMainResponse().access_code)).call();

            SettingsActivity.this.runOnUiThread(() -> onFacebookDowngradeResult(coupon));
        }
    };

    /**
     * Sends the push-notification choice to the server and mirrors a successful result into the
     * preference, the cached status and the checkbox.
     */
    public class EditPushNotificationsRequest implements Runnable {

        public final boolean enabled;

        public EditPushNotificationsRequest(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Disables the checkbox for the length of the request; onResponse re-enables it.
         */
        private void onPreRequest() {
            SettingsActivity.this.showProgressRunnable.run();

            SettingsActivity.this.pushCheckBox.setEnabled(false);
        }

        private void onResponse(Pair general) {
            if (SettingsActivity.this.isFinishing()) {
                return;
            }

            SettingsActivity.this.hideProgressRunnable.run();
            SettingsActivity.this.pushCheckBox.setEnabled(true);

            // Here the first element is an Integer code rather than a response object, and it is
            // mapped through GeneralResponseCode.valueOf.
            if (general.first != null && GeneralResponse.GeneralResponseCode.valueOf(((Integer) general.first).intValue()) == GeneralResponseCode.SUCCESS) {
                CommonApplication.getInstance().putBoolean(SettingsActivity.this.getString(R.string.pref_key_push_notifications), this.enabled);

                if (generalUserResponse != null) {
                    // Keeps the cached status matching what the server now holds.
                    generalUserResponse.pushNotificationStatus = this.enabled ? OnOrOffStatus.ON : OnOrOffStatus.OFF;
                }

                SettingsActivity.this.pushCheckBox.setChecked(this.enabled);

                if (this.enabled) {
                    // Enabling also sets pref_key_push_activated; disabling leaves that preference
                    // as it is.
                    CommonApplication.getInstance().putBoolean(SettingsActivity.this.getString(R.string.pref_key_push_activated), true);
                    AnalyticsUtils.trackEvent(AnalyticsEvents.PUSH_NOTIFICATIONS_ACTIVATED);
                } else {
                    AnalyticsUtils.trackEvent(AnalyticsEvents.PUSH_NOTIFICATIONS_DEACTIVATED);
                }
            } else {
                if (general.first == null) {
                    SettingsActivity.this.showErrorDialogRunnable.run();
                } else {
                    // The listed failure codes produce no message and no further change.
                    switch (GeneralResponse.GeneralResponseCode.valueOf(((Integer) general.first).intValue())) {
                        case EMAIL_DOESNT_EXIST:
                        case MISSING_FIELDS:
                        case FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID:
                        case FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE:
                        case GENERAL_USER_NOT_FOUND:
                        case UNRECOGNIZED:
                            break;
                    }
                }
            }
        }

        @Override
        public void run() {
            currentTask = this;

            SettingsActivity.this.runOnUiThread(() -> onPreRequest());

            // The request is sent only for the three listed GAME_SUB_ID values. For any other
            // value, run ends after posting onPreRequest and onResponse is not posted.
            if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.TANGO) {
                // Track event
                if (this.enabled) {
                    // When enabling, PUSH_NOTIFICATIONS_ACTIVATED is tracked here before the
                    // request and again in onResponse on success.
                    AnalyticsUtils.trackEvent(AnalyticsEvents.PUSH_NOTIFICATIONS_ACTIVATED);
                }

                Pair general = new AndroidC2DMSetRequest(enabled).call();

                SettingsActivity.this.runOnUiThread(() -> onResponse(general));
            }
        }
    }

    /**
     * Binds each PurchasedItemResponse to a row showing date, contents and price. The list given
     * to the constructor is used as is, and its size is the item count.
     */
    public class PurchasesAdapter extends RecyclerView.Adapter<PurchasesAdapter.MyViewHolder> {

        public List<PurchasedItemResponse> purchases;

        public PurchasesAdapter(List<PurchasedItemResponse> purchases) {
            this.purchases = purchases;
        }

        /**
         * Looks up the three text views once per inflated row, so binding does not repeat
         * findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public MyTextView dateText,
                    detailsText,
                    priceText;

            public MyViewHolder(View view) {
                super(view);
                dateText = (MyTextView) view.findViewById(R.id.purchase_item_date);
                detailsText = (MyTextView) view.findViewById(R.id.purchase_item_details);
                priceText = (MyTextView) view.findViewById(R.id.purchase_item_price);
            }
        }

        @Override
        public PurchasesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, since RecyclerView attaches rows itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.purchase_list_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PurchasesAdapter.MyViewHolder holder, int position) {
            PurchasedItemResponse purchasedResponse = this.purchases.get(position);

            holder.dateText.setText(Utilities.formatDate(purchasedResponse.timestamp));

            if (purchasedResponse.virtualGoodType == VirtualGoodType.PRODUCT_BUNDLE) {
                // A bundle without details shows just "Bundle".
                if (purchasedResponse.bundleDetails == null) {
                    holder.detailsText.setText("Bundle");
                } else {
                    // Five fixed slots set the output order: chips, diamonds, spins, scratches,
                    // tickets. A repeated chips, diamonds, spins or scratches entry overwrites its
                    // slot, while ticket amounts add up. For example, entries CHIPS 10000, TICKETS
                    // 1 and TICKETS 2 give the formatted chips text, then "3 tournament tickets".
                    String[] strings = new String[5];
                    String bundleDetails = "";
                    int tickets = 0;
                    BundleDetails details;
                    for (int i = 0; i < purchasedResponse.bundleDetails.size(); i++) {
                        details = purchasedResponse.bundleDetails.get(i);

                        if (purchasedResponse.bundleDetails.get(i).virtualGoodType == VirtualGoodType.CHIPS) {
                            strings[0] = FormatMoney.format(details.value) + " chips";
                        } else if (purchasedResponse.bundleDetails.get(i).virtualGoodType == VirtualGoodType.DIAMONDS) {
                            strings[1] = FormatMoney.format(details.value) + " diamonds";
                        } else if (purchasedResponse.bundleDetails.get(i).virtualGoodType == VirtualGoodType.LUCKYWHEEL_SPINS) {
                            strings[2] = String.valueOf(details.amount);
                            // Singular only for an amount of exactly 1, so 0 reads "0 spins".
                            strings[2] += (details.amount == 1 ? " spin" : " spins");
                        } else if (purchasedResponse.bundleDetails.get(i).virtualGoodType == VirtualGoodType.LUCKY_SCRATCH_TICKETS) {
                            strings[3] = String.valueOf(details.amount);
                            strings[3] += (details.amount == 1 ? " scratch" : " scratches");
                        } else if (purchasedResponse.bundleDetails.get(i).virtualGoodType == VirtualGoodType.TICKETS) {
                            tickets += details.amount;
                            strings[4] = tickets + " tournament " + (tickets == 1 ? "ticket" : "tickets");
                        }
                    }

                    // Empty slots are skipped, and a comma separator goes only between entries. A
                    // bundle with 2 spins and 1 scratch reads "Bundle: 2 spins, 1 scratch".
                    for (int i = 0; i < strings.length; i++) {
                        if (strings[i] != null) {
                            if (bundleDetails.length() > 0) {
                                bundleDetails += ", ";
                            }

                            bundleDetails += strings[i];
                        }
                    }

                    holder.detailsText.setText("Bundle: " + bundleDetails);
                }
            } else {
                // Single-good purchases show the formatted value and the lower-cased enum name;
                // type CHIPS, for example, ends in "chips".
                holder.detailsText.setText(FormatMoney.format(purchasedResponse.value) + " " + purchasedResponse.virtualGoodType.toString().toLowerCase());
            }

            // Two decimals in the device's default locale: a price of 4.99 reads "4.99 $", and
            // locales that use a comma separator show "4,99 $".
            holder.priceText.setText(String.format("%.2f", purchasedResponse.price) + " $");
        }

        @Override
        public int getItemCount() {
            return purchases.size();
        }
    }

    /**
     * Loads the purchase history and opens the overlay. The isFinishing check sits before the
     * result is posted, so a closing screen gets no list.
     */
    public Runnable purchasesRunnable = new Runnable() {

        private void onPurchasesLoaded(Pair purchases) {
            if (purchases.first != null) {
                SettingsActivity.this.purchasesContainer.setVisibility(View.VISIBLE);

                // An empty list opens the overlay with the no-purchases text in place of the list.
                if (((List<PurchasedItemResponse>) purchases.first).size() > 0) {
                    SettingsActivity.this.purchasesRecycler.setVisibility(View.VISIBLE);
                    SettingsActivity.this.noPurchasesText.setVisibility(View.GONE);

                    // A new adapter and layout manager are set on each successful load, replacing
                    // the previous list.
                    PurchasesAdapter adapter = new PurchasesAdapter(((List<PurchasedItemResponse>) purchases.first));
                    LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());

                    SettingsActivity.this.purchasesRecycler.setLayoutManager(llm);
                    SettingsActivity.this.purchasesRecycler.setItemAnimator(new DefaultItemAnimator());

                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(SettingsActivity.this,
                            DividerItemDecoration.VERTICAL);
                    SettingsActivity.this.purchasesRecycler.addItemDecoration(dividerItemDecoration);

                    SettingsActivity.this.purchasesRecycler.setAdapter(adapter);
                } else {
                    SettingsActivity.this.purchasesRecycler.setVisibility(View.GONE);
                    SettingsActivity.this.noPurchasesText.setVisibility(View.VISIBLE);
                }

            } else {
                // On failure the overlay closes and the network-error dialog offers to retry this
                // task.
                SettingsActivity.this.purchasesContainer.setVisibility(View.GONE);
                SettingsActivity.this.showErrorDialogRunnable.run();
            }
        }

        @Override
        public void run() {
            currentTask = this;

            // Show progress
            SettingsActivity.this.runOnUiThread(showProgressRunnable);

            // Blocks the worker; the first element holds the list of PurchasedItemResponse, or
            // null on failure.
            Pair purchases = new GetUserPurchasesRequest().call();

            // Hide progress
            SettingsActivity.this.runOnUiThread(hideProgressRunnable);

            if (SettingsActivity.this.isFinishing()) {
                return;
            }

            SettingsActivity.this.runOnUiThread(() -> onPurchasesLoaded(purchases));
        }
    };
}
