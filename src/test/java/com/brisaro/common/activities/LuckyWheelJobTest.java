/*
 * Installs the platform's wheel prizes in the application before each test, so the activity and
 * the assertions use the same list. The paid-spin test records the balance, taps spin, waits for
 * the spin's progress dialog to appear and close, then accepts the new balance only if one listed
 * prize, minus the spin cost, explains it exactly. A second test zeroes the diamonds so the spin
 * leads to the store dialog. A third dispatches raw touch events to check how the wheel view
 * obtains and returns its velocity tracker.
 */
package com.brisaro.common.activities;

import android.content.Intent;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.luckywheel.LuckyWheelActivity;
import com.brisaro.common.luckywheel.LuckyWheelView;
import com.brisaro.common.platform.requests.GetLuckyWheelWinningPointsRequest;
import com.brisaro.common.platform.responses.LuckyWheelWinningPointResponse;
import com.brisaro.common.platform.responses.LuckyWheelWinningPointsResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.UserBalanceResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import host.Screens;
import standin.platform.PlatformServer;

import static host.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lucky wheel: a paid super spin is charged by the platform, which credits one of the wheel's
 * prizes; without the diamonds for a spin the screen offers to leave for the store instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LuckyWheelJobTest {

    /**
     * The prize list that the paid-spin test checks the balance change against.
     */
    private LuckyWheelWinningPointsResponse points;

    @Before
    public void startPlatform() throws Exception {
        new SettingsJobTest().startPlatform();
        Pair<LuckyWheelWinningPointsResponse, ResponseError> pair = new GetLuckyWheelWinningPointsRequest().call();
        points = pair.first;
        // Stored in the application so the wheel opened later shows these same prizes.
        CommonApplication.getInstance().setLuckyWheelWinningPointsResponse(points);
    }

    @After
    public void stopPlatform() {
        Screens.end();
        PlatformServer.stop();
    }

    private LuckyWheelActivity open() {
        // Opens the wheel with `openFree` set to false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyWheelActivity.class).putExtra("openFree", false);
        return Screens.build(LuckyWheelActivity.class, intent).setup().get();
    }

    @Test
    public void superSpinIsChargedAndCreditsAPrize() throws Exception {
        UserBalanceResponse before = SettingsJobTest.balance();
        LuckyWheelActivity wheel = open();
        // The spin is answered when its progress dialog has come and gone; the balances alone may not change
        // (a prize of the spin's cost in diamonds).
        int shown = Collections.frequency(ShadowDialog.getShownDialogs(), wheel.progressDialog);

        tap(wheel.findViewById(R.id.n6));
        // Waits until the progress dialog has been shown once more than before the tap and is
        // hidden again. A balance check alone could miss a spin whose prize equals its cost.
        SettingsJobTest.waitFor(() -> Collections.frequency(ShadowDialog.getShownDialogs(), wheel.progressDialog) > shown
                && !wheel.progressDialog.isShowing());

        UserBalanceResponse after = SettingsJobTest.balance();
        // The cost of a spin is taken from the main response and is always charged in diamonds.
        long cost = CommonApplication.getInstance().getMainResponse().lucky_wheel_cost_for_spinning;
        boolean prizeFound = false;
        // The change must match at least one prize. For example, with 1000 chips, 50 diamonds, a
        // cost of 10 and a 500-chip prize, the balance after must be 1500 chips and 40 diamonds.
        for (LuckyWheelWinningPointResponse point : points.luckyWheelWinningPointsResponse) {
            // Type 1 is treated as a diamond prize; every other type is counted as chips.
            boolean diamondsPrize = point.lucky_wheel_winning_point_type == 1;
            long chipsWon = diamondsPrize ? 0 : point.amount;
            long diamondsWon = diamondsPrize ? point.amount : 0;
            // Accumulated with OR, so one exact match anywhere in the list is enough.
            prizeFound |= after.chips == before.chips + chipsWon && after.diamonds == before.diamonds - cost + diamondsWon;
        }
        assertTrue(prizeFound);
    }

    @Test
    public void withoutDiamondsForASpinOffersTheStore() {
        // Zeroed in the app's copy of the profile, so the screen sees too few diamonds to spin.
        CommonApplication.getInstance().getMainResponse().diamonds = 0;
        LuckyWheelActivity wheel = open();

        tap(wheel.findViewById(R.id.n6));
        // Runs the posted work, so the yes/no dialog is shown before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(Screens.dialog(YesNoDialog.class).yesButton);

        // Accepting leaves the wheel with result code 5 and finishes it.
        assertEquals(5, shadowOf(wheel).getResultCode());
        assertTrue(wheel.isFinishing());
    }

    @Test
    public void aCancelledPressGivesItsVelocityTrackerBackAndTheNextPressTakesItsOwn() {
        LuckyWheelView view = open().wheelView;
        // Touch point: the scaled wheel centre across, and half a radius above 0.8 of the scaled
        // centre height down.
        float x = LuckyWheelView.wheelCenterX * view.scale;
        float y = LuckyWheelView.wheelCenterY * view.scale * 0.8f - view.wheel.radius / 2;
        // The press obtains a velocity tracker for the wheel, and the cancel ends that press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, x, y, 0));
        // The tracker handed back goes to the next view that asks for one, not to the wheel too.
        VelocityTracker other = VelocityTracker.obtain();
        // The second press must obtain its own tracker rather than the one `other` now holds.
        view.dispatchTouchEvent(MotionEvent.obtain(20, 20, MotionEvent.ACTION_DOWN, x, y, 0));
        assertNotSame(other, view.velocityTracker);
        // Returns the test's own tracker once the check is done.
        other.recycle();
    }
}
