/*
 * Creates C2DMReceiver as a Robolectric service and calls its callbacks directly, then checks the
 * preferences it writes in CommonApplication and the notification it posts. The router,
 * DeepLinkHelperActivity, is built from a VIEW intent and checked for the promo preferences it
 * writes and the activity it starts. Each test reads the results straight from shared preferences,
 * the notification manager's shadow, or the activity's shadow, with no network involved.
 */
package com.brisaro.common.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.DeepLinkHelperActivity;
import com.brisaro.common.activities.PlatformStandIn;
import com.brisaro.common.activities.SplashScreen;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push token and message through the messaging stand-in, and the deep-link router that the
 * notification and VIEW links open. The router and the push receiver read what the other writes.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndDeepLinkTest {

    @BeforeClass
    public static void pointAtThePlatform() throws Exception {
        PlatformStandIn.pointAtFreePort();
    }

    @After
    public void endScreens() {
        Screens.end();
    }

    @Test
    public void newTokenIsStoredWhereThePushRegistrationReadsIt() {
        // Only create() is run; the callbacks are then invoked by hand rather than through
        // messaging delivery.
        C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class).create().get();

        // The token is saved under the preference key that push registration reads.
        receiver.onNewToken("token-1");

        assertEquals("token-1", CommonApplication.getInstance().getStringPref(R.string.pref_registration_id, null));
    }

    @Test
    public void pushMessageKeepsItsPromoForTheRouterAndShowsANotificationThatOpensIt() {
        C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class).create().get();
        Bundle message = new Bundle();
        message.putString("title", "Free chips");
        message.putString("content", "Come back for your bonus");
        // The promo arrives as the string 5 and is stored as an int, so it is read back with
        // getInt.
        message.putString("promo", "5");
        message.putString("promoExtra", "coupon-7");

        receiver.onMessageReceived(new RemoteMessage(message));

        assertEquals(5, CommonApplication.getInstance().getPreferences().getInt(receiver.getString(R.string.pref_promo), 0));
        assertEquals("coupon-7", CommonApplication.getInstance().getStringPref(R.string.pref_promo_extra, null));
        NotificationManager manager = (NotificationManager) receiver.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification carries the message title. Its content intent targets the
        // router, so tapping it runs DeepLinkHelperActivity.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Free chips", shadowOf(shown).getContentTitle().toString());
        assertEquals(DeepLinkHelperActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void viewLinkStoresItsPromoAndStartsTheClosedApp() {
        // The query parameters promo=4 and om_action=7 are stored as the int 4 and the long 7.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.example/promo?promo=4&om_action=7&promoExtra=abc"));

        // Only create() is run, so everything checked below happens during the router's creation.
        DeepLinkHelperActivity router = Screens.build(DeepLinkHelperActivity.class, link).create().get();

        assertEquals(4, CommonApplication.getInstance().getPreferences().getInt(router.getString(R.string.pref_promo), 0));
        assertEquals(7L, CommonApplication.getInstance().getPreferences().getLong(router.getString(R.string.pref_om_action), 0));
        // With no screen of the app open, the router starts SplashScreen.
        assertEquals(SplashScreen.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
    }
}
