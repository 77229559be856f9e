/*
 * Drives the app under Robolectric from a deep link or a push notification's intent through each
 * screen it starts until the main menu has fetched its profile, then checks which popup, if any,
 * the menu shows. One platform server runs for the whole class, while each test starts with paused
 * frames, a fresh device id and the login menu flag cleared. The waitFor helper moves the main
 * looper in 50 ms steps and polls a condition, so checks on animations, dialogs and started
 * activities follow the clock the tests move. The tests cover the gifts link, a leaderboards push,
 * a coupon used twice and the review dialog's paths by rating.
 */
package com.brisaro.blackjack.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.brisaro.blackjack.dialogs.LeaguesMmLeaderboardsDialog;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.DeepLinkHelperActivity;
import com.brisaro.common.activities.PlatformStandIn;
import com.brisaro.common.activities.SettingsJobTest;
import com.brisaro.common.activities.SplashScreen;
import com.brisaro.common.dialogs.ReviewGameDialog;
import com.brisaro.common.dialogs.SocialGiftsDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetUserBalanceRequest;
import com.brisaro.common.receivers.C2DMReceiver;
import com.brisaro.common.util.FormatMoney;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.Supplier;

import host.Screens;
import standin.platform.PlatformServer;

import eu.weldaria.games.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static host.Taps.tap;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The popups that a link or a push names: each start goes from the link's router or the push's
 * notification through the splash and login screens to the menu, which opens what the popup names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PopupLinkJobsTest {

    @BeforeClass
    public static void startPlatform() throws Exception {
        // Started once before all tests and stopped after them, so every test talks to the same
        // server.
        PlatformStandIn.start();
    }

    @AfterClass
    public static void stopPlatform() {
        PlatformServer.stop();
    }

    @Before
    public void newDevice() {
        // The menu runs endless animations; frames then come only as the tests move the clock.
        ShadowChoreographer.setPaused(true);
        // Each test's install makes its own device id, so each test plays a new guest account.
        Constants.UDID = null;
        // A static field outlives a test, so it is reset here to keep one test's value from
        // changing the next test's start.
        CommonApplication.showLoginMenu = false;
    }

    @After
    public void endScreens() {
        Screens.end();
        // Undoes the pause from newDevice only after the screens have ended.
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Polls up to 300 rounds, each moving the main looper by 50 ms and sleeping 20 ms of real
     * time, so the app gets up to 15 s of looper time. A value counts as ready when it is non-null
     * and not Boolean.FALSE. The same helper therefore returns an object, such as a dialog, or
     * waits on a condition: waitFor(() -> menu.profileFetchedOnce) returns once that field is
     * true.
     */
    private static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the sleep fails the test rather than ending the wait early.
                throw new AssertionError(e);
            }
        }
        // Reached only if no round produced a ready value.
        throw new AssertionError("timed out");
    }

    /** Opens what the system delivers, then the screen each one starts, up to the menu with its profile. */
    private static MainMenuActivity startFrom(Intent delivered) {
        // Each opened screen must start the next one; the loop follows them until the menu
        // appears, and waitFor fails the test if one stops starting another.
        Activity screen = Screens.open(delivered);
        while (!(screen instanceof MainMenuActivity)) {
            screen = Screens.open(waitFor(PopupLinkJobsTest::nextScreen));
        }
        MainMenuActivity menu = (MainMenuActivity) screen;
        // Waiting for the first profile fetch makes chips and popups reflect the server's data
        // before the caller checks them.
        waitFor(() -> menu.profileFetchedOnce);
        return menu;
    }

    private static Intent nextScreen() {
        // Each call takes the next started intent, so a later call returns the one after it, or
        // null when none was started.
        return shadowOf(CommonApplication.getInstance()).getNextStartedActivity();
    }

    private static Intent link(String address) {
        // setClass sends the view intent straight to the link router, as the system would for a
        // matching link.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(address)).setClass(CommonApplication.getInstance(), DeepLinkHelperActivity.class);
    }

    /** The menu as any start shows it: none of the popups' dialogs or screens. */
    private static void assertPlainMenu() {
        assertNull(Screens.dialog(SocialGiftsDialog.class));
        assertNull(Screens.dialog(LeaguesMmLeaderboardsDialog.class));
        assertNull(Screens.dialog(ReviewGameDialog.class));
        // A null here means the menu started no other screen.
        assertNull(nextScreen());
    }

    @Test
    public void giftsLinkOpensTheGiftsDialogOnceAndAnUnknownPromoThePlainMenu() throws Exception {
        startFrom(link("https://play.example/promo/gifts"));
        waitFor(() -> Screens.dialog(SocialGiftsDialog.class)).dismiss();

        // A plain start after the gifts dialog was dismissed must not show it again.
        startFrom(new Intent(CommonApplication.getInstance(), SplashScreen.class));
        assertPlainMenu();

        // A promo number the menu does not know leads to the plain menu.
        startFrom(link("https://play.example/promo?promo=98"));
        assertPlainMenu();
    }

    @Test
    public void pushWithPromo4OpensTheLeaderboards() throws Exception {
        // The receiver is built as a service so that onMessageReceived can post a notification
        // with its system services.
        C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class).create().get();
        Bundle data = new Bundle();
        data.putString("title", "Leaderboards");
        data.putString("content", "See where you stand");
        data.putString("promo", "4");
        receiver.onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = (NotificationManager) receiver.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification's content intent holds what a tap would start; get(0) is the only
        // notification this test posts.
        startFrom(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());

        waitFor(() -> Screens.dialog(LeaguesMmLeaderboardsDialog.class));
    }

    @Test
    public void couponLinkAddsItsChipsOnceThenTellsTheCouponIsUsed() throws Exception {
        String couponLink = "https://play.example/promo?promo=23&promoExtra=welcome";
        MainMenuActivity menu = startFrom(link(couponLink));
        // The balance is read once the menu is up, before the settings screen has handled the
        // coupon.
        long chipsBefore = CommonApplication.getInstance().getMainResponse().chips;
        Intent settings = nextScreen();
        Activity screen = Screens.open(settings);
        waitFor(() -> SettingsJobTest.latestToast().startsWith(screen.getString(R.string.coupon_redeemed)));
        screen.finish();
        // Hands the settings result back to the menu, as the system would after finish, before the
        // menu's chip text is checked.
        shadowOf(menu).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Expected balance is the starting chips plus the first value the coupon table holds for
        // WELCOME.
        long chipsAfter = chipsBefore + PlatformServer.COUPONS.get("WELCOME")[0];
        waitFor(() -> FormatMoney.format(chipsAfter).equals(menu.chipsText.getText().toString()));

        MainMenuActivity again = startFrom(link(couponLink));
        Screens.open(nextScreen());
        waitFor(() -> SettingsJobTest.latestToast().equals(again.getString(R.string.coupon_used)));
        // Asks the server directly, showing that the second use added no chips.
        assertEquals(chipsAfter, new GetUserBalanceRequest(CommonApplication.getInstance().getMainResponse().access_code).call().first.chips);
    }

    @Test
    public void reviewPopupOpensTheStoreForFiveStarsNotForTwo() throws Exception {
        String reviewLink = "https://play.example/promo?promo=27";
        startFrom(link(reviewLink));
        ReviewGameDialog review = waitFor(() -> Screens.dialog(ReviewGameDialog.class));
        // Taps only after the fifth button has reached full scale, that is, once the entry
        // animation has ended.
        waitFor(() -> review.ratingButtons != null && review.ratingButtons[4].getScaleY() == 1f);
        tap(review.ratingButtons[4]);
        waitFor(() -> review.closeButton.isShown() && review.closeButton.getAlpha() == 1f);
        tap(review.closeButton);
        Intent store = nextScreen();
        // Five stars, then close, starts the store's details page.
        assertEquals(Uri.parse("market://details?id=eu.weldaria.games"), store.getData());
        // The thank-you image's bob ends with the dialog: it comes to rest and stays there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0f, review.bottomImage.getTranslationY(), 0f);
        // A second check 700 ms later shows the image stays at rest instead of passing through
        // zero mid-bob.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(0f, review.bottomImage.getTranslationY(), 0f);

        startFrom(link(reviewLink));
        ReviewGameDialog second = waitFor(() -> Screens.dialog(ReviewGameDialog.class));
        waitFor(() -> second.ratingButtons != null && second.ratingButtons[4].getScaleY() == 1f);
        // Index 1 is the second button, so this rates two stars.
        tap(second.ratingButtons[1]);
        waitFor(() -> second.ratingDisplayButton.getAlpha() == 1f);
        tap(second.ratingDisplayButton);
        waitFor(() -> second.feedbackPanel.getAlpha() == 1f);
        tap(second.submitButton);
        assertFalse(second.isShowing());
        // The low-rating path closes the dialog without starting any screen.
        assertNull(nextScreen());
    }

    @Test
    public void reviewStageIsBuiltOnceForTwoTapsOrTwoQuickHighRatings() throws Exception {
        String reviewLink = "https://play.example/promo?promo=27";
        startFrom(link(reviewLink));
        ReviewGameDialog low = waitFor(() -> Screens.dialog(ReviewGameDialog.class));
        waitFor(() -> low.ratingButtons != null && low.ratingButtons[4].getScaleY() == 1f);
        tap(low.ratingButtons[1]);
        waitFor(() -> low.ratingDisplayButton.getAlpha() == 1f);
        tap(low.ratingDisplayButton);
        // A repeated tap must not build the feedback stage a second time.
        tap(low.ratingDisplayButton);
        waitFor(() -> low.feedbackPanel.getAlpha() == 1f);
        // Three children under the options' parent show the stage was built only once.
        assertEquals(3, ((ViewGroup) low.options[0].getParent()).getChildCount());
        low.dismiss();

        startFrom(link(reviewLink));
        ReviewGameDialog high = waitFor(() -> Screens.dialog(ReviewGameDialog.class));
        waitFor(() -> high.ratingButtons != null && high.ratingButtons[4].getScaleY() == 1f);
        tap(high.ratingButtons[3]);
        // Two quick high ratings both reach the close step.
        tap(high.ratingButtons[4]);
        waitFor(() -> high.closeButton.isShown() && high.closeButton.getAlpha() == 1f);
        // Two images in the container show the close stage was built only once.
        assertEquals(2, high.imageContainer.getChildCount());
    }
}
