package com.brisaro.blackjack.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brisaro.blackjack.dialogs.BundleOfferDialog_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.PlatformStandIn;
import com.brisaro.common.billing.BillingClientLifecycle;
import com.brisaro.common.platform.requests.GetUserBalanceRequest;
import com.brisaro.common.platform.responses.BundlePricePointResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.UserBalanceResponse;
import com.brisaro.common.receivers.C2DMReceiver;
import com.brisaro.common.util.FormatMoney;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.Supplier;

import eu.weldaria.games.R;
import host.Screens;
import standin.platform.PlatformServer;

import static host.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bundle offer: the app opened from the notification of a push that names the product bundle
 * (popup 36) shows the offer; closed, its button counts down on the menu, reopens the offer with
 * the time left, and goes when the time is up. Buying goes to the store, which is never paid here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class BundleOfferJobTest {

    private MainMenuActivity menu;
    private ServiceController<C2DMReceiver> push;
    private long lastIdle = System.currentTimeMillis();

    @Before
    public void startPlatform() throws Exception {
        PlatformStandIn.start();
        // The menu runs endless animations; frames then come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopAll() {
        Screens.end();
        if (push != null) {
            push.destroy();
        }
        PlatformServer.stop();
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Idles the main looper by the wall-clock time gone since the last idle: the offer's countdown
     * reads the wall clock, its button's the looper's, and so they keep pace as on a device.
     */
    private void idle() throws Exception {
        Thread.sleep(20);
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastIdle));
        lastIdle = now;
    }

    /** Idles until the value is there, starting each screen the app starts. */
    private <T> T waitFor(Supplier<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                Activity screen = Screens.open(next);
                menu = screen instanceof MainMenuActivity ? (MainMenuActivity) screen : menu;
            }
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
        }
        throw new AssertionError("timed out");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The seconds the offer's "Expires in" text shows, once its countdown has shown one. */
    private long expiresIn(View offer) throws Exception {
        String shown = waitFor(() -> text(offer, R.id.Y0).contains("\n") ? text(offer, R.id.Y0) : null);
        return seconds(shown.substring(shown.indexOf('\n') + 1));
    }

    private static long seconds(String mmss) {
        return Long.parseLong(mmss.substring(0, 2)) * 60 + Long.parseLong(mmss.substring(3, 5));
    }

    @Test
    public void pushedOfferThenItsButtonCountsDownReopensItAndGoesWhenTimeIsUp() throws Exception {
        push = Robolectric.buildService(C2DMReceiver.class).create();
        Bundle message = new Bundle();
        message.putString("title", "A bundle for you");
        message.putString("promo", "36");
        push.get().onMessageReceived(new RemoteMessage(message));
        // The user opens the app from the push's notification.
        NotificationManager notifications = (NotificationManager) push.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.open(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());

        BundleOfferDialog_9 offerDialog = waitFor(() -> Screens.dialog(BundleOfferDialog_9.class));
        MainResponse main = CommonApplication.getInstance().getMainResponse();
        BundlePricePointResponse offer = main.productBundleOffer;
        View shown = offerDialog.getWindow().getDecorView();
        assertEquals(FormatMoney.format(offer.chipsPricePoint.value), text(shown, R.id.W0));
        assertEquals(FormatMoney.format(offer.diamondsPricePoint.value), text(shown, R.id.X0));
        assertEquals("$" + offer.parentPricePoint.price, text(shown, R.id.N0));
        long offered = expiresIn(shown);

        // The back key closes it (the offer has no close button).
        offerDialog.onBackPressed();
        waitFor(() -> !offerDialog.isShowing());
        View button = menu.findViewById(R.id.offer_btn_container);
        TextView timer = menu.findViewById(R.id.offer_btn_timer);
        waitFor(() -> button.isShown() && timer.getText().length() > 0);

        // Some seconds later, just as the button ticks, it reads the time left; the offer it
        // reopens shows that time (the button counts 222 ms past the end, so it may read a second more).
        long later = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > later);
        String shownLeft = timer.getText().toString();
        waitFor(() -> !timer.getText().toString().equals(shownLeft));
        long left = seconds(timer.getText().toString());
        long read = System.currentTimeMillis();
        assertTrue(left < offered - 2);
        tap(button);
        BundleOfferDialog_9 reopened = waitFor(() -> Screens.dialog(BundleOfferDialog_9.class));
        View again = reopened.getWindow().getDecorView();
        long reopenedLeft = expiresIn(again);
        // give or take the second the two round differently, less what has passed since (a slow
        // machine takes some to reopen it): not a new offer's full time
        long passed = (System.currentTimeMillis() - read) / 1000;
        assertTrue(left + " then " + reopenedLeft, reopenedLeft <= left + 1 && reopenedLeft >= left - 1 - passed);

        BillingClientLifecycle.pendingSkus.clear();
        tap(again.findViewById(R.id.N0));
        waitFor(() -> BillingClientLifecycle.pendingSkus.contains(offer.parentPricePoint.mixed_price_point_id));
        waitFor(() -> !reopened.isShowing());
        UserBalanceResponse after = new GetUserBalanceRequest(main.access_code).call().first;
        assertEquals(main.chips, after.chips);
        assertEquals(main.diamonds, after.diamonds);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left + 1));
        waitFor(() -> button.getVisibility() == View.GONE);
    }
}
