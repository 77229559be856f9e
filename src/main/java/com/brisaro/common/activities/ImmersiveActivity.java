/*
 * Activity that keeps the system bars hidden and counts started activities for session tracking.
 * Where immersive mode is supported, a main-thread handler hides the bars again HIDE_DELAY ms
 * after they reappear or after focus returns, but only while the window has focus. onStart and
 * onStop raise and lower an activity count held by the application, and the step from 0 to 1 sends
 * a session event to Adjust. attachBaseContext first fixes the font scale and density to the
 * application's stored display metrics.
 */
package com.brisaro.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.AdjustIOEvent;
import com.brisaro.common.util.ImmersiveUtilities;
import com.brisaro.common.util.Log;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class ImmersiveActivity extends Activity {
    private static final String TAG = "ImmersiveSimpleActivity";

    /**
     * Delay in milliseconds before bars that reappeared are hidden again. It is static, so one
     * value applies to every instance.
     */
    protected static long HIDE_DELAY = 2000;

    private boolean mHasFocus = false;
    /**
     * Stays null when immersive mode is unsupported, which makes scheduleHideSystemUi and
     * cancelHideSystemUi do nothing.
     */
    private Handler mMainHandler = null;
    /**
     * Read in attachBaseContext, which runs before onCreate, so it must be set while the object is
     * constructed to have any effect.
     */
    public boolean applyDensityChanges = true;
    private final Runnable hideSystemUIRunnable = this::hideSystemUiIfFocused;
    /**
     * When false, this activity stays out of the activity count. Changing it between onStart and
     * onStop leaves the count unbalanced.
     */
    private boolean is_flow_activity = true;


    private void hideSystemUiIfFocused() {
        // Runs from the delayed runnable. Without focus the bars stay shown, and
        // onWindowFocusChanged schedules a new hide when focus returns.
        if (!mHasFocus) return;

        hideSystemUi();
    }

    private void onSystemUiVisibilityChanged(int visibility) {
        // Only the navigation flag is checked: once it is cleared, a hide is scheduled.
        final boolean isNavigationHidden = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
        if (!isNavigationHidden) scheduleHideSystemUi();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // On API 24 and up, the context is rebuilt with font scale 1 and the application's stored
        // density, so text and layout sizes ignore the user's display settings. A density equal to
        // DENSITY_DEVICE_STABLE is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && applyDensityChanges && CommonApplication.getInstance().getDisplayMetrics() != null) {
            Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());
            overrideConfiguration.fontScale = 1;
            if (overrideConfiguration.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                overrideConfiguration.densityDpi = CommonApplication.getInstance().getDisplayMetrics().densityDpi;
            }
            super.attachBaseContext(newBase.createConfigurationContext(overrideConfiguration));
        } else
            super.attachBaseContext(newBase);
    }

    public final void cancelHideSystemUi() {
        if (null != mMainHandler) {
            mMainHandler.removeCallbacks(hideSystemUIRunnable);
        }
    }

    public final void hideSystemUi() {
        ImmersiveUtilities.hideSystemUi(getWindow());
    }

    public final void scheduleHideSystemUi() {
        // Cancelling first keeps at most one hide pending, so repeated calls push the hide back
        // instead of stacking.
        cancelHideSystemUi();

        if (null != mMainHandler) {
            mMainHandler.postDelayed(hideSystemUIRunnable, HIDE_DELAY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without support, no listener or handler is set up, so this activity never hides the
        // bars.
        if (!ImmersiveUtilities.supportsImmersiveMode(getWindowManager().getDefaultDisplay())) {
            return;
        }

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this::onSystemUiVisibilityChanged);
        mMainHandler = new Handler(getMainLooper());

        hideSystemUi();
        // Hides at once, then again after HIDE_DELAY if the window has focus by then.
        scheduleHideSystemUi();
    }

    @Override
    public void onStart() {
        super.onStart();


        if (is_flow_activity) {
            try {
                // The activity count rises in onStart and falls in onStop; 0 before this start means
                // a new session, which is reported to Adjust.
                if (CommonApplication.getInstance().getActivityCount() == 0) {
                    Log.info(TAG, "session opens............ (is_flow_activity)");
                    Adjust.trackEvent(new AdjustEvent(AdjustIOEvent.SESSION.getValue()));
                }
                // Incremented after the check, so the event fires only on the step from 0 to 1.
                CommonApplication.getInstance().setActivityCount(CommonApplication.getInstance().getActivityCount() + 1);
                Log.info(TAG, "onStart.onActivityCount: " + CommonApplication.getInstance().getActivityCount());

            } catch (Exception e) {
                Log.error(TAG, "onStart.ex: " + e);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (is_flow_activity) {
            try {
                // Mirrors onStart. When the count reaches 0 this only logs, and no Adjust event is
                // sent.
                CommonApplication.getInstance().setActivityCount(CommonApplication.getInstance().getActivityCount() - 1);
                Log.info(TAG, "onStop.onActivityCount: " + CommonApplication.getInstance().getActivityCount());
                if (CommonApplication.getInstance().getActivityCount() == 0) {
                    Log.info(TAG, "session close............ (is_flow_activity)");
                }
            } catch (Exception e) {
                Log.error(TAG, "onStop.ex: " + e);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!ImmersiveUtilities.supportsImmersiveMode(getWindowManager().getDefaultDisplay())) {
            return;
        }

        mHasFocus = hasFocus;
        // Losing focus only clears the flag, so a pending hide then finds no focus and does
        // nothing.
        if (hasFocus) {
            scheduleHideSystemUi();
        }
    }

    public void setIsFlowActivity(boolean is_flow_activity) {
        this.is_flow_activity = is_flow_activity;
    }

}
