/*
 * Exercises the settings screen through its blackjack subclass against the local PlatformServer:
 * coupons, account deletion, the push and newsletter toggles, and the rules the subclass adds.
 * Setup starts the server and waits for the application's background setup. It then logs in as a
 * guest and stores the login and profile in CommonApplication. Other test classes reuse this setup
 * along with the static helpers waitFor, latestToast and balance. Each test taps views and then
 * polls with waitFor, because results arrive asynchronously. Assertions read either the screen or
 * the platform, through a fresh request.
 */
package com.brisaro.common.activities;

import android.app.Dialog;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.EmailSubscribeDialog;
import com.brisaro.common.dialogs.GameRulesDialog;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.RedeemCouponDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.requests.GetUserBalanceRequest;
import com.brisaro.common.platform.requests.GeneralUserStatusRequest;
import com.brisaro.common.platform.responses.enumerations.OnOrOffStatus;
import com.brisaro.common.platform.requests.GuestLoginRequest;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.UserBalanceResponse;
import com.brisaro.common.views.DialogEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import host.Screens;
import standin.platform.PlatformServer;

import static host.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen (the game's subclass on the common one) against the stand-in platform:
 * coupon redemption with its error answers, and the game's own rules that the subclass adds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SettingsJobTest {

    /**
     * Also called by ScratchJobTest on a new instance; it uses no instance fields, so that works.
     */
    @Before
    public void startPlatform() throws Exception {
        // On the port of the address the app reads (the "platform.url" setting, or the default).
        PlatformServer.start();
        // The application sets the device id and its network services up on its background executor.
        CommonApplication.backgroundExecutor.submit(() -> { }).get(10, java.util.concurrent.TimeUnit.SECONDS);
        // Fills in a device id only when the application's setup left none, so the guest login
        // below has one to send.
        if (Constants.UDID == null)
            Constants.UDID = "settings-test-device";
        // Polls up to 100 times at 50 ms, about 5 seconds, for both an HTTP client and a connected
        // network. After the last try the loop simply ends, without an error.
        for (int i = 0; i < 100 && (CommonApplication.getInstance().getHttpClient() == null || !CommonApplication.isNetworkConnected()); i++)
            Thread.sleep(50);
        // The profile request needs the access code from this login. The profile stored as the
        // main response is what balance() and the activities later read.
        Pair<LoginResponse, ResponseError> login = new GuestLoginRequest().call();
        CommonApplication.getInstance().saveLoginResponse(login.first);
        Pair<Pair<MainResponse, String>, ResponseError> profile =
                new GetProfileRequest(login.first.access_code, false, null, false, true).call();
        CommonApplication.getInstance().setMainResponse(profile.first.first);
    }

    @After
    public void stopPlatform() {
        Screens.end();
        PlatformServer.stop();
    }

    /**
     * Runs up to 800 rounds, each advancing the looper clock 25 ms and sleeping 25 ms of real
     * time, about 20 seconds in all. This lets both posted main-thread work and background network
     * calls make progress. A final idle and assertion follow, so a condition that is still false
     * fails the test rather than passing silently.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The clock moves as the time passes, so what the screen does after a delay (a toggle
        // enabled again) happens while it waits.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads the text of the newest toast from its view with id cc. When no toast has been shown it
     * returns an empty string, so callers' string comparisons never meet null.
     */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.cc)).getText().toString();
    }

    /**
     * Reads the balance straight from the platform, not from the activity, so assertions check
     * what the platform recorded.
     */
    static UserBalanceResponse balance() {
        Pair<UserBalanceResponse, ResponseError> balance =
                new GetUserBalanceRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
        return balance.first;
    }

    /**
     * Opens the coupon dialog, fills its code field and taps the dialog's view Y9. The answer
     * comes later as a toast, so callers wait for it.
     */
    private void redeem(SettingsActivity settings, String code) {
        tap(settings.redeemCouponButton);
        Dialog dialog = Screens.dialog(RedeemCouponDialog.class);
        ((DialogEditText) dialog.findViewById(R.id.U9)).setText(code);
        tap(dialog.findViewById(R.id.Y9));
    }

    @Test
    public void redeemsCouponOnceThenReportsItUsedOrInvalid() throws Exception {
        // The blackjack class is assigned to the common SettingsActivity type, which compiles only
        // because it extends that type.
        SettingsActivity settings = Screens.build(com.brisaro.blackjack.activities.SettingsActivity.class).setup().get();
        long chipsBefore = balance().chips;
        // The coupon and profile controls are reached after switching to the profile tab.
        tap(settings.profileTabText);

        // Redeeming lower-case welcome credits the amount listed under WELCOME, and the upper-case
        // retry is reported as used. The platform therefore matches codes without regard to case.
        redeem(settings, "welcome");
        // The success toast is matched only by its start, while the used and invalid toasts below
        // must match exactly.
        waitFor(() -> latestToast().startsWith(settings.getString(R.string.coupon_redeemed)));
        assertEquals(chipsBefore + PlatformServer.COUPONS.get("WELCOME")[0], balance().chips);

        redeem(settings, "WELCOME");
        waitFor(() -> latestToast().equals(settings.getString(R.string.coupon_used)));

        redeem(settings, "NO-SUCH-CODE");
        waitFor(() -> latestToast().equals(settings.getString(R.string.coupon_invalid)));
    }

    @Test
    public void marksAccountForDeletionThenCancelsIt() throws Exception {
        SettingsActivity settings = Screens.build(com.brisaro.blackjack.activities.SettingsActivity.class).setup().get();
        // Waits for the delete button to appear before switching tabs and tapping it.
        waitFor(() -> settings.deleteAccountButton.getVisibility() == View.VISIBLE);

        tap(settings.profileTabText);
        tap(settings.deleteAccountButton);
        // The confirmation's first button confirms.
        tap(((LinearLayout) Screens.dialog(GeneralMessageDialog.class).findViewById(R.id.U3)).getChildAt(0));
        // After confirming, the pending view replaces the delete button, and the date text begins
        // with a fixed English prefix.
        waitFor(() -> settings.deletionPendingView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, settings.deleteAccountButton.getVisibility());
        assertTrue(settings.deletionDateText.getText().toString().startsWith("Account will be deleted at: "));

        // Cancelling reverses the swap: the delete button returns and the pending view is hidden.
        tap(settings.cancelDeletionButton);
        waitFor(() -> settings.deleteAccountButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, settings.deletionPendingView.getVisibility());
    }

    @Test
    public void pushToggleReachesThePlatformStatus() throws Exception {
        SettingsActivity settings = Screens.build(com.brisaro.blackjack.activities.SettingsActivity.class).setup().get();
        // Ticked by the status answer, the box sends that value on behind the progress dialog; a tap is
        // made, as a user's, once the toggle is live and the dialog gone, not across that pending answer.
        waitFor(() -> settings.generalUserResponse != null && settings.pushCheckBox.getChecked()
                && settings.pushCheckBox.isEnabled() && !settings.progressDialog.isShowing());

        tap(settings.profileTabText);
        // The inner checkBox is tapped, not its wrapper. The wait above left the box ticked, so
        // one tap must turn the platform's push status to OFF.
        tap(settings.pushCheckBox.checkBox);
        waitFor(() -> new GeneralUserStatusRequest().call().first.pushNotificationStatus == OnOrOffStatus.OFF);
        // Waiting for the box to be both enabled and unticked shows that the screen has finished
        // its own update too, not just the platform.
        waitFor(() -> settings.pushCheckBox.isEnabled() && !settings.pushCheckBox.getChecked());
    }

    @Test
    public void newsletterSubscribesAnAddressThenTheToggleUnsubscribesIt() throws Exception {
        // Subscribing is only offered once the subscribe button shows, so the test waits for it.
        SettingsActivity settings = Screens.build(com.brisaro.blackjack.activities.SettingsActivity.class).setup().get();
        waitFor(() -> settings.subscribeButton.getVisibility() == View.VISIBLE);
        tap(settings.profileTabText);
        tap(settings.subscribeButton);
        Dialog dialog = Screens.dialog(EmailSubscribeDialog.class);
        ((DialogEditText) dialog.findViewById(R.id.D2)).setText("reader@example.com");
        tap(dialog.findViewById(R.id.F2));
        tap(dialog.findViewById(R.id.E2));
        waitFor(() -> settings.newsletterCheckBox.getVisibility() == View.VISIBLE);

        // Settings opened again read the subscription back from the platform.
        SettingsActivity again = Screens.build(com.brisaro.blackjack.activities.SettingsActivity.class).setup().get();
        waitFor(() -> again.generalUserResponse != null && again.newsletterCheckBox.getChecked()
                && again.newsletterCheckBox.isEnabled() && !again.progressDialog.isShowing());
        tap(again.profileTabText);
        tap(again.newsletterCheckBox.checkBox);
        // Unticking the newsletter box sets unsubscribe_from_emails to 1 on the platform, while
        // the stored address stays unchanged.
        waitFor(() -> new GeneralUserStatusRequest().call().first.unsubscribe_from_emails == 1);
        assertEquals("reader@example.com", new GeneralUserStatusRequest().call().first.email);
    }

    @Test
    public void gameSubclassAddsItsSettingAndRules() {
        SettingsActivity settings = Screens.build(com.brisaro.blackjack.activities.SettingsActivity.class).setup().get();
        // The dealer-voice toggle comes after the three common toggles of the general tab.
        assertEquals(4, settings.settingsContainer.getChildCount());

        // The rules button sits on the support tab, so that tab is opened first.
        tap(settings.supportTabText);
        tap(settings.rulesButton);
        assertNotNull(Screens.dialog(GameRulesDialog.class));
    }
}
