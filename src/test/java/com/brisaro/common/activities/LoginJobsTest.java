package com.brisaro.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.MessageDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.requests.FacebookUpgradeRequest;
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
    private static final String MAIN_MENU = "com.brisaro.blackjack.activities.MainMenuActivity";

    @BeforeClass
    public static void startPlatform() throws Exception {
        PlatformStandIn.start();
    }

    /** Static state that outlives the application of the previous test. */
    @Before
    public void forgetPreviousDevice() {
        Constants.UDID = null;
        CommonApplication.isReady = false;
        AccessToken.setCurrentAccessToken(null);
        FacebookSDKWrapper.setCurrentAccessToken(null);
        // A login screen still open (the first of a test that starts the app again) still listens.
        if (FacebookSDKWrapper.getListeners() != null) {
            FacebookSDKWrapper.getListeners().clear();
        }
    }

    @After
    public void endScreens() {
        Screens.end();
    }

    @AfterClass
    public static void stopPlatform() {
        PlatformServer.stop();
    }

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The login screen created, started and shown but not resumed, so no account probe runs; its
     * menu shows the login entries, as the probe shows them to a device without accounts.
     */
    private static LoginActivity form() {
        LoginActivity login = Screens.build(com.brisaro.blackjack.activities.LoginActivity.class).create().start().visible().get();
        login.menuLayout.setVisibility(View.VISIBLE);
        login.showScreen(LoginActivity.DisplayedChild.MENU);
        return login;
    }

    /** Makes an account with the app's own sign-up request, once the HTTP client is up. */
    private static LoginResponse signUp(String username, String password, String email) throws Exception {
        waitFor(() -> CommonApplication.getInstance().getHttpClient());
        // The account is bound to this device's id, which the application takes from the ad id.
        String udid = AdvertisingIdClient.getAdvertisingIdInfo(CommonApplication.getInstance()).getId();
        waitFor(() -> udid.equals(Constants.UDID) ? udid : null);
        return new AbzorbaSignupRequest(username, password, email).call().first;
    }

    private static String shownMessage() {
        MessageDialog dialog = Screens.dialog(MessageDialog.class);
        return dialog != null ? dialog.messageView.getText().toString() : null;
    }

    private static void assertLoggedInToMainMenu(LoginActivity login) throws InterruptedException {
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MAIN_MENU, next.getComponent().getClassName());
        String accessCode = CommonApplication.getInstance().getPreferences().getString(login.getString(R.string.d), null);
        assertNotNull(accessCode);
        assertEquals(accessCode, CommonApplication.getInstance().getLoginResponse().access_code);
        assertTrue(login.isFinishing());
    }

    @Test
    public void newUserIsProbedAndLoggedInAsGuest() throws Exception {
        LoginActivity login = Screens.build(com.brisaro.blackjack.activities.LoginActivity.class).setup().get();

        assertLoggedInToMainMenu(login);
    }

    @Test
    public void signUpWithBadEmailShowsTheValidatorMessage() {
        LoginActivity login = form();
        login.showScreen(LoginActivity.DisplayedChild.ABZORBA_SIGN_UP);
        login.signUpUsernameEditText.setText("newplayer");
        login.signUpPasswordEditText.setText("secret1");
        login.confirmPasswordEditText.setText("secret1");
        login.signUpEmailEditText.setText("not-an-email");

        tap(login.submitSignUpButton);

        assertEquals(login.getString(R.string.A1), shownMessage());
    }

    @Test
    public void signUpCreatesTheAccountAndLogsIn() throws Exception {
        LoginActivity login = form();
        login.showScreen(LoginActivity.DisplayedChild.ABZORBA_SIGN_UP);
        login.signUpUsernameEditText.setText("signer");
        login.signUpPasswordEditText.setText("secret1");
        login.confirmPasswordEditText.setText("secret1");
        login.signUpEmailEditText.setText("signer@example.com");

        tap(login.submitSignUpButton);

        assertLoggedInToMainMenu(login);
    }

    @Test
    public void wrongPasswordIsReportedAndTheRightOneLogsIn() throws Exception {
        signUp("loginner", "secret1", "loginner@example.com");
        LoginActivity login = form();
        login.showScreen(LoginActivity.DisplayedChild.ABZORBA_LOGIN);
        login.loginUsernameEditText.setText("loginner");
        login.loginPasswordEditText.setText("wrong1");

        tap(login.submitLoginButton);
        assertEquals(login.getString(R.string.l5), waitFor(LoginJobsTest::shownMessage));

        Screens.dialog(MessageDialog.class).dismiss();
        login.loginPasswordEditText.setText("secret1");
        tap(login.submitLoginButton);

        assertLoggedInToMainMenu(login);
    }

    @Test
    public void passwordReminderConfirmsAKnownEmailAndRejectsAnUnknownOne() throws Exception {
        signUp("forgetful", "secret1", "forgetful@example.com");
        LoginActivity login = form();
        login.showScreen(LoginActivity.DisplayedChild.REMIND_PASSWORD);

        login.recoverEmailEditText.setText("nobody@example.com");
        tap(login.submitRecoverButton);
        assertEquals(login.getString(R.string.J0), waitFor(LoginJobsTest::shownMessage));
        Screens.dialog(MessageDialog.class).dismiss();

        login.recoverEmailEditText.setText("forgetful@example.com");
        tap(login.submitRecoverButton);
        assertEquals(login.getString(R.string.t5), waitFor(LoginJobsTest::shownMessage));
        assertEquals(LoginActivity.DisplayedChild.MENU.ordinal(), login.viewAnimator.getDisplayedChild());
    }

    @Test
    public void facebookLoginSignsInThroughTheSdkAndKeepsTheKey() throws Exception {
        LoginActivity login = form();

        tap(login.facebookLoginButton);

        assertLoggedInToMainMenu(login);
        assertEquals(CommonApplication.getInstance().getPreferences().getString(login.getString(R.string.d), null),
                CommonApplication.getInstance().getPreferences().getString(login.getString(R.string.e), null));
    }

    @Test
    public void nextStartLogsTheFacebookAccountInAgainWithTheStoredKey() throws Exception {
        String udid = AdvertisingIdClient.getAdvertisingIdInfo(CommonApplication.getInstance()).getId();
        LoginActivity first = form();
        waitFor(() -> udid.equals(Constants.UDID) ? udid : null);
        tap(first.facebookLoginButton);
        assertLoggedInToMainMenu(first);
        Long account = CommonApplication.getInstance().getLoginResponse().guid;

        // The SDK session has ended; only the stored key is left to log in with.
        forgetPreviousDevice();
        LoginActivity next = Screens.build(com.brisaro.blackjack.activities.LoginActivity.class).setup().get();

        assertLoggedInToMainMenu(next);
        assertEquals(account, CommonApplication.getInstance().getLoginResponse().guid);
    }

    @Test
    public void backOnTheMenuOffersAGuestTheExitDialogWhoseGuestButtonLogsIn() throws Exception {
        LoginActivity login = form();
        login.hasGuestAccount = true;
        waitFor(() -> Constants.UDID);

        login.onBackPressed();

        assertTrue(login.exitOptionsDialog.isShowing());
        ((GeneralMessageDialog) login.exitOptionsDialog).notifyButtonClicked(0);
        assertLoggedInToMainMenu(login);
    }

    @Test
    public void facebookAccountBackFromTheSdkIsOfferedTheEmailLogin() throws Exception {
        LoginResponse account = signUp("fan", "secret1", "fan@example.com");
        new FacebookUpgradeRequest("fan-facebook-token", account.access_code, 1, false).call();
        ActivityController<com.brisaro.blackjack.activities.LoginActivity> controller =
                Screens.build(com.brisaro.blackjack.activities.LoginActivity.class).create().start();
        LoginActivity login = controller.get();
        login.onActivityResult(64206, Activity.RESULT_CANCELED, null);

        controller.resume();
        waitFor(() -> login.alternativeLoginDialog != null && login.alternativeLoginDialog.isShowing() ? login.alternativeLoginDialog : null);
        login.alternativeLoginDialog.inputField.setText("fan@example.com");
        tap(login.alternativeLoginDialog.submitButton);

        assertLoggedInToMainMenu(login);
    }

    @Test
    public void debugPanelOfADebuggableBuildTogglesAutoLoginAndPicksTheServer() throws Exception {
        CommonApplication.getInstance().debuggable = true;
        LoginActivity login = form();
        waitFor(() -> Constants.UDID);
        assertEquals(View.VISIBLE, login.debugPanel.getVisibility());

        tap(login.autoLoginButton);
        assertEquals("AutoLogin Off", login.autoLoginButton.getText().toString());
        assertFalse(CommonApplication.getInstance().getBooleanPref(R.string.B4, true));

        tap(login.releaseServerButton);
        assertEquals(RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER, Constants.REST_SERVER);
        assertEquals(1, CommonApplication.getInstance().getPreferences().getInt(login.getString(R.string.C4), 0));
        // The server switch probes the accounts again; its answer comes back before the test ends.
        waitFor(() -> login.isNewUser ? login : null);
    }
}
