/*
 * Logs a guest in on the local platform server before each test, fetches that account's profile
 * and installs it, along with its first two game servers, in the application. The blackjack table
 * and tournament requests then run against that session. `login` must finish first: the play-live
 * request takes the profile's access code and first game server id, and the tournament requests
 * take nothing, so they rely on the state `login` leaves in the application.
 */
package com.brisaro.blackjack.requests;

import android.util.Pair;

import com.brisaro.blackjack.responses.TablesResponse_9;
import com.brisaro.blackjack.responses.TournamentsResponse_9;
import com.brisaro.blackjack.responses.TournamentsUserCurrentlevel;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.requests.GuestLoginRequest;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.ResponseError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The blackjack requests for tables and tournaments, sent to the stand-in platform.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackjackRequestsTest {

    private MainResponse profile;

    @Before
    public void login() throws Exception {
        PlatformServer.start();
        // Sets the device id only when none is set yet, so a value chosen earlier in the same JVM
        // is kept.
        if (Constants.UDID == null)
            Constants.UDID = "test-device";
        // Polls up to 100 times at 50 ms, about five seconds, because the application builds its
        // HTTP client asynchronously and the requests below need it.
        for (int i = 0; i < 100 && CommonApplication.getInstance().getHttpClient() == null; i++)
            Thread.sleep(50);
        Pair<LoginResponse, ResponseError> login = new GuestLoginRequest().call();
        // Only the first login's access code is used; the response errors in both pairs are not
        // checked, so a failed call surfaces as a NullPointerException here.
        Pair<Pair<MainResponse, String>, ResponseError> main =
                new GetProfileRequest(login.first.access_code, false, null, false, true).call();
        profile = main.first.first;
        CommonApplication.getInstance().setMainResponse(profile);
        // The profile must list at least two game servers, or `get(1)` throws.
        CommonApplication.getInstance().setGameServerResponse(profile.game_servers.get(0));
        CommonApplication.getInstance().setSecondGameServerResponse(profile.game_servers.get(1));
    }

    @After
    public void stopPlatform() {
        PlatformServer.stop();
    }

    @Test
    public void playLiveFindsATableTheChipsCanPay() {
        Pair<TablesResponse_9, ResponseError> result =
                new PlayLiveBlackJackRequest(profile.access_code, profile.game_servers.get(0).id).call();

        // Maps the response code to its enum constant, so an unknown code fails the test rather
        // than comparing unequal.
        assertEquals(TablesResponse_9.TablesResponse_9Code.SUCCESS, TablesResponse_9.TablesResponse_9Code.valueOf(result.first.code));
        assertEquals(1, result.first.tables.size());
        // The one table offered must have a minimum bet the guest's chips can cover.
        assertTrue(result.first.tables.get(0).minBet <= profile.chips);
    }

    @Test
    public void tournamentTypesAreListedAndNoneWasJoined() {
        Pair<TournamentsResponse_9, Exception> types = new GetTournamentsRequest(false).call();
        Pair<TournamentsUserCurrentlevel, Exception> level = new GetTournamentsUserCurrentLevelRequest().call();

        assertEquals(TournamentsResponse_9.TournamentsResponse_9Code.SUCCESS, TournamentsResponse_9.TournamentsResponse_9Code.valueOf(types.first.code));
        assertFalse(types.first.types.isEmpty());
        assertEquals(TournamentsUserCurrentlevel.TournamentsUserCurrentlevelResponseCode.NEVER_JOINED_TOURNAMENT,
                TournamentsUserCurrentlevel.TournamentsUserCurrentlevelResponseCode.valueOf(level.first.code));
    }
}
