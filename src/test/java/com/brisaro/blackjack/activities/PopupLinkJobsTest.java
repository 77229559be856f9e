package com.brisaro.blackjack.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import standin.platform.PlatformServer;

import eu.weldaria.games.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The popups that a link or a push names: each start goes from the link's router or the push's
 * notification through the splash and login screens to the menu, which opens what the popup names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PopupLinkJobsTest {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** The screens of the starts: the link's router routes twice (its Branch session too), so each opens once. */
    private final Set<String> startScreens = new HashSet<>();

    @BeforeClass
    public static void startPlatform() throws Exception {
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
        CommonApplication.isReady = false;
    }

    @After
    public void endScreens() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(false);
    }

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
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Opens what the system delivers, then the screen each one starts, up to the menu with its profile. */
    private MainMenuActivity startFrom(Intent delivered) throws ClassNotFoundException {
        Set<String> opened = new HashSet<>();
        Activity screen = open(delivered);
        while (!(screen instanceof MainMenuActivity)) {
            opened.add(screen.getClass().getName());
            screen = open(waitFor(() -> nextScreen(opened)));
        }
        startScreens.addAll(opened);
        startScreens.add(screen.getClass().getName());
        MainMenuActivity menu = (MainMenuActivity) screen;
        waitFor(() -> menu.profileFetchedOnce);
        return menu;
    }

    /** The next screen started, but for those in the set. */
    private static Intent nextScreen(Set<String> but) {
        Intent next;
        do {
            next = shadowOf(CommonApplication.getInstance()).getNextStartedActivity();
        } while (next != null && next.getComponent() != null && but.contains(next.getComponent().getClassName()));
        return next;
    }

    private static Intent link(String address) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(address)).setClass(CommonApplication.getInstance(), DeepLinkHelperActivity.class);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** The menu as any start shows it: none of the popups' dialogs or screens. */
    private void assertPlainMenu() {
        assertNull(shown(SocialGiftsDialog.class));
        assertNull(shown(LeaguesMmLeaderboardsDialog.class));
        assertNull(shown(ReviewGameDialog.class));
        assertNull(nextScreen(startScreens));
    }

    /** A tap on a view that lies inside its window, as laid out: all of it shows, none cut off. */
    private static void tap(View view) {
        Matrix toWindow = new Matrix();
        view.transformMatrixToGlobal(toWindow);
        RectF laidOut = new RectF(0, 0, view.getWidth(), view.getHeight());
        toWindow.mapRect(laidOut);
        Rect bounds = new Rect();
        laidOut.round(bounds);
        Rect shown = new Rect();
        assertTrue("not all inside the window: " + bounds, view.isShown() && view.getGlobalVisibleRect(shown) && !bounds.isEmpty() && shown.contains(bounds));
        view.performClick();
    }

    @Test
    public void giftsLinkOpensTheGiftsDialogOnceAndAnUnknownPromoThePlainMenu() throws Exception {
        startFrom(link("https://play.example/promo/gifts"));
        waitFor(() -> shown(SocialGiftsDialog.class)).dismiss();

        startFrom(new Intent(CommonApplication.getInstance(), SplashScreen.class));
        assertPlainMenu();

        startFrom(link("https://play.example/promo?promo=98"));
        assertPlainMenu();
    }

    @Test
    public void pushWithPromo4OpensTheLeaderboards() throws Exception {
        C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class).create().get();
        Bundle data = new Bundle();
        data.putString("title", "Leaderboards");
        data.putString("content", "See where you stand");
        data.putString("promo", "4");
        receiver.onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = (NotificationManager) receiver.getSystemService(Context.NOTIFICATION_SERVICE);

        startFrom(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());

        waitFor(() -> shown(LeaguesMmLeaderboardsDialog.class));
    }

    @Test
    public void couponLinkAddsItsChipsOnceThenTellsTheCouponIsUsed() throws Exception {
        String couponLink = "https://play.example/promo?promo=23&promoExtra=welcome";
        MainMenuActivity menu = startFrom(link(couponLink));
        long chipsBefore = CommonApplication.getInstance().getMainResponse().chips;
        Intent settings = nextScreen(startScreens);
        Activity screen = open(settings);
        waitFor(() -> SettingsJobTest.latestToast().startsWith(screen.getString(R.string.coupon_redeemed)));
        screen.finish();
        shadowOf(menu).receiveResult(settings, Activity.RESULT_CANCELED, null);
        long chipsAfter = chipsBefore + PlatformServer.COUPONS.get("WELCOME")[0];
        waitFor(() -> FormatMoney.format(chipsAfter).equals(menu.chipsText.getText().toString()));

        MainMenuActivity again = startFrom(link(couponLink));
        open(nextScreen(startScreens));
        waitFor(() -> SettingsJobTest.latestToast().equals(again.getString(R.string.coupon_used)));
        assertEquals(chipsAfter, new GetUserBalanceRequest(CommonApplication.getInstance().getMainResponse().access_code).call().first.chips);
    }

    @Test
    public void reviewPopupOpensTheStoreForFiveStarsNotForTwo() throws Exception {
        String reviewLink = "https://play.example/promo?promo=27";
        startFrom(link(reviewLink));
        ReviewGameDialog review = waitFor(() -> shown(ReviewGameDialog.class));
        waitFor(() -> review.ratingButtons != null && review.ratingButtons[4].getScaleY() == 1f);
        tap(review.ratingButtons[4]);
        waitFor(() -> review.closeButton.isShown() && review.closeButton.getAlpha() == 1f);
        tap(review.closeButton);
        Intent store = nextScreen(startScreens);
        assertEquals(Uri.parse("market://details?id=eu.weldaria.games"), store.getData());

        startFrom(link(reviewLink));
        ReviewGameDialog second = waitFor(() -> shown(ReviewGameDialog.class));
        waitFor(() -> second.ratingButtons != null && second.ratingButtons[4].getScaleY() == 1f);
        tap(second.ratingButtons[1]);
        waitFor(() -> second.ratingDisplayButton.getAlpha() == 1f);
        tap(second.ratingDisplayButton);
        waitFor(() -> second.feedbackPanel.getAlpha() == 1f);
        tap(second.submitButton);
        assertFalse(second.isShowing());
        assertNull(nextScreen(startScreens));
    }
}
