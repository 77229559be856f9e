/*
 * Runs the login screen. On resume it checks for an HTTP client and resolves a device UDID, from
 * the advertising id or from settings. It then asks the server which accounts that UDID has, and
 * either logs in automatically or shows a menu of login choices. Most network work is a Runnable
 * submitted to the shared executor: it records itself in retryRunnable, makes a blocking request
 * and posts a handler back to the UI thread, and most handlers return early once the activity is
 * finishing. A ViewAnimator holds the menu, username login, sign-up and password-recovery forms,
 * switched through DisplayedChild ordinals. A successful login saves the response and access code,
 * then finishAndStartMainMenu may fetch a profile before opening the main menu activity.
 */
package com.brisaro.common.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.FacebookAlternativeLoginDialog;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.interfaces.FacebookSDKWrapperListener;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbzorbaLoginRequest;
import com.brisaro.common.platform.requests.AbzorbaRecoverPasswordRequest;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.requests.FacebookEmailLoginRequest;
import com.brisaro.common.platform.requests.FacebookLoginRequest;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.requests.GuestLoginRequest;
import com.brisaro.common.platform.requests.SpyAccountsRequest;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.SpyAccountsResponse;
import com.brisaro.common.platform.validators.EmailValidator;
import com.brisaro.common.platform.validators.PasswordValidator;
import com.brisaro.common.platform.validators.UserNameValidator;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FacebookSDKWrapper;
import com.brisaro.common.util.Log;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.facebook.AccessToken;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;

public class LoginActivity extends BaseActivity {

    /**
     * Used as the log tag by every Log call in this class.
     */
    public static final String className = "com.brisaro.common.activities.LoginActivity";

    public ImageView logoImageView;
    public MyTextView copyrightText;

    public GeneralMessageDialog exitOptionsDialog;

    /**
     * Set from the spy-accounts response's is_facebook flag. Together with the other two account
     * flags it picks which login buttons appear and whether a login starts by itself.
     */
    public boolean hasFacebookAccount;

    public boolean hasAbzorbaAccount;

    public boolean hasGuestAccount;
    /**
     * True when the spy-accounts response reports is_new_user == 1. A new user is logged in as a
     * guest unless showLoginMenu is set.
     */
    public boolean isNewUser;

    public FacebookAlternativeLoginDialog alternativeLoginDialog;
    /**
     * Set once the Facebook SDK login activity has returned. After that, a Facebook-only spy
     * response opens the alternative email dialog instead of starting the SDK login again.
     */
    public boolean facebookResultReceived;
    /**
     * Failsafe server step for failed spy-accounts requests: 0 means the IPv6 failsafe has not
     * been tried, 1 means the IPv4 failsafe is next, and -1 means no more automatic retries.
     */
    public int failsafeAttempt;

    /**
     * Ordinals must match the child order inside the ViewAnimator (EMPTY 0, MENU 1, ABZORBA_LOGIN
     * 2, ABZORBA_SIGN_UP 3, REMIND_PASSWORD 4). showScreen and onBackPressed convert between the
     * two by index only.
     */
    public enum DisplayedChild {
        EMPTY, MENU, ABZORBA_LOGIN, ABZORBA_SIGN_UP, REMIND_PASSWORD;
    }

    public LoginActivity() {

    }

    public TextView titleText;
    public LinearLayout menuLayout;
    public Button facebookLoginButton;
    public Button continueButton;
    public Button guestLoginButton;
    public MyTextView forgotPasswordLink;
    public ViewAnimator viewAnimator;

    public EditText loginUsernameEditText;
    public EditText loginPasswordEditText;
    public MyButton submitLoginButton;
    public MyButton signUpButton;
    public MyButton remindPasswordButton;

    public EditText signUpUsernameEditText;
    public EditText signUpPasswordEditText;
    public EditText confirmPasswordEditText;
    public EditText signUpEmailEditText;
    public MyButton submitSignUpButton;
    public MyButton abzorbaLoginButton;

    public EditText recoverEmailEditText;
    public MyButton submitRecoverButton;

    public void onBeforeContentView() {
        // hook for subclasses, called before the content view is set
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The wrapper is given every result first, so its callbacks, including
        // onAccessTokenChanged, can run for the login it started.
        FacebookSDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);

