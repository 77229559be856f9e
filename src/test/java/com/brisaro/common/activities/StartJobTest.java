/*
 * Builds SplashScreen and advances the main looper's clock in two steps that bracket 1600 ms,
 * checking that nothing starts before the delay and that the login class starts after it. The
 * started intent is then opened to confirm the login screen loads its layout.
 * PlatformStandIn.pointAtFreePort runs once before any screen of the class is built, and
 * Screens.end closes the built screens after each test.
 */
package com.brisaro.common.activities;

import android.content.Intent;
import android.widget.ViewAnimator;

import com.brisaro.common.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start job: the launcher's splash screen shows its layout and after 1600 ms hands on to the
 * login class that BlackjackApplication loaded from its class-name strings, which opens its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @BeforeClass
    public static void pointAtThePlatform() throws Exception {
        PlatformStandIn.pointAtFreePort();
    }

    @After
    public void endScreens() {
        Screens.end();
    }

    @Test
    public void splashOpensLoginScreenAfter1600ms() {
        SplashScreen splash = Screens.build(SplashScreen.class).setup().get();
        assertNotNull(splash.findViewById(R.id.ob));

        // At 1500 ms no activity has started yet. The next 100 ms reaches 1600 ms and the launch
        // appears, so the delay is shown to lie between 1500 and 1600 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.brisaro.blackjack.activities.LoginActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Opens the very intent the splash started and casts the result, since its class name was
        // just checked.
        LoginActivity login = (LoginActivity) Screens.open(next);
        assertTrue(login.findViewById(R.id.d6) instanceof ViewAnimator);
    }
}
