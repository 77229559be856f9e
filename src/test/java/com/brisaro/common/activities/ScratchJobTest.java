/*
 * Drives ScratchActivity with taps against the local PlatformServer and checks each outcome twice:
 * on the screen, and by asking the platform again. Setup reuses SettingsJobTest's guest login and
 * then stores the platform's current scratch list in the application before any activity is built.
 * The static helpers used here, scratches() from this class and balance() and waitFor() from
 * SettingsJobTest, all read the access code of the main response stored during setup, so every
 * test depends on that setup having run first.
 */
package com.brisaro.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.platform.requests.GetScratchesRequest;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.ScratchResponse;
import com.brisaro.common.platform.responses.ScratchesResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import host.Screens;
import standin.platform.PlatformServer;

import static host.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scratch card: buying tickets with diamonds, playing one to its end (the platform credits
 * what it won and drops the ticket), and the way out to the diamond store when diamonds are short.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchJobTest {

    /**
     * Calls SettingsJobTest's setup on a throwaway instance; that setup touches only static and
     * application state, so the server, login and profile it creates carry over to this test.
     */
    @Before
    public void startPlatform() throws Exception {
        new SettingsJobTest().startPlatform();
        System.out.println("DEBUG same=" + (CommonApplication.getInstance() == org.robolectric.RuntimeEnvironment.getApplication()) + " cls=" + CommonApplication.getInstance().getClass() + " cm=" + CommonApplication.getInstance().connectivityManager);
        // Must come after the login above, because scratches() reads the access code from the main
        // response that login stored.
        CommonApplication.getInstance().setScratchesResponse(scratches());
    }

    /**
     * The built screens and the server are both static, so both are torn down after each test,
     * screens first.
     */
    @After
    public void stopPlatform() {
        Screens.end();
        PlatformServer.stop();
    }

    /**
     * Asks the platform for the logged-in user's tickets with a blocking call and keeps only the
     * response half of the returned pair; the error half is dropped.
     */
    static ScratchesResponse scratches() {
        Pair<ScratchesResponse, ResponseError> pair =
                new GetScratchesRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
        return pair.first;
    }

    @Test
    public void buysTicketsAndPlaysOneToItsEnd() throws Exception {
        ScratchActivity scratch = Screens.build(ScratchActivity.class).setup().get();
        long diamondsBefore = SettingsJobTest.balance().diamonds;

        // No tickets yet: the instant scratch asks to buy some, with diamonds.
        tap(scratch.findViewById(R.id.i5));
        // Runs the queued main-looper work so the dialog opened by the tap exists before
        // Screens.dialog looks it up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        YesNoDialog buy = Screens.dialog(YesNoDialog.class);
        tap(buy.yesButton);
        // The purchase settles asynchronously, so this polls the platform until it reports three
        // tickets; only then is the diamond balance checked for a drop of two.
        SettingsJobTest.waitFor(() -> scratches().scratchesResponse.size() == 3);
        assertEquals(diamondsBefore - 2, SettingsJobTest.balance().diamonds);

        // The chip balance and ticket list are read before playing, so the play's effects can be
        // measured against them.
        long chipsBefore = SettingsJobTest.balance().chips;
        List<ScratchResponse> tickets = scratches().scratchesResponse;
        // The view is tapped again only once it is visible, after the purchase has refreshed the
        // screen.
        SettingsJobTest.waitFor(() -> scratch.findViewById(R.id.i5).getVisibility() == View.VISIBLE);
        tap(scratch.findViewById(R.id.i5));
        // Playing one ticket removes it, leaving two of the three.
        SettingsJobTest.waitFor(() -> scratches().scratchesResponse.size() == 2);

        // The first ticket was played: the platform credited what it won, and the card shows the end.
        ScratchResponse played = tickets.get(0);
        assertEquals(chipsBefore + played.amount_won, SettingsJobTest.balance().chips);
        // The expected text depends on whether the ticket won anything: one string for a win,
        // another for a loss.
        assertEquals(scratch.getString(played.amount_won > 0 ? R.string.j4 : R.string.b4),
                ((TextView) scratch.findViewById(R.id.v2)).getText().toString());
        assertEquals(View.VISIBLE, scratch.findViewById(R.id.f9).getVisibility());
    }

    @Test
    public void withoutEnoughDiamondsLeavesForTheStore() {
        // Zeroes the diamonds in the stored profile before the activity is built, so the screen
        // starts with none to spend.
        CommonApplication.getInstance().getMainResponse().diamonds = 0;
        ScratchActivity scratch = Screens.build(ScratchActivity.class).setup().get();

        tap(scratch.findViewById(R.id.g1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(Screens.dialog(YesNoDialog.class).yesButton);

        // Confirming the dialog ends the activity with result code 5 rather than staying on the
        // card.
        assertEquals(5, shadowOf(scratch).getResultCode());
        assertTrue(scratch.isFinishing());
    }
}
