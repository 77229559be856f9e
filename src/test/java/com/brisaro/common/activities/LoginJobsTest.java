/*
 * Drives each login path of the login screen against one local platform server that lives for the
 * whole class. Helpers prepare the device first: `thisDevice` waits for the HTTP client and the
 * advertising-id-based device id. `signUp` and the guest and Facebook requests then create
 * accounts on this device, so the screen's account probe finds them. `form` and `signUpForm` open
 * the screen at its menu. `assertLoggedInToMainMenu` checks the common outcome: the main menu
 * started, the access code stored in preferences matches the login response, and the login screen
 * finishing. `waitFor` turns every asynchronous wait into a bounded polling loop.
 */
package com.brisaro.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.MessageDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.requests.FacebookLoginRequest;
import com.brisaro.common.platform.requests.FacebookUpgradeRequest;
import com.brisaro.common.platform.requests.GuestLoginRequest;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.util.FacebookSDKWrapper;
import com.facebook.AccessToken;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.Supplier;

import host.Screens;
import standin.platform.PlatformServer;

import static host.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login jobs of the login screen, against the stand-in platform server on loopback. Each
 * successful login stores the access code and the login response and opens the main menu class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LoginJobsTest {
    /**
     * Kept as a string and compared with the started intent's class name.
     */
    private static final String MAIN_MENU = "com.brisaro.blackjack.activities.MainMenuActivity";

    @BeforeClass
    public static void startPlatform() throws Exception {
        // Chooses the platform address before the app reads it and starts the server there, once
        // for all tests, so accounts made in one test stay on the server for the next.
        PlatformStandIn.start();
    }

    /** Static state that outlives the application of the previous test. */
    @Before
    public void forgetPreviousDevice() {
        // A null id makes `thisDevice` wait until the new application sets this device's id.
        Constants.UDID = null;
        CommonApplication.showLoginMenu = false;
        // Both SDK tokens are cleared so that a test does not start already signed in to Facebook.
        AccessToken.setCurrentAccessToken(null);
        FacebookSDKWrapper.setCurrentAccessToken(null);
        // A login screen still open (the first of a test that starts the app again) still listens.
        if (FacebookSDKWrapper.getListeners() != null) {
            // Clears the listeners that a screen from the previous application left registered,
            // which would otherwise also react to SDK events.
            FacebookSDKWrapper.getListeners().clear();
        }
    }

    @After
    public void endScreens() {
        // Ends this test's screens; the server is kept running for the next test.
        Screens.end();
    }

    @AfterClass
    public static void stopPlatform() {
        PlatformServer.stop();
    }

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Each round advances the main looper's clock by 50 ms and sleeps 50 ms of real time. Over
        // 200 rounds that allows about ten seconds for background threads. Conditions are written
        // to return null for "not yet".
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(50);
        }
        // Reached only when every round saw null.
        throw new AssertionError("timed out");
    }

    /**
     * The login screen of a device that a guest and a Facebook account were played on: its account
     * probe shows the menu with their entries.
     */
    private static LoginActivity form() throws Exception {
        // The device must be ready first, so that the two logins below are bound to this device's
        // id.
        thisDevice();
        new GuestLoginRequest().call();
        // A token built from the device id gives each device its own Facebook account.
        new FacebookLoginRequest("earlier-" + Constants.UDID, null).call();
        LoginActivity login = Screens.build(com.brisaro.blackjack.activities.LoginActivity.class).setup().get();
        // Returns only once both buttons are shown, which means the account probe has answered.
        return waitFor(() -> login.facebookLoginButton.isShown() && login.guestLoginButton.isShown() ? login : null);
    }

    /** The sign-up page, reached from the login page of a device that an email account was played on. */
    private static LoginActivity signUpForm() throws Exception {
        // The suffix is the nanosecond clock modulo 100000 (for example, 123456789 gives
        // "earlier56789"). This keeps the two tests that call this helper from using the same
        // username on the one long-lived server.
        String earlier = "earlier" + System.nanoTime() % 100000;
        signUp(earlier, "secret1", earlier + "@example.com");
        LoginActivity login = form();
        // Continue leads from the menu to the login page, which holds the sign-up button.
        tap(login.continueButton);
        tap(login.signUpButton);
        return login;
    }

    /** Waits for the HTTP client and this device's id, which the application takes from the ad id. */
    private static void thisDevice() throws Exception {
        waitFor(() -> CommonApplication.getInstance().getHttpClient());
        String udid = AdvertisingIdClient.getAdvertisingIdInfo(CommonApplication.getInstance()).getId();
        // Waits until the application has copied the advertising id into `Constants.UDID`.
        waitFor(() -> udid.equals(Constants.UDID) ? udid : null);
    }

    /** Makes an account, bound to this device, with the app's own sign-up request. */
    private static LoginResponse signUp(String username, String password, String email) throws Exception {
        thisDevice();
        // Keeps only the login response; a failed sign-up returns null here.
        return new AbzorbaSignupRequest(username, password, email).call().first;
    }

    private static String shownMessage() {
        MessageDialog dialog = Screens.dialog(MessageDialog.class);
        // Null when no message dialog is open, which lets `waitFor` keep polling.
        return dialog != null ? dialog.messageView.getText().toString() : null;
    }

    private static void assertLoggedInToMainMenu(LoginActivity login) throws InterruptedException {
        // Waits for the activity that the login started, then checks it is the main menu.
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MAIN_MENU, next.getComponent().getClassName());
        // The access code is stored under the preference key `R.string.d`.
        String accessCode = CommonApplication.getInstance().getPreferences().getString(login.getString(R.string.d), null);
        assertNotNull(accessCode);
        assertEquals(accessCode, CommonApplication.getInstance().getLoginResponse().access_code);
        assertTrue(login.isFinishing());
    }

    @Test
    public void newUserIsProbedAndLoggedInAsGuest() throws Exception {
        // With no earlier accounts on this device, the screen logs in as a guest without any taps.
        LoginActivity login = Screens.build(com.brisaro.blackjack.activities.LoginActivity.class).setup().get();

        assertLoggedInToMainMenu(login);
    }

    @Test
    public void signUpWithBadEmailShowsTheValidatorMessage() throws Exception {
        LoginActivity login = signUpForm();
        login.signUpUsernameEditText.setText("newplayer");
        login.signUpPasswordEditText.setText("secret1");
        login.confirmPasswordEditText.setText("secret1");
        login.signUpEmailEditText.setText("not-an-email");

        // Checked right after the tap without `waitFor`, so the email check runs before any
        // request is sent.
        tap(login.submitSignUpButton);

        assertEquals(login.getString(R.string.A1), shownMessage());
    }

    @Test
    public void signUpCreatesTheAccountAndLogsIn() throws Exception {
        LoginActivity login = signUpForm();
        login.signUpUsernameEditText.setText("signer");
        login.signUpPasswordEditText.setText("secret1");
        login.confirmPasswordEditText.setText("secret1");
        login.signUpEmailEditText.setText("signer@example.com");

        tap(login.submitSignUpButton);

        assertLoggedInToMainMenu(login);
    }

    @Test
    public void wrongPasswordIsReportedAndTheRightOneLogsIn() throws Exception {
        // The account exists before the screen opens, so the probe offers Continue.
        signUp("loginner", "secret1", "loginner@example.com");
        LoginActivity login = form();
        tap(login.continueButton);
        login.loginUsernameEditText.setText("loginner");
        login.loginPasswordEditText.setText("wrong1");

        tap(login.submitLoginButton);
        // The wrong password gets the platform's refusal, shown as message `R.string.l5`.
        assertEquals(login.getString(R.string.l5), waitFor(LoginJobsTest::shownMessage));

        // Dismissed so that later polling of `shownMessage` does not return this old message.
        Screens.dialog(MessageDialog.class).dismiss();
        login.loginPasswordEditText.setText("secret1");
        tap(login.submitLoginButton);

        assertLoggedInToMainMenu(login);
    }

    @Test
    public void passwordReminderConfirmsAKnownEmailAndRejectsAnUnknownOne() throws Exception {
        signUp("forgetful", "secret1", "forgetful@example.com");
        LoginActivity login = form();
        tap(login.continueButton);
        tap(login.remindPasswordButton);

        login.recoverEmailEditText.setText("nobody@example.com");
        tap(login.submitRecoverButton);
        // An unknown email is answered with `R.string.J0`.
        assertEquals(login.getString(R.string.J0), waitFor(LoginJobsTest::shownMessage));
        Screens.dialog(MessageDialog.class).dismiss();

        login.recoverEmailEditText.setText("forgetful@example.com");
        tap(login.submitRecoverButton);
        // A known email gets `R.string.t5` and the screen goes back to the menu page.
        assertEquals(login.getString(R.string.t5), waitFor(LoginJobsTest::shownMessage));
        assertEquals(LoginActivity.DisplayedChild.MENU.ordinal(), login.viewAnimator.getDisplayedChild());
    }

    @Test
    public void facebookLoginSignsInThroughTheSdkAndKeepsTheKey() throws Exception {
        LoginActivity login = form();

        tap(login.facebookLoginButton);

        assertLoggedInToMainMenu(login);
        // The Facebook login also keeps the same access code under the second key, `R.string.e`.
        assertEquals(CommonApplication.getInstance().getPreferences().getString(login.getString(R.string.d), null),
                CommonApplication.getInstance().getPreferences().getString(login.getString(R.string.e), null));
    }

    @Test
    public void nextStartLogsTheFacebookAccountInAgainWithTheStoredKey() throws Exception {
        // A device that only a Facebook account was played on: the login screen signs in through the SDK.
        thisDevice();
        // Only a Facebook account is made on this device, so the screen's probe takes the SDK
        // sign-in path.
        new FacebookLoginRequest("earlier-" + Constants.UDID, null).call();
        LoginActivity first = Screens.build(com.brisaro.blackjack.activities.LoginActivity.class).setup().get();
        assertLoggedInToMainMenu(first);
        // The account id is kept so the second login can be shown to reach the same account.
        Long account = CommonApplication.getInstance().getLoginResponse().guid;

        // The SDK session has ended; only the stored key is left to log in with.
        forgetPreviousDevice();
        // Opens a second login screen with the device id and the SDK tokens cleared, leaving only
        // the stored key.
        LoginActivity next = Screens.build(com.brisaro.blackjack.activities.LoginActivity.class).setup().get();

        assertLoggedInToMainMenu(next);
        // Same account id, so the stored key logged the same user in.
        assertEquals(account, CommonApplication.getInstance().getLoginResponse().guid);
    }

    @Test
    public void backOnTheMenuOffersAGuestTheExitDialogWhoseGuestButtonLogsIn() throws Exception {
        LoginActivity login = form();

        // Back on the menu page of a device with a guest account opens the exit-options dialog.
        login.onBackPressed();

        assertTrue(login.exitOptionsDialog.isShowing());
        // Button 0 is the guest login, which must complete like any other login.
        login.exitOptionsDialog.notifyButtonClicked(0);
        assertLoggedInToMainMenu(login);
    }

    @Test
    public void facebookAccountBackFromTheSdkIsOfferedTheEmailLogin() throws Exception {
        LoginResponse account = signUp("fan", "secret1", "fan@example.com");
        // Upgrades the email account to Facebook, so the later email login reaches an account with
        // Facebook attached.
        new FacebookUpgradeRequest("fan-facebook-token", account.access_code, 1, false).call();
        ActivityController<com.brisaro.blackjack.activities.LoginActivity> controller =
                Screens.build(com.brisaro.blackjack.activities.LoginActivity.class).create().start();
        LoginActivity login = controller.get();
        // Delivers a cancelled result for request code 64206, with no data.
        login.onActivityResult(64206, Activity.RESULT_CANCELED, null);

        controller.resume();
        // Resuming after the cancelled result leads to the alternative-login dialog, which is
        // awaited here.
        waitFor(() -> login.alternativeLoginDialog != null && login.alternativeLoginDialog.isShowing() ? login.alternativeLoginDialog : null);
        login.alternativeLoginDialog.inputField.setText("fan@example.com");
        tap(login.alternativeLoginDialog.submitButton);

        assertLoggedInToMainMenu(login);
    }

    @Test
    public void debugPanelOfADebuggableBuildTogglesAutoLoginAndPicksTheServer() throws Exception {
        // Set before the screen opens, so the debug panel is shown.
        CommonApplication.getInstance().debuggable = true;
        LoginActivity login = form();
        assertEquals(View.VISIBLE, login.debugPanel.getVisibility());

        tap(login.autoLoginButton);
        assertEquals("AutoLogin Off", login.autoLoginButton.getText().toString());
        // Auto login is saved as false under `R.string.B4`; the default of true would hide a
        // missing write.
        assertFalse(CommonApplication.getInstance().getBooleanPref(R.string.B4, true));

        // Made after the first probe, so only the probe that the server switch triggers can see
        // it.
        signUp("debugger", "secret1", "debugger@example.com");
        tap(login.releaseServerButton);
        // The release button points the REST server at the release load balancer and saves choice
        // 1 under `R.string.C4`.
        assertEquals(RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER, Constants.REST_SERVER);
        assertEquals(1, CommonApplication.getInstance().getPreferences().getInt(login.getString(R.string.C4), 0));
        // The server switch probes the accounts again: the menu then offers the account made since.
        waitFor(() -> login.continueButton.isShown() ? login : null);
    }

    @Test
    public void backFromTheLoginPageLeavesContinueEnabled() throws Exception {
        signUp("returner", "secret1", "returner@example.com");
        LoginActivity login = form();
        // Opens the login page, from which back must return to the menu.
        tap(login.continueButton);

        login.onBackPressed();

        assertEquals(LoginActivity.DisplayedChild.MENU.ordinal(), login.viewAnimator.getDisplayedChild());
        // Continue must still be enabled after coming back, so the login page can be reopened.
        assertTrue(login.continueButton.isEnabled());
    }
}
