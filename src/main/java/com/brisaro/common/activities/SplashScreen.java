/*
 * Shows a splash screen for 1.6 seconds, then hands off to the activity returned by
 * CommonApplication.getLoginActivityClass(). onCreate builds the screen: a loading label, a
 * build-mode banner chosen from the application's debuggable and forceRelease flags, a vertical
 * blue gradient, and a logo sized from Constants.DEVICE_SCREEN_HEIGHT once the container has been
 * laid out. When sound effects are on, the splash sound starts on a background thread. The
 * hand-off runnable is posted on the logo view, so it runs on the UI thread, and back presses are
 * ignored until then.
 */
package com.brisaro.common.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

public class SplashScreen extends ImmersiveActivity {
    public static final String logTag = SplashScreen.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and stops as the last step, so it times all of
        // the screen setup but not the delayed launch.
        Trace myTrace = FirebasePerformance.startTrace("onCreate_SplashScreenActivity");
        super.onCreate(savedInstanceState);
        setIsFlowActivity(false);
        setContentView(R.layout.j);

        FrameLayout backgroundContainer = (FrameLayout) findViewById(R.id.qb);
        final ImageView logoImageView = (ImageView) findViewById(R.id.ob);
        MyTextView devTextView = (MyTextView) findViewById(R.id.rb);

        MyTextView loadingProgressTextView = (MyTextView) findViewById(R.id.pb);
        loadingProgressTextView.setVisibility(View.VISIBLE);
        loadingProgressTextView.setText(getString(R.string.m0));

        // Makes the hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The banner is hidden only for a non-debuggable, force-release build pointed at the
        // release server. A debuggable force-release build gets the multi-line production warning
        // at dimension d. Every other combination shows the short dev-mode line at dimension e.
        if ((!CommonApplication.getInstance().debuggable)
                && CommonApplication.getInstance().forceRelease && Constants.IsReleaseServer()) {
            devTextView.setVisibility(View.GONE);
        } else if ((CommonApplication.getInstance().debuggable)
                && CommonApplication.getInstance().forceRelease) {
            devTextView.setVisibility(View.VISIBLE);
            devTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.d));
            devTextView
                    .setText("-- ! D E V  M O D E ! --\nLog is: ON\nServer is: Production\nDO NOT PUBLISH THIS VER!");
            // Within this branch forceRelease is already true, so this text replaces the one set
            // just above with the variant ending in the signed notice.
            if (CommonApplication.getInstance().forceRelease)
                devTextView
                        .setText("-- ! D E V  M O D E ! --\nLog is: ON\nServer is: Production\nDO NOT PUBLISH THIS VER!\nApp is Signed!");

        } else {
            devTextView.setVisibility(View.VISIBLE);
            devTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.e));
            devTextView.setText("-- ! D E V  M O D E ! --");
        }

        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The gradient spans y=0 to the stored screen height rather than the width and
                // height passed to resize. Past that height, CLAMP repeats the last colour.
                LinearGradient linearGradient = new LinearGradient(0, 0, 0,
                        Constants.DEVICE_SCREEN_HEIGHT, new int[] {
                        0xFF1E78BE, 0xFF0A4770}, new float[] {
                        0, 1}, Shader.TileMode.CLAMP);
                return linearGradient;
            }
        };

        PaintDrawable background = new PaintDrawable();
        background.setShape(new RectShape());
        background.setShaderFactory(sf);
        backgroundContainer.setBackground(background);
        // The logo is sized only after backgroundContainer has been laid out, deferred through
        // Utilities.postAfterLayout.
        Utilities.postAfterLayout(backgroundContainer, () -> scaleLogo(logoImageView));

        playSoundIfEnabled();

        // The 1600 ms delay matches the sleep in playSplashSound, so the sound and the splash end
        // together.
        logoImageView.postDelayed(openMainRunnable, 1600);

        myTrace.stop();
    }

    @Override
    public void onBackPressed() {
        // Left empty, so back cannot close the splash before the delayed launch.
        return;
    }

    public Runnable openMainRunnable = () -> launchNextActivity();

    private void launchNextActivity() {
        // This task is finished and removed first. NEW_TASK with CLEAR_TOP then starts the login
        // activity in a fresh task, so the splash is not left behind it.
        finishAndRemoveTask();
        Intent intent = new Intent(this, CommonApplication.getLoginActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    
	/**
	 * Before sizing, reads the display metrics; when the stored width exceeds the larger display
	 * side, lowers Constants.DEVICE_SCREEN_WIDTH to that side (e.g. stored 2400 with metrics 1080
	 * × 2220 becomes 2220). A failure here is only logged. The logo is then 28% of the stored
	 * height tall and 2.737 times that wide: a 1000 px height gives 280 × 766 px.
	 */
	private void scaleLogo(final ImageView imageView) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            Log.info(logTag, "Constants.DEVICE_SCREEN_WIDTH - oldWidth " + Constants.DEVICE_SCREEN_WIDTH + " - " + metrics.widthPixels);
            if (metrics.widthPixels > 0 && Constants.DEVICE_SCREEN_WIDTH > Math.max(metrics.widthPixels, metrics.heightPixels)) {
                Constants.DEVICE_SCREEN_WIDTH = Math.max(metrics.widthPixels, metrics.heightPixels);
                Log.info(logTag, "Constants.DEVICE_SCREEN_WIDTH - newWidth " + Constants.DEVICE_SCREEN_WIDTH);
            }
        } catch (Exception e) {
            Log.d(logTag, "run: ", e);
        }

        ((FrameLayout.LayoutParams) imageView.getLayoutParams()).height = (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.28f);
        ((FrameLayout.LayoutParams) imageView.getLayoutParams()).width = (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.28F * 2.737F);
        // The bitmap is decoded at the same 0.28 fraction of the screen height, and requestLayout
        // applies the changed layout params.
        imageView.setImageBitmap(Utilities.loadScaledBitmap(Constants.DEVICE_SCREEN_HEIGHT, this, R.drawable.b, 0.28F));
        imageView.requestLayout();
    }

    /**
     * Blocks the calling thread for 1600 ms while the sound plays, then releases the player, so it
     * must run off the UI thread. MediaPlayer.create returns null when the resource can't be
     * prepared, and then nothing plays. If the sleep is interrupted, only the stack trace is
     * printed.
     */
    public static void playSplashSound() {
        MediaPlayer mp = MediaPlayer.create(CommonApplication.getInstance(), R.raw.a);
        if (null != mp) {
            mp.setLooping(false);
            mp.start();
            try {
                Thread.sleep(1600);
                mp.release();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void playSoundIfEnabled() {
        if (CommonApplication.isSoundEffectsEnabled()) {
            // A new thread per call keeps the sleep in playSplashSound off the UI thread.
            new Thread(() -> SplashScreen.playSplashSound()).start();
        }
    }
}