        // Facebook SDK login request code
        if (requestCode == 64206) {
            facebookResultReceived = true;
        }
    }

    @Override
    public void onBackPressed() {

        Log.info(className, "onBackPressed: " + viewAnimator.getDisplayedChild());
        // The displayed child index is turned back into the enum. If the layout had more children
        // than enum values, this lookup would throw.
        DisplayedChild displayedChild = DisplayedChild.values()[viewAnimator.getDisplayedChild()];
        switch (displayedChild) {
            case MENU:
            case EMPTY:
                // From the top-level screens, back means leaving the app, possibly through the
                // exit options dialog.
                handleExitRequest();
                break;

            case ABZORBA_LOGIN:
            case ABZORBA_SIGN_UP:
                // Back steps one level up the form tree: the login and sign-up forms go to the
                // menu, and the recovery form goes to the login form.
                showScreen(DisplayedChild.MENU);
                break;
            case REMIND_PASSWORD:
                showScreen(DisplayedChild.ABZORBA_LOGIN);
                break;
        }
    }

    public final void showScreen(DisplayedChild child) {
        switch (child) {
            case REMIND_PASSWORD:
            case ABZORBA_LOGIN:
            case ABZORBA_SIGN_UP:
                copyrightText.setVisibility(View.GONE);
                logoImageView.setImageResource(R.drawable.w1);
                break;

            case MENU:
            case EMPTY:
                copyrightText.setVisibility(View.VISIBLE);
                // Returning to the menu re-enables the continue button that continueLogin disabled
                // when it opened the login form.
                continueButton.setEnabled(true);
                logoImageView.setImageResource(R.drawable.j0);
                break;
        }
        viewAnimator.setDisplayedChild(child.ordinal());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Performance trace covering the whole of onCreate, stopped after the views are
        // initialised.
        Trace myTrace = FirebasePerformance.startTrace("onCreate_LoginActivity");

        super.onCreate(savedInstanceState);

        Log.info(className, "LoginActivity onCreate!");

        setIsFlowActivity(false);

        // The application keeps only a weak reference, so it can reach this activity without
        // keeping it alive. onDestroy clears it again.
        CommonApplication.getInstance().setLoginActivityWeakReference(new WeakReference<>(this));

        // Runs before setContentView, so subclasses can prepare state the layout or initViews
        // depends on.
        onBeforeContentView();

        setContentView(R.layout.Z);

        // The listener is attached before any login can start. onDestroy removes the same listener
        // instance.
        FacebookSDKWrapper.getInstance().attach(this, facebookListener);

        initViews();

        myTrace.stop();
    }

    @Override
    public void onDestroy() {
        Log.info(className, "onDestroy()");
        super.onDestroy();
        // Dialogs are closed and dropped here so no dialog window outlives the activity that owns
        // it.
        if (exitOptionsDialog != null) {
            exitOptionsDialog.hide();
            exitOptionsDialog.cancel();
            exitOptionsDialog = null;
        }
        if (alternativeLoginDialog != null) {
            alternativeLoginDialog.dismiss();
            alternativeLoginDialog = null;
        }

        CommonApplication.getInstance().setLoginActivityWeakReference(null);

        FacebookSDKWrapper.getInstance().removeListener(facebookListener);
    }

    /**
     * Looks up every view, wires the click listeners and builds the exit dialog. The menu,
     * continue and guest buttons start hidden until a spy-accounts response decides which of them
     * to show.
     */
    public final void initViews() {
        debugPanel = findViewById(R.id.Gb);
        // Hidden first. updateDebugPanel shows the panel again only in debuggable builds.
        debugPanel.setVisibility(View.GONE);
        updateDebugPanel();

        spyRetryButton = findViewById(R.id.fc);
        udidText = findViewById(R.id.gc);

        spyRetryButton.setVisibility(View.GONE);
        udidText.setVisibility(View.GONE);

        copyrightText = findViewById(R.id.y1);
        copyrightText.setText(getString(R.string.l0).replace("$1", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        titleText = findViewById(R.id.N2);
        titleText.setTypeface(CommonApplication.getInstance().getAleoBoldTypeface());
        logoImageView = findViewById(R.id.c6);
        viewAnimator = findViewById(R.id.d6);

        menuLayout = findViewById(R.id.g6);
        facebookLoginButton = findViewById(R.id.f6);
        continueButton = findViewById(R.id.e6);
        guestLoginButton = findViewById(R.id.b6);
        forgotPasswordLink = findViewById(R.id.a);
        forgotPasswordLink.setPaintFlags(forgotPasswordLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Visibility comes from the overridable isForgotPasswordVisible, which hides the link by
        // default.
        forgotPasswordLink.setVisibility(isForgotPasswordVisible() ? View.VISIBLE : View.GONE);
        loginUsernameEditText = findViewById(R.id.h);
        loginPasswordEditText = findViewById(R.id.f);
        submitLoginButton = findViewById(R.id.e);
        signUpButton = findViewById(R.id.i);
        remindPasswordButton = findViewById(R.id.g);

        signUpUsernameEditText = findViewById(R.id.n);
        signUpPasswordEditText = findViewById(R.id.l);
        confirmPasswordEditText = findViewById(R.id.j);
        signUpEmailEditText = findViewById(R.id.k);
        submitSignUpButton = findViewById(R.id.m);
        abzorbaLoginButton = findViewById(R.id.b);

        recoverEmailEditText = findViewById(R.id.c);
        submitRecoverButton = findViewById(R.id.d);

        facebookLoginButton.setOnClickListener(facebookLoginClickListener);
        continueButton.setOnClickListener(continueClickListener);
        guestLoginButton.setOnClickListener(guestLoginClickListener);
        forgotPasswordLink.setOnClickListener(forgotPasswordClickListener);
        remindPasswordButton.setOnClickListener(remindPasswordClickListener);
        signUpButton.setOnClickListener(signUpClickListener);
        submitLoginButton.setOnClickListener(loginClickListener);
        submitSignUpButton.setOnClickListener(signUpSubmitClickListener);
        abzorbaLoginButton.setOnClickListener(abzorbaLoginClickListener);
        submitRecoverButton.setOnClickListener(recoverSubmitClickListener);

        // exit dialog offering guest login, exit or support
        int[] buttonLayouts = new int[] { R.layout.I, R.layout.I, R.layout.J };
        int[] buttonLabels = new int[] { R.string.h0, R.string.u2, R.string.p4 };
        // The dialog's listener receives the index of the pressed button. Indexes follow these
        // arrays, so 0 is the first label and 2 the third; onMessageDialogResult relies on this
        // order.
        exitOptionsDialog = new GeneralMessageDialog(this, R.string.B2, R.string.A2, buttonLayouts, buttonLabels);
        exitOptionsDialog.addListener(this::onMessageDialogResult);


        // None of the login choices are shown until the server has said which accounts exist.
        menuLayout.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        guestLoginButton.setVisibility(View.GONE);
    }

    /**
     * Default hides the forgot-password link. onForgotPasswordRequested is likewise an empty hook.
     */
    public boolean isForgotPasswordVisible() {
        return false;
    }

    public LinearLayout debugPanel;
    public TextView debugInfoText;
    public TextView restServerText;
    public Button devServerButton;
    public Button releaseServerButton;
    public Button testServerButton;
    public Button stagingServerButton;

    public Button autoLoginButton;
    public Button clearPrefsButton;
    public Button spyRetryButton;

    public MyTextView udidText;

    /**
     * Fills and wires the debug panel. The panel becomes visible only when debuggable, but its
     * text and buttons are set up whenever the build is debuggable, not forced to release, or not
     * pointed at the release server. Any exception, for example a missing view, is logged and
     * ignored, so the login screen still works without the panel.
     */
    public final void updateDebugPanel() {
        try {
            if (CommonApplication.getInstance().debuggable || (!CommonApplication.getInstance().forceRelease || !Constants.IsReleaseServer())) {

                if (CommonApplication.getInstance().debuggable) {
                    debugPanel.setVisibility(View.VISIBLE);
                }

                debugInfoText = (TextView) findViewById(R.id.Hb);
                restServerText = (TextView) findViewById(R.id.Ib);

                debugInfoText.setTypeface(CommonApplication.getInstance().getAleoBoldTypeface());
                restServerText.setTypeface(CommonApplication.getInstance().getAleoBoldTypeface());

                StringBuilder sb = new StringBuilder();

                sb.append("Api: ").append(Constants.API_VERSION_NUMBER)
                        .append(" - Ver: ").append(Constants.GAME_VERSION_NAME)
                        .append(" - Debug: ").append(CommonApplication.getInstance().debuggable ? "Y" : "N")
                        .append("\nUDID: ").append(Constants.UDID)
                        .append(CommonApplication.getInstance().forceRelease ? "\nApp Is Signed!" : "");

                debugInfoText.setText(sb.toString());

                restServerText.setText(Constants.REST_SERVER.toMyString());

                devServerButton = findViewById(R.id.Bb);
                releaseServerButton = findViewById(R.id.Cb);
                testServerButton = findViewById(R.id.Db);
                stagingServerButton = findViewById(R.id.Eb);

                autoLoginButton = findViewById(R.id.Ab);

                clearPrefsButton = findViewById(R.id.Fb);

                updateServerSelection();

                devServerButton.setOnClickListener(this::onServerSelected);

                releaseServerButton.setOnClickListener(this::onServerSelected);

                testServerButton.setOnClickListener(this::onServerSelected);

                stagingServerButton.setOnClickListener(this::onServerSelected);

                // Auto-login defaults to on when the preference has never been written. It only
                // matters in debuggable builds, where it gates automatic Facebook and guest
                // logins.
                autoLoginButton.setText("AutoLogin " + (CommonApplication.getInstance().getBooleanPref(R.string.B4, true) ? "On" : "Off"));

                autoLoginButton.setBackgroundResource(CommonApplication.getInstance().getBooleanPref(R.string.B4, true) ? R.drawable.E : R.drawable.F);

                autoLoginButton.setOnClickListener(this::onAutoLoginToggled);

                clearPrefsButton.setBackgroundResource(R.drawable.F);

                clearPrefsButton.setOnClickListener(this::onClearPrefsClicked);

                // A long press hides the panel but keeps its layout space, since it uses INVISIBLE
                // rather than GONE.
                debugPanel.setOnLongClickListener(this::onDebugPanelLongClick);
            }
        } catch (Exception e) {
            Log.d(className, "updDebugingPanel: ", e);
        }
    }

    /**
     * Reads the stored server id, where 0 selects the development server and 1 the release load
     * balancer; any other id leaves Constants.REST_SERVER as it is. It then resets all four server
     * buttons to the unselected background and highlights the one matching the current server.
     */
    public final void updateServerSelection() {
        int selectedServerId = CommonApplication.getInstance().getPreferences().getInt(CommonApplication.getInstance().getString(R.string.C4), 0);
        if (selectedServerId == 0) {
            Constants.REST_SERVER = RestServer.DEVELOPMENT_PLATFORM_SERVER;
        } else if (selectedServerId == 1) {
            Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;
        }

        restServerText.setText(Constants.REST_SERVER.toMyString());
        devServerButton.setBackgroundResource(R.drawable.F);
        releaseServerButton.setBackgroundResource(R.drawable.F);
        testServerButton.setBackgroundResource(R.drawable.F);
        stagingServerButton.setBackgroundResource(R.drawable.F);

        if (Constants.REST_SERVER == RestServer.DEVELOPMENT_PLATFORM_SERVER) {
            devServerButton.setBackgroundResource(R.drawable.E);
        } else if (Constants.REST_SERVER == RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER) {
            releaseServerButton.setBackgroundResource(R.drawable.E);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        Log.info(className, "LoginActivity onStart!");

        updateDebugPanel();
        // Runs emitSessionCheck on an IO thread and gets the answer on the main thread. initUdid
        // runs whether the check reports true or false; only an error stops it.
        Single.create(LoginActivity::emitSessionCheck).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.trace(className, "httpclient onSuccess " + aBoolean);
                initUdid();
                // Called again because the UDID may have just been set and the panel text shows
                // it.
                updateDebugPanel();
            }

            @Override
            public void onError(Throwable e) {
                Log.trace(className, "httpclient err");
            }
        });
    }

    /**
     * Makes sure Constants.UDID is set, then submits the spy-accounts request. If no UDID can be
     * found by any path, the request is never sent and the screen stays without login choices.
     */
    public final void initUdid() {
        // A UDID that is already known, or the Amazon store, skips the advertising-id lookup and
        // goes straight to the settings fallback check.
        if (Constants.UDID != null || CommonApplication.getInstance().isAmazonStore()) {
            if (ensureUdid()) {
                executor.submit(spyAccountsRunnable);
            }
        } else {
            Single.create(this::fetchAdvertisingId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(String udid) {
                    // Only an id of at least 5 characters is accepted. For example, a null or
                    // 3-character id falls through to ensureUdid, which loads the UDID from
                    // settings instead.
                    if (udid != null && udid.length() >= 5) {
                        Log.info("initUDID", "onFSuccess: ");
                        Constants.UDID = udid;
                        // The chosen UDID is attached to crash reports as a custom key.
                        FirebaseCrashlytics.getInstance().setCustomKey("UDID", Constants.UDID);
                        executor.submit(spyAccountsRunnable);
                    } else {
                        Log.error("initUDID", "LA.GoogleAdvIdFailed1");
                        if (ensureUdid()) {
                            executor.submit(spyAccountsRunnable);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The UDID is cleared before falling back, so ensureUdid always reads it from
                    // settings here.
                    Constants.UDID = null;
                    Log.error("initUDID", "LA.GoogleAdvIdFailed2");
                    e.printStackTrace();
                    if (ensureUdid()) {
                        executor.submit(spyAccountsRunnable);
                    }
                }
            });
        }
    }

    /**
     * Receives token changes from the Facebook SDK wrapper. A valid token sends the server login;
     * an invalid one falls back to the spy-accounts request with the menu forced open.
     */
    public FacebookSDKWrapperListener facebookListener = new FacebookSDKWrapperListener() {
        @Override
        public void onAccessTokenChanged(AccessToken accessToken) {
            Log.verbose(className, "onAccessTokenChanged");
            if (accessToken != null && !accessToken.isExpired()) {
                // Session credentials are valid.
                executor.submit(facebookLoginRunnable);
            } else {
                // Session credentials are invalid.
                CommonApplication.getInstance().showToastShort("Facebook login error, please try again later!", true);
                // Setting showLoginMenu before the spy request makes its handler show the menu
                // instead of auto-logging in again. That prevents a loop back into Facebook login.
                CommonApplication.showLoginMenu = true;
                executor.submit(spyAccountsRunnable);
            }
        }
    };

    /**
     * Runs on an IO thread and reports whether the application has an OkHttp client. A true or
     * false value is never an error.
     */
    public static void emitSessionCheck(SingleEmitter<Boolean> emitter) {
        emitter.onSuccess(CommonApplication.getInstance().getOkHttpClient() != null);
    }

    public final View.OnClickListener facebookLoginClickListener = this::onFacebookLoginClicked;

    private void onFacebookLoginClicked(View view) {
        startFacebookLogin();
    }

    public final View.OnClickListener continueClickListener = this::onContinueClicked;

    private void onContinueClicked(View view) {
        continueLogin();
    }

    /**
     * The button is disabled and progress shown at once, so repeated taps cannot queue more guest
     * logins. handleGuestLoginResponse re-enables it after a failure.
     */
    public final View.OnClickListener guestLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            guestLoginButton.setEnabled(false);
            showProgressRunnable.run();
            executor.submit(guestLoginRunnable);
        }
    };

    public final View.OnClickListener forgotPasswordClickListener = this::onForgotPasswordClicked;

    private void onForgotPasswordClicked(View view) {
        onForgotPasswordRequested();
    }

    public void onForgotPasswordRequested() {
        // hook for subclasses
    }

    public View.OnClickListener signUpClickListener = this::onSignUpClicked;

    private void onSignUpClicked(View view) {
        showScreen(DisplayedChild.ABZORBA_SIGN_UP);
    }

    public View.OnClickListener remindPasswordClickListener = this::onRemindPasswordClicked;

    private void onRemindPasswordClicked(View view) {
        showScreen(DisplayedChild.REMIND_PASSWORD);
    }

    /**
     * Checks the username, then the password, and shows the first failing check as a titled
     * message. A request is submitted only when both pass.
     */
    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (UserNameValidator.isValid(loginUsernameEditText.getText().toString())) {

                if (PasswordValidator.isValid(loginPasswordEditText.getText().toString())) {

                    executor.submit(abzorbaLoginRunnable);

                } else {

                    messageDialog.showTitledMessage(R.string.B1, R.string.z3);
                }

            } else {

                messageDialog.showTitledMessage(R.string.C1, R.string.V4);
            }
        }
    };

    /**
     * Runs its checks in order: username, password, password confirmation match, then email. Only
     * the first failure is reported. For example, a valid username with mismatched passwords shows
     * the mismatch message even if the email is also invalid.
     */
    public View.OnClickListener signUpSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (UserNameValidator.isValid(signUpUsernameEditText.getText().toString())) {

                if (PasswordValidator.isValid(signUpPasswordEditText.getText().toString())) {

                    if (signUpPasswordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {

                        if (EmailValidator.isValid(signUpEmailEditText.getText().toString())) {

                            executor.submit(signUpRunnable);

                        } else {

                            messageDialog.showMessage(R.string.A1);
                        }

                    } else {

                        messageDialog.showMessage(R.string.A3);
                    }

                } else {

                    messageDialog.showMessage(R.string.B1);
                }
            } else {

                messageDialog.showMessage(R.string.C1);
            }
        }
    };

    public View.OnClickListener abzorbaLoginClickListener = this::onAbzorbaLoginClicked;

    private void onAbzorbaLoginClicked(View view) {
        showScreen(DisplayedChild.ABZORBA_LOGIN);
    }

    /**
     * An invalid email shows a message and sends no request.
     */
    public View.OnClickListener recoverSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (EmailValidator.isValid(recoverEmailEditText.getText().toString())) {

                executor.submit(recoverPasswordRunnable);

            } else {

                messageDialog.showMessage(R.string.A1);
            }
        }
    };

    public Runnable showProgressRunnable = this::showProgress;

    /**
     * Skips the dialog when it is missing or the activity is finishing, which avoids touching a
     * window that is being torn down. hideProgress below has the same guard.
     */
    private void showProgress() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
    }

    public Runnable hideProgressRunnable = this::hideProgress;

    private void hideProgress() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server which account types are linked to this UDID. A successful answer chooses
     * between automatic login and the login menu; a failure shows diagnostics and retries once on
     * each failsafe server.
     */
    public Runnable spyAccountsRunnable = new Runnable() {

        // Opens a browser on the same spy_accounts endpoint with the UDID, platform, game and API
        // parameters in the query string, plus the SPY_FAILED marker.
        private void openSpyAccountsUrl(View view) {
            String spyFailedURL = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/spy_accounts?";
            spyFailedURL += Parameter.UDID + "=" + Constants.UDID + "&";
            spyFailedURL += Parameter.PLATFORM + "=" + Constants.PLATFORM.getId() + "&";
            spyFailedURL += Parameter.GAME_ID + "=" + Constants.GAME_ID.getId() + "&";
            spyFailedURL += Parameter.GAME_SUB_ID + "=" + Constants.GAME_SUB_ID.getId() + "&";
            spyFailedURL += Parameter.GAME_VERSION_NAME + "=" + Constants.GAME_VERSION_NAME + "&";
            spyFailedURL += Parameter.GAME_VERSION_NUMBER + "=" + Constants.GAME_VERSION_NUMBER + "&";
            spyFailedURL += Parameter.GAME_PACKAGE + "=" + Constants.GAME_PACKAGE + "&";
            spyFailedURL += Parameter.API_VERSION_NAME + "=" + Constants.API_VERSION_NAME + "&";
            spyFailedURL += Parameter.API_VERSION_NUMBER + "=" + Constants.API_VERSION_NUMBER + "&";
            spyFailedURL += Parameter.SPY_FAILED + "=Tb";

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(spyFailedURL));
            startActivity(i);
        }

        private void handleSpyAccountsResponse(Pair<SpyAccountsResponse, ResponseError> responses) {
            if (isFinishing()) {
                return;
            }
            // Only a response whose code maps to SUCCESS counts. A null response or any other code
            // goes to the failure branch.
            if (responses.first != null && SpyAccountsResponse.SpyAccountsResponseCode.valueOf(responses.first.code) == SpyAccountsResponse.SpyAccountsResponseCode.SUCCESS) {

                hideProgressRunnable.run();

                // On the Amazon store, a migrated account is recorded in a boolean preference.
                if (CommonApplication.getInstance().isAmazonStore() && responses.first.androidMigrated) {
                    CommonApplication.getInstance().putBoolean(getString(R.string.D), true);
                }

                hasFacebookAccount = responses.first.is_facebook == 1;

                hasAbzorbaAccount = responses.first.is_abzorba == 1;

                hasGuestAccount = responses.first.is_guest == 1;

                isNewUser = responses.first.is_new_user == 1;

                // This branch is taken for a returning user with at least one linked account, or
                // when showLoginMenu was set by the failed-Facebook-token path. New users, or users
                // with no accounts and no showLoginMenu, fall to the else branch and are logged in as
                // guests.
                if ((!isNewUser && (hasFacebookAccount || hasAbzorbaAccount || hasGuestAccount)) || CommonApplication.showLoginMenu) {
                    // Facebook is the only linked account: the menu is shown, and either an
                    // automatic Facebook login starts or, if an SDK result has already come back,
                    // the email dialog is offered instead.
                    if (hasFacebookAccount && !hasAbzorbaAccount && !hasGuestAccount && !CommonApplication.showLoginMenu) {
                        menuLayout.setVisibility(View.VISIBLE);

                        if (!facebookResultReceived) {
                            if (CommonApplication.getInstance().debuggable) {
                                // Debuggable builds start the login only while the auto-login
                                // preference is on; release builds always start it.
                                if (CommonApplication.getInstance().getBooleanPref(R.string.B4, true)) {
                                    startFacebookLogin();
                                }
                            } else {
                                startFacebookLogin();
                            }
                        } else {

                            // Only one alternative dialog exists at a time. onCloseMe clears the
                            // field so a later response can build a new one.
                            if (alternativeLoginDialog == null) {
                                alternativeLoginDialog = new FacebookAlternativeLoginDialog(LoginActivity.this);

                                alternativeLoginDialog.setListener(new FacebookAlternativeLoginDialog.FacebookAlternativeLoginDialogListener() {
                                    @Override
                                    public void onSubmit(String text) {

                                        // The text is trimmed before checking, so surrounding
                                        // spaces in an otherwise valid email are accepted and sent
                                        // trimmed.
                                        if (EmailValidator.isValid(text.trim())) {

                                            executor.submit(new FacebookEmailLogin(text.trim()));

                                            if (alternativeLoginDialog != null) {
                                                alternativeLoginDialog.dismiss();
                                            }

                                        } else {
                                            CommonApplication.getInstance().showToastShort("Please enter a valid email!", true);
                                        }

                                    }

                                    @Override
                                    public void onCloseMe() {
                                        if (alternativeLoginDialog != null) {
                                            alternativeLoginDialog.dismiss();
                                        }

                                        alternativeLoginDialog = null;
                                    }
                                });

                                alternativeLoginDialog.show();
                            }
                        }
                    } else if (hasGuestAccount && !hasFacebookAccount && !hasAbzorbaAccount && !CommonApplication.showLoginMenu) {
                        if (CommonApplication.getInstance().debuggable) {
                            if (CommonApplication.getInstance().getBooleanPref(R.string.B4, true)) {
                                executor.submit(guestLoginRunnable);
                            }
                        } else {
                            executor.submit(guestLoginRunnable);
                        }
                    } else if (!hasFacebookAccount && !hasAbzorbaAccount && !hasGuestAccount && CommonApplication.showLoginMenu) {
                        menuLayout.setVisibility(View.VISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                        guestLoginButton.setVisibility(View.VISIBLE);
                    } else {
                        // Mixed accounts show one button per linked type. For example, Facebook
                        // plus username account shows the Facebook menu and the continue button
                        // and hides the guest button.
                        menuLayout.setVisibility(hasFacebookAccount ? View.VISIBLE : View.GONE);
                        continueButton.setVisibility(hasAbzorbaAccount ? View.VISIBLE : View.GONE);
                        guestLoginButton.setVisibility(hasGuestAccount ? View.VISIBLE : View.GONE);
                    }
                } else {
                    if (CommonApplication.getInstance().debuggable) {
                        if (CommonApplication.getInstance().getBooleanPref(R.string.B4, true)) {
                            executor.submit(guestLoginRunnable);
                        }
                    } else {
                        executor.submit(guestLoginRunnable);
                    }
                }

                // If no choice ended up visible, as in the auto guest-login branches, the guest
                // button is shown so the menu is never empty.
                if (guestLoginButton.getVisibility() == View.GONE && menuLayout.getVisibility() == View.GONE && continueButton.getVisibility() == View.GONE) {
                    guestLoginButton.setVisibility(View.VISIBLE);
                }

                // showLoginMenu is consumed here. It is set true only by the invalid-token path, and
                // it affects just the next spy response.
                CommonApplication.showLoginMenu = false;
                showScreen(DisplayedChild.MENU);
            } else {

                hideProgressRunnable.run();

                // Logs the response code, or else the error's response code, or -1 when both are
                // null.
                FirebaseCrashlytics.getInstance().log("SpyAccountFail-getUserSpyAcountsRequest" + (responses.first == null ? (responses.second == null ? -1 : responses.second.getResponseCode()) : responses.first.code));

                // The UDID, version and retry button are shown so the failure can be reported or
                // retried in a browser.
                udidText.setVisibility(View.VISIBLE);
                udidText.setText("UDID: " + Constants.UDID + "\nVer: " + Constants.GAME_VERSION_NAME);
                spyRetryButton.setVisibility(View.VISIBLE);
                spyRetryButton.setOnClickListener(this::openSpyAccountsUrl);

                if (responses.first == null) {

                    showNetworkErrorDialogRunnable.run();
                    Log.error(className, "onSpyAccountFail");
                    if (responses.second != null) {
                        CommonApplication.getInstance().showToastShort(getString(R.string.i0) + "\n" + "Error code: " + responses.second.getResponseCode() + "\n" + responses.second.getError() + (responses.second.getException() != null ? "\n" + responses.second.getException() : ""), true);
                    } else {
                        CommonApplication.getInstance().showToastShort(getString(R.string.i0) + "\n" + "Try again", true);
                    }
                } else {

                    // Only these two codes add a toast; other codes add nothing beyond the retry
                    // controls.
                    switch (LoginResponse.LoginResponseCode.valueOf(responses.first.code)) {

                        case MISSING_FIELDS:
                            CommonApplication.getInstance().showToastShort(getString(R.string.Y2), true);
                            break;
                        case UNRECOGNIZED:
                            CommonApplication.getInstance().showToastShort(getString(R.string.e1), true);
                            break;
                    }
                }


                // Worked order: the first failure switches to the IPv6 failsafe server and retries
                // (0 to 1), the second switches to the IPv4 failsafe and retries (1 to -1), and
                // any later failure stops retrying.
                if (failsafeAttempt == 0) {
                    Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_FAILSAFE_IPV6_SERVER;
                    executor.submit(spyAccountsRunnable);
                    failsafeAttempt = 1;
                } else if (failsafeAttempt == 1) {
                    Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_FAILSAFE_IPV4_SERVER;
                    executor.submit(spyAccountsRunnable);
                    failsafeAttempt = -1;
                }
            }
        }

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            // retryRunnable is shared by the request runnables here; after this line it holds the
            // request started most recently.
            retryRunnable = this;

            runOnUiThread(showProgressRunnable);

            Log.info(className, "run: SpyAccountsRequest" + System.currentTimeMillis());

            // A blocking call, which is why run executes on the executor and hands its result to
            // the UI thread.
            final Pair<SpyAccountsResponse, ResponseError> responses = new SpyAccountsRequest().call();

            runOnUiThread(() -> handleSpyAccountsResponse(responses));
        }

    };


    /**
     * Logs in to the server with Facebook credentials. A stored access key is preferred over the
     * SDK token, and success stores the returned access code in both preference keys.
     */
    public Runnable facebookLoginRunnable = new Runnable() {


        private void onFacebookLoginSucceeded() {
            if (isFinishing()) {
                return;
            }
            hideProgressRunnable.run();
            finishAndStartMainMenu();
        }

        private void onFacebookLoginNetworkError() {
            if (isFinishing()) {
                return;
            }
            hideProgressRunnable.run();
            showNetworkErrorDialogRunnable.run();
        }

        // The stored-key failure clears the key and calls startFacebookLogin, which then takes the
        // SDK path because no key remains.
        private void onFacebookLoginFailed(Pair<LoginResponse, ResponseError> responses) {
            if (isFinishing()) {
                return;
            }
            hideProgressRunnable.run();
            //check the response code
            switch (LoginResponse.LoginResponseCode.valueOf(responses.first.code)) {
                case FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID:
                    messageDialog.showMessage(R.string.U0);
                    break;
                case FACEBOOK_LOGIN_CURRENTLY_UNAVAILABLE:
                    messageDialog.showMessage(R.string.S0);
                    break;
                case FACEBOOK_LOGIN_WITH_ACCESSCODE_FAILED:
                    CommonApplication.getInstance().putString(getString(R.string.e), null);
                    startFacebookLogin();
                    break;
            }
        }

        private void reenableFacebookButton() {
            if (!facebookLoginButton.isEnabled()) {
                facebookLoginButton.setEnabled(true);
            }
        }

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            retryRunnable = this;

            runOnUiThread(showProgressRunnable);

            Log.info(className, "run: FacebookLoginRequest timestamp: " + System.currentTimeMillis());

            // The key under R.string.e holds the access code from a previous successful Facebook
            // login.
            String storedFacebookKey = CommonApplication.getInstance().getPreferences().getString(getString(R.string.e), null);

            boolean storedFacebookKeyExists = storedFacebookKey != null;

            final Pair<LoginResponse, ResponseError> responses;

            if (storedFacebookKeyExists) {
                // Exactly one credential is sent: the stored key, or the current SDK token when no
                // key exists.
                responses = new FacebookLoginRequest(null, storedFacebookKey).call();
            } else {
                responses = new FacebookLoginRequest(FacebookSDKWrapper.getInstance().getFbToken(), null).call();
            }

            if (responses.first != null && LoginResponse.LoginResponseCode.valueOf(responses.first.code) == LoginResponse.LoginResponseCode.SUCCESS) {//on response received is OK
                //save login response in the prefs
                CommonApplication.getInstance().saveLoginResponse(responses.first);

                CommonApplication.getInstance().putString(getString(R.string.d), responses.first.access_code);

                // The same access code is stored as the general session code and as the Facebook
                // key for the next login.
                CommonApplication.getInstance().putString(getString(R.string.e), responses.first.access_code);

                AnalyticsUtils.trackSegment(responses.first.segmentId);

                runOnUiThread(this::onFacebookLoginSucceeded);
            } else {

                if (responses.first == null) { //if response is null means that something went wrong regarding the remote call
                    runOnUiThread(this::onFacebookLoginNetworkError);
                } else {

                    //check the response code
                    if (LoginResponse.LoginResponseCode.valueOf(responses.first.code) == LoginResponse.LoginResponseCode.FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID) {
                        // The SDK session is logged out on this background thread before the
                        // failure handler runs on the UI thread.
                        FacebookSDKWrapper.getInstance().logOut();
                    }

                    runOnUiThread(() -> onFacebookLoginFailed(responses));
                }

                // Posted after the failure handler, so on the UI thread it runs after that
                // handler.
                runOnUiThread(this::reenableFacebookButton);
            }
        }
    };

    /**
     * Logs in with the username and password typed on the login form. On success it saves the
     * session and opens the main menu; otherwise it re-enables continue and reports the error.
     */
    public Runnable abzorbaLoginRunnable = new Runnable() {

        private void handleLoginResponse(Pair<LoginResponse, ResponseError> responses) {
            if (isFinishing()) {
                return;
            }
            if (responses.first != null && LoginResponse.LoginResponseCode.valueOf(responses.first.code) == LoginResponse.LoginResponseCode.SUCCESS) {//on response received is OK
                //save login response in the prefs
                CommonApplication.getInstance().saveLoginResponse(responses.first);

                CommonApplication.getInstance().putString(getString(R.string.d), responses.first.access_code);

                AnalyticsUtils.trackSegment(responses.first.segmentId);

                hideProgressRunnable.run();
                finishAndStartMainMenu();

            } else { //if response is null means that something went wrong regarding the remote call

                // continueLogin disabled this button when it opened the login screen. It is
                // re-enabled after a failed attempt or on going back to the menu.
                if (!continueButton.isEnabled()) {
                    continueButton.setEnabled(true);
                }

                hideProgressRunnable.run();

                if (responses.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {

                    //check the response code
                    switch (LoginResponse.LoginResponseCode.valueOf(responses.first.code)) {
                        case WRONG_PASSWORD:
                            messageDialog.showMessage(R.string.l5);
                            break;
                        case WRONG_USERNAME:
                            messageDialog.showMessage(R.string.m5);
                            break;
                    }
                }
            }
        }

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            retryRunnable = this;

            runOnUiThread(showProgressRunnable);

            // The form fields are read here on the executor thread, when the request starts, not
            // when the button was pressed.
            Pair<LoginResponse, ResponseError> responses = new AbzorbaLoginRequest(loginUsernameEditText.getText().toString(), loginPasswordEditText.getText().toString()).call();

            runOnUiThread(() -> handleLoginResponse(responses));
        }
    };

    /**
     * Creates an account from the sign-up form. Success saves the session like a login; known
     * conflict codes, such as an already registered UDID, username or email, each get their own
     * message.
     */
    public Runnable signUpRunnable = new Runnable() {

        private void handleSignUpResponse(Pair<LoginResponse, ResponseError> responses) {
            if (isFinishing()) {
                return;
            }
            if (responses.first != null && LoginResponse.LoginResponseCode.valueOf(responses.first.code) == LoginResponse.LoginResponseCode.SUCCESS) {//on response received is OK
                //save login response in the prefs
                CommonApplication.getInstance().saveLoginResponse(responses.first);
                CommonApplication.getInstance().putString(getString(R.string.d), responses.first.access_code);

                hideProgressRunnable.run();
                finishAndStartMainMenu();

            } else { //if response is null means that something went wrong regarding the remote call

                hideProgressRunnable.run();

                if (responses.first == null) {

                    showNetworkErrorDialogRunnable.run();

                } else {

                    //check the response code
                    switch (LoginResponse.LoginResponseCode.valueOf(responses.first.code)) {
                        case UDID_IS_ALREADY_REGISTERED:
                            messageDialog.showMessage(R.string.G0);
                            break;
                        case USERNAME_EXISTS:
                            messageDialog.showTitledMessage(R.string.W4, R.string.K4);
                            break;
                        case EMAIL_EXISTS:
                            messageDialog.showTitledMessage(R.string.K0, R.string.J4);
                            break;
                    }
                }
            }
        }

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            retryRunnable = this;

            runOnUiThread(showProgressRunnable);

            Pair<LoginResponse, ResponseError> responses = new AbzorbaSignupRequest(signUpUsernameEditText.getText().toString(), signUpPasswordEditText.getText().toString(), signUpEmailEditText.getText().toString()).call();

            runOnUiThread(() -> handleSignUpResponse(responses));
        }
    };

    /**
     * Sends a password-recovery request for the typed email. On success it returns to the menu and
     * shows a confirmation.
     */
    public Runnable recoverPasswordRunnable = new Runnable() {

        private void handleRecoverResponse(Pair<GeneralResponse, ResponseError> responses) {

            if (isFinishing()) {
                return;
            }
            if (responses.first != null && GeneralResponse.GeneralResponseCode.valueOf(responses.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {//on response received is OK

                hideProgressRunnable.run();
                showScreen(DisplayedChild.MENU);
                messageDialog.showTitledMessage(R.string.D4, R.string.t5);

            } else { //if response is null means that something went wrong regarding the remote call

                hideProgressRunnable.run();

                if (responses.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    //check the response code
                    switch (GeneralResponse.GeneralResponseCode.valueOf(responses.first.code)) {
                        case EMAIL_DOESNT_EXIST:
                            messageDialog.showMessage(R.string.J0);
                            break;
                    }
                }
            }
        }

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            retryRunnable = this;

            runOnUiThread(showProgressRunnable);

            Pair<GeneralResponse, ResponseError> responses = new AbzorbaRecoverPasswordRequest(recoverEmailEditText.getText().toString()).call();

            runOnUiThread(() -> handleRecoverResponse(responses));
        }
    };

    /**
     * Logs in as a guest. Success saves the session and opens the main menu; failure re-enables
     * the guest button, and a null response shows the network error dialog.
     */
    public Runnable guestLoginRunnable = new Runnable() {

        private void handleGuestLoginResponse(Pair<LoginResponse, ResponseError> responses) {
            if (isFinishing()) {
                return;
            }
            if (responses.first != null && LoginResponse.LoginResponseCode.valueOf(responses.first.code) == LoginResponse.LoginResponseCode.SUCCESS) {
                CommonApplication.getInstance().saveLoginResponse(responses.first);
                CommonApplication.getInstance().putString(getString(R.string.d), responses.first.access_code);
                AnalyticsUtils.trackSegment(responses.first.segmentId);
                hideProgressRunnable.run();
                finishAndStartMainMenu();
            } else {
                if (!guestLoginButton.isEnabled()) {
                    guestLoginButton.setEnabled(true);
                }

                hideProgressRunnable.run();

                if (responses.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    LoginResponse.LoginResponseCode.valueOf(responses.first.code).ordinal();
                }
            }
        }

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            retryRunnable = this;

            runOnUiThread(showProgressRunnable);

            Pair<LoginResponse, ResponseError> responses = new GuestLoginRequest().call();

            runOnUiThread(() -> handleGuestLoginResponse(responses));
        }
    };

    /**
     * Blocking Play Services lookup run on an IO thread. Any thrown exception reaches the
     * observer's onError, which falls back to the settings UDID.
     */
    private void fetchAdvertisingId(SingleEmitter<String> emitter) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException,
            IOException {
        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
        emitter.onSuccess(adInfo.getId());
    }

    /**
     * Index order follows the button arrays built in initViews: 0 guest login, 1 exit, 2 support.
     */
    private void onMessageDialogResult(int index) {
        exitOptionsDialog.dismiss();

        switch (index) {
            case 0: // Guest login
                showProgressRunnable.run();
                executor.submit(guestLoginRunnable);
                break;

            case 1: // Finish app
                finishLoginActivity();
                break;

            case 2: // Support
                SendFeedback();
                break;
        }
    }

    /**
     * Stores the chosen server id (0 to 3), re-applies it through updateServerSelection and
     * repeats the spy-accounts request against it. Only ids 0 and 1 also set Constants.REST_SERVER
     * directly.
     */
    private void onServerSelected(View v) {
        if (v == devServerButton) {
            Constants.REST_SERVER = RestServer.DEVELOPMENT_PLATFORM_SERVER;

            CommonApplication.getInstance().putInt(getString(R.string.C4), 0);
        } else if (v == releaseServerButton) {
            Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;

            CommonApplication.getInstance().putInt(getString(R.string.C4), 1);
        } else if (v == testServerButton) {
            CommonApplication.getInstance().putInt(getString(R.string.C4), 2);
        } else if (v == stagingServerButton) {
            CommonApplication.getInstance().putInt(getString(R.string.C4), 3);
        }
        updateServerSelection();
        executor.submit(spyAccountsRunnable);
    }

    /**
     * Flips the preference, where an unset value counts as on, then redraws the button from the
     * stored value.
     */
    private void onAutoLoginToggled(View v) {
        CommonApplication.getInstance().setBooleanPref(R.string.B4, !CommonApplication.getInstance().getBooleanPref(R.string.B4, true));
        autoLoginButton.setText("AutoLogin " + (CommonApplication.getInstance().getBooleanPref(R.string.B4, true) ? "On" : "Off"));
        autoLoginButton.setBackgroundResource(CommonApplication.getInstance().getBooleanPref(R.string.B4, true) ? R.drawable.E : R.drawable.F);
    }

    private void onClearPrefsClicked(View v) {
        // commit writes synchronously, so the cleared preferences are on disk before the app
        // restarts.
        CommonApplication.getInstance().getPreferences().edit().clear().commit();
        finishLoginActivity();
    }

    private boolean onDebugPanelLongClick(View v) {
        debugPanel.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * Returns true when Constants.UDID is set, first trying the settings-based UDID if it is null.
     * False means neither source produced one.
     */
    public final boolean ensureUdid() {
        if (Constants.UDID == null) {
            CommonApplication.getInstance().initUdidFromSettings();
            if (Constants.UDID == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * With no linked accounts the user is sent to sign-up; otherwise to the login form, with
     * continue disabled.
     */
    public final void continueLogin() {
        if (!hasFacebookAccount && !hasAbzorbaAccount && !hasGuestAccount) {

            showScreen(DisplayedChild.ABZORBA_SIGN_UP);

        } else {

            // The button stays disabled until an Abzorba login attempt fails or the user goes
            // back to the menu.
            continueButton.setEnabled(false);
            showScreen(DisplayedChild.ABZORBA_LOGIN);
        }
    }


    /**
     * Disables the Facebook button so only one login is in flight. Failure paths in
     * facebookLoginRunnable and FacebookEmailLogin enable it again.
     */
    public final void startFacebookLogin() {
        facebookLoginButton.setEnabled(false);

        boolean storedFacebookKeyExists = CommonApplication.getInstance().getPreferences().getString(getString(R.string.e), null) != null;

        // A stored key or an existing SDK session goes straight to the server. Otherwise the SDK
        // login UI starts, and its result comes back through onActivityResult and
        // onAccessTokenChanged.
        if (storedFacebookKeyExists) {
            executor.submit(facebookLoginRunnable);
        } else {
            if (FacebookSDKWrapper.getInstance().isLoggedIn()) {
                executor.submit(facebookLoginRunnable);
            } else {
                FacebookSDKWrapper.getInstance().logIn();
            }
        }
    }

    /**
     * Removes this task and asks the application to restart.
     */
    public final void finishLoginActivity() {
        Log.info(className, "finishLoginActivity()");
        finishAndRemoveTask();
        CommonApplication.getInstance().restartApp();
    }

    /**
     * Opens the configured main menu activity in a new task. When the application is not ready and
     * that class is not a MainMenuActivity, the profile is fetched first, and profileRunnable
     * calls this method again afterwards.
     */
    public final void finishAndStartMainMenu() {
        Log.info(className, "finishLoginStartMainMenuActivity()");
        // A main menu fetches the profile itself; another online screen (the older generation's
        // table list) opens once the user is logged in with a profile.
        if (!CommonApplication.isReady() && !MainMenuActivity.class.isAssignableFrom(CommonApplication.getMainMenuActivityClass())) {
            executor.submit(profileRunnable);
            return;
        }
        finishAndRemoveTask();
        final Intent endOfLoginIntent = new Intent(getApplicationContext(), CommonApplication.getMainMenuActivityClass());
        endOfLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(endOfLoginIntent);
    }

    /**
     * Fetches the profile with the stored access code. Only a code of 200 stores the main
     * response. It then calls finishAndStartMainMenu only if the application now reports ready,
     * which lets that second call pass its guard; otherwise it shows the network error dialog.
     */
    public final Runnable profileRunnable = new Runnable() {
        @Override
        public void run() {
            retryRunnable = this;
            Pair<Pair<MainResponse, String>, ?> result = new GetProfileRequest(CommonApplication.getInstance().getPreferences().getString(getString(R.string.d), null), false, null, false, true).call();
            if (result.first != null && result.first.first != null && result.first.first.code == 200) {
                CommonApplication.getInstance().setMainResponse(result.first.first);
            }
            runOnUiThread(CommonApplication.isReady() ? LoginActivity.this::finishAndStartMainMenu : showNetworkErrorDialogRunnable);
        }
    };

    // Function called when android back button pressed
    public final void handleExitRequest() {
        // The exit options dialog appears only for users with a guest account while the
        // R.string.z2 preference, which defaults to true, is on; everyone else exits straight
        // away.
        if (hasGuestAccount && CommonApplication.getInstance().getPreferences().getBoolean(getString(R.string.z2), true)) {
            exitOptionsDialog.show();
        } else {
            finishLoginActivity();
        }
    }

    /**
     * Opens an email composer whose subject carries the API version, game ids, platform, OS
     * version and device model. If no app can handle the intent, the exception is logged and
     * nothing else happens.
     */
    public void SendFeedback() {

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.E) + " - Version: " + Constants.API_VERSION_NUMBER + " - Game Id: " + Constants.GAME_ID.getId() + " - Game Sub Id: " + Constants.GAME_SUB_ID.getId() + " - Platform Id: " + Constants.PLATFORM.getId() + " - Android Ver: " + Constants.OS_VERSION + " - Device: " + Constants.DEVICE_MODEL);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(className, "SendFeedback: ", e);
        }
    }

    /**
     * Logs in with an email address entered in the alternative dialog after Facebook login did not
     * go through. It follows the same save-and-open-main-menu path as the other logins on success.
     */
    public class FacebookEmailLogin implements Runnable {

        public String email;

        public FacebookEmailLogin(String email) {
            this.email = email;
        }

        private void handleEmailLoginResponse(Pair<LoginResponse, ResponseError> responses) {
            if (isFinishing()) {
                return;
            }
            if (responses.first != null && LoginResponse.LoginResponseCode.valueOf(responses.first.code) == LoginResponse.LoginResponseCode.SUCCESS) {//on response received is OK
                //save login response in the prefs
                CommonApplication.getInstance().saveLoginResponse(responses.first);

                CommonApplication.getInstance().putString(getString(R.string.d), responses.first.access_code);

                AnalyticsUtils.trackSegment(responses.first.segmentId);

                hideProgressRunnable.run();
                finishAndStartMainMenu();

            } else { //if response is null means that something went wrong regarding the remote call

                // Re-enabled here because startFacebookLogin disabled it before this fallback was
                // offered.
                if (!facebookLoginButton.isEnabled()) {
                    facebookLoginButton.setEnabled(true);
                }

                hideProgressRunnable.run();

                if (responses.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {

                    //check the response code by its position in the enum
                    switch (LoginResponse.LoginResponseCode.valueOf(responses.first.code).ordinal()) {
                        // These ordinal positions, and only these, produce the could-not-identify
                        // toast; any other code shows nothing.
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                        case 15:
                            CommonApplication.getInstance().showToastShort("We didn't manage to identify this email.\nPlease contact support or try again!", true);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            retryRunnable = this;

            runOnUiThread(showProgressRunnable);

            // The trimmed email was captured when the runnable was built, so later edits in the
            // dialog do not change this request.
            Pair<LoginResponse, ResponseError> responses = new FacebookEmailLoginRequest(email).call();

            runOnUiThread(() -> handleEmailLoginResponse(responses));
        }

    }

}
