/*
 * Sends requests straight through their call() methods to PlatformServer, with no activity
 * involved, and checks the codes and values in each answer. Every call returns a pair of a
 * response and a ResponseError. Tests read the response half, except when the server is stopped
 * mid-test, where the response half is expected to be null and the error half set. guestLogin
 * chains the login and profile requests and stores the profile in CommonApplication as the main
 * response. SpyAccountsRequest reports account flags for the current device. Setup waits for a
 * no-op on the app's background executor, so that work queued before it, which sets the device id
 * and HTTP client, has run first.
 */
package com.brisaro.common.platform.requests;

import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.CouponRedemptionResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GoogleCheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.HourlyBonusResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.SpyAccountsResponse;
import com.brisaro.common.platform.responses.UserBalanceResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Requests of each family sent through the program's RestClient to the stand-in platform.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformRequestsTest {

    /**
     * The server starts before each test and stops after it, so every test begins with no
     * accounts.
     */
    @Before
    public void startPlatform() throws Exception {
        PlatformServer.start();
        // The app's start sets the device id and the HTTP client on its background queue.
        CommonApplication.backgroundExecutor.submit(() -> { }).get(10, java.util.concurrent.TimeUnit.SECONDS);
        // Falls back to a fixed device id only when the application's setup left none.
        if (Constants.UDID == null)
            Constants.UDID = "test-device";
    }

    @After
    public void stopPlatform() {
        PlatformServer.stop();
    }

    /** Logs in as this device's guest and keeps the profile as the program does; returns it. */
    static MainResponse guestLogin() {
        Pair<LoginResponse, ResponseError> login = new GuestLoginRequest().call();
        Pair<Pair<MainResponse, String>, ResponseError> profile =
                new GetProfileRequest(login.first.access_code, false, null, false, true).call();
        CommonApplication.getInstance().setMainResponse(profile.first.first);
        return profile.first.first;
    }

    @Test
    public void guestLoginKeepsOneAccountPerDevice() {
        // Before any login the device is reported as new.
        Pair<SpyAccountsResponse, ResponseError> before = new SpyAccountsRequest().call();
        assertEquals(1, before.first.is_new_user);

        // The advertising id of this test's install may still arrive late and replace the device id.
        String device = Constants.UDID;
        MainResponse first = guestLogin();
        // The id is put back after each login so both logins go out under the same device.
        Constants.UDID = device;
        MainResponse second = guestLogin();
        Constants.UDID = device;

        assertEquals(MainResponse.MainResponseCode.SUCCESS, MainResponse.MainResponseCode.valueOf(second.code));
        // A second guest login from the same device gets a new access code but the same
        // general_uid. Afterwards the device reads as a guest that is no longer new.
        assertNotEquals(first.access_code, second.access_code);
        assertEquals(first.general_uid, second.general_uid);
        Pair<SpyAccountsResponse, ResponseError> after = new SpyAccountsRequest().call();
        assertEquals(1, after.first.is_guest);
        assertEquals(0, after.first.is_new_user);
    }

    @Test
    public void usernameLoginChecksNameAndPassword() {
        Pair<LoginResponse, ResponseError> signup = new AbzorbaSignupRequest("dealer", "secret1", "dealer@example.org").call();
        assertEquals(LoginResponse.LoginResponseCode.SUCCESS, LoginResponse.LoginResponseCode.valueOf(signup.first.code));
        assertNotNull(signup.first.access_code);

        // Dealer differs from the first name only in case and is still refused as USERNAME_EXISTS,
        // so names are compared without regard to case.
        Pair<LoginResponse, ResponseError> again = new AbzorbaSignupRequest("Dealer", "other1", "x@example.org").call();
        Pair<LoginResponse, ResponseError> wrongPassword = new AbzorbaLoginRequest("dealer", "secret2").call();
        Pair<LoginResponse, ResponseError> wrongName = new AbzorbaLoginRequest("nobody", "secret1").call();
        Pair<LoginResponse, ResponseError> right = new AbzorbaLoginRequest("dealer", "secret1").call();

        assertEquals(LoginResponse.LoginResponseCode.USERNAME_EXISTS, LoginResponse.LoginResponseCode.valueOf(again.first.code));
        assertEquals(LoginResponse.LoginResponseCode.WRONG_PASSWORD, LoginResponse.LoginResponseCode.valueOf(wrongPassword.first.code));
        assertEquals(LoginResponse.LoginResponseCode.WRONG_USERNAME, LoginResponse.LoginResponseCode.valueOf(wrongName.first.code));
        // Logging in with the right name and password returns the guid that signup created.
        assertEquals(signup.first.guid, right.first.guid);
    }

    @Test
    public void hourlyBonusRaisesTheBalanceOnce() {
        String accessCode = guestLogin().access_code;
        long chips = new GetUserBalanceRequest(accessCode).<ResponseError>call().first.chips;

        // Two claims are made back to back: the first pays, the second is refused. The balance
        // rises only by the first claim's value; for example, 1000 chips and a bonus of 200 must
        // give 1200.
        Pair<HourlyBonusResponse, ResponseError> claim = new ClaimHourlyBonusRequest(accessCode).call();
        Pair<HourlyBonusResponse, ResponseError> again = new ClaimHourlyBonusRequest(accessCode).call();
        Pair<UserBalanceResponse, ResponseError> balance = new GetUserBalanceRequest(accessCode).call();

        assertEquals(HourlyBonusResponse.HourlyBonusResponseCode.SUCCESS, HourlyBonusResponse.HourlyBonusResponseCode.valueOf(claim.first.code));
        assertTrue(claim.first.hourly_bonus_value > 0);
        assertEquals(chips + claim.first.hourly_bonus_value, balance.first.chips);
        assertEquals(HourlyBonusResponse.HourlyBonusResponseCode.NOT_ELIGIBLE_FOR_BONUS,
                HourlyBonusResponse.HourlyBonusResponseCode.valueOf(again.first.code));
    }

    @Test
    public void storeListsPricePointsAndRedeemsACouponOnce() {
        String accessCode = guestLogin().access_code;

        Pair<GoogleCheckoutPricePointsResponse, ResponseError> pricePoints =
                new GetGoogleCheckoutPricePointsRequest(accessCode, VirtualGoodType.BOTH, VirtualGoodType.CHIPS).call();
        Pair<CouponRedemptionResponse, ResponseError> coupon = new CouponRedemptionRequest(accessCode, "welcome").call();
        // The same coupon in upper case counts as already used, matching the case-insensitive
        // lookup.
        Pair<CouponRedemptionResponse, ResponseError> reused = new CouponRedemptionRequest(accessCode, "WELCOME").call();

        Set<VirtualGoodType> types = EnumSet.noneOf(VirtualGoodType.class);
        for (CheckoutPricePointResponse pricePoint : pricePoints.first.checkoutPricePointsResponse)
            types.add(pricePoint.virtual_good_type);
        assertEquals(EnumSet.of(VirtualGoodType.CHIPS, VirtualGoodType.DIAMONDS), types);
        assertEquals(CouponRedemptionResponse.CouponRedemptionResponseCode.SUCCESS,
                CouponRedemptionResponse.CouponRedemptionResponseCode.valueOf(coupon.first.code));
        assertEquals(CouponRedemptionResponse.CouponRedemptionResponseCode.USED_PROMO_CODE,
                CouponRedemptionResponse.CouponRedemptionResponseCode.valueOf(reused.first.code));
    }

    @Test
    public void errorsComeBackAsTheCodesCallersSwitchOn() {
        String accessCode = guestLogin().access_code;

        Pair<UserBalanceResponse, ResponseError> unknown = new GetUserBalanceRequest("no-such-code").call();
        Pair<GeneralResponse, ResponseError> tooDear =
                new SendVirtualGiftRequest(accessCode, SendVirtualGiftRequest.GameMode.NORMAL, 5, 101, 1, 2, 3, 4, 5).call();
        // Stopping the server mid-test makes the next request fail to connect; the After hook then
        // calls stop again on the stopped server.
        PlatformServer.stop();
        Pair<UserBalanceResponse, ResponseError> unreachable = new GetUserBalanceRequest(accessCode).call();

        // An unknown access code is answered with AUTHENTICATION_FAILED rather than a transport
        // error.
        assertEquals(GeneralResponse.GeneralResponseCode.AUTHENTICATION_FAILED, GeneralResponse.GeneralResponseCode.valueOf(unknown.first.code));
        assertEquals(GeneralResponse.GeneralResponseCode.NOT_ENOUGH_DIAMONDS, GeneralResponse.GeneralResponseCode.valueOf(tooDear.first.code));
        assertNull(unreachable.first);
        assertNotNull(unreachable.second);
    }

    @Test
    public void aDeviceInTurkishLogsInAsGuest() {
        Locale locale = Locale.getDefault();
        // Switches the default locale to Turkish, whose case rules for the letter i differ from
        // English. The finally block restores the old default so later tests are not affected.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Pair<LoginResponse, ResponseError> login = new GuestLoginRequest().call();

            assertEquals(LoginResponse.LoginResponseCode.SUCCESS, LoginResponse.LoginResponseCode.valueOf(login.first.code));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
