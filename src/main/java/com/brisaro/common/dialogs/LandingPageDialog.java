/*
 * Shows a cancelable dialog that loads a splash image from a URL and offers close and action
 * buttons, reporting clicks and image load failures to an optional listener. The constructor only
 * stores the values it is given. onCreate inflates the views, derives a target image size from the
 * screen height, and then hands the image load to Utilities.postAfterLayout on the container.
 * loadSplashImage scales the container and starts a Glide request whose callbacks switch between
 * the progress bar and the error image. show also writes a value into application storage each
 * time the dialog appears.
 */
package com.brisaro.common.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.enumerations.SplashAction;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.util.glide.RoundedCornersTransformation;
import com.brisaro.common.views.MyButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Pop-up showing the landing page splash image.
 */
public class LandingPageDialog extends Dialog {

    private static final String TAG = LandingPageDialog.class.getSimpleName();
    private Context context;
    private String splashUrl;
    private String splashButtonTitle;
    private SplashAction splashAction;
    private LandingPageDialogListener listener;
    private FrameLayout container;
    private MyButton closeButton;
    private MyButton actionButton;
    private ImageView splashImage;
    private ImageView errorImage;
    private ProgressBar progressBar;

    public LandingPageDialog(Context context, final String splashUrl, String splashButtonTitle, SplashAction action) {
        super(context, R.style.c);
        this.context = context;
        // String.replace swaps every occurrence of "http:" in the URL, not only the scheme at its
        // start.
        this.splashUrl = splashUrl.replace("http:", "https:");
        this.splashButtonTitle = splashButtonTitle;
        this.splashAction = action;

        Log.i(TAG, "splashUrl: " + splashUrl);
        Log.i(TAG, "splashButtonTitle: " + splashButtonTitle);
        Log.i(TAG, "splashAction: " + action);
    }

    /**
     * With no listener set, button clicks and load failures are silently ignored.
     */
    public void setListener(LandingPageDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().windowAnimations = R.style.b;
        setContentView(R.layout.V);

        container = (FrameLayout) findViewById(R.id.k6);
        actionButton = (MyButton) findViewById(R.id.h6);
        closeButton = (MyButton) findViewById(R.id.j6);
        splashImage = (ImageView) findViewById(R.id.i6);
        errorImage = (ImageView) findViewById(R.id.l6);
        progressBar = (ProgressBar) findViewById(R.id.m6);

        closeButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCloseClicked();
            }
        });

        actionButton.setText(splashButtonTitle);
        actionButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onActionClicked(splashAction);
            }
        });

        progressBar.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        // The image height is 72% of the screen height, clamped to 400..1000 px. For example, a
        // 1920 px screen gives 1382, which is clamped to 1000, and a 1280 px screen gives 921.
        int limit = (int) (Constants.DEVICE_SCREEN_HEIGHT * .72f);
        int mainMax = 1000;
        int mainMin = 400;

        if (limit > mainMax) {
            limit = mainMax;
        }
        if (limit < mainMin) {
            limit = mainMin;
        }

        // This rounds down to a multiple of 100 (921 becomes 900), and the width is 1.5 times that
        // (1350), so the size requested is always 3:2.
        int resy = limit - (limit % 100);
        int resx = (int) (resy * 1.5f);

        Log.i(TAG, "---LandingPageDialog 72% of H=" + (Constants.DEVICE_SCREEN_HEIGHT * .72f) + " --> " + resx + "x" + resy);
        Log.i(TAG, "---splashUrl: " + splashUrl);
        String[] splits = splashUrl.split("/");
        String newImgFile = resx + "x" + resy + "/" + splits[splits.length - 1];
        Log.i(TAG, "---newImgFile: " + newImgFile);
        Log.i(TAG, "---last: " + splits[splits.length - 1]);
        Log.i(TAG, "---splashUrl new: " + splashUrl);

        // loadSplashImage reads splashImage.getHeight(), which is 0 until the views are measured,
        // so the call runs through the container's post-layout hook rather than directly.
        Utilities.postAfterLayout(container, () -> loadSplashImage(resx, resy));
    }

    private void loadSplashImage(int width, int height) {
        // The same factor goes on both axes, so the container keeps its proportions.
        float scaleDialog = Utilities.calcDialogScale(container, 0.72f);
        Log.i(TAG, "onCreate scale dialog: " + scaleDialog);
        container.setScaleX(scaleDialog);
        container.setScaleY(scaleDialog);

        // The corner radius is 1.6% of the laid-out image height, so a 900 px high image gets 14
        // px corners.
        int radius = (int) (splashImage.getHeight() * 0.016f);
        // The Context is cast to Activity, so the dialog must be built with an Activity. No
        // request starts while that activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            // override makes Glide decode the image at the size computed in onCreate, not at the
            // view's own size.
            RequestOptions options = RequestOptions
                    .bitmapTransform(new RoundedCornersTransformation(context, radius, 0))
                    .dontAnimate()
                    .override(width, height);

            Glide.with(context)
                    .load(splashUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Load error: show the error image instead
                            Log.d(TAG, "onLoadFailed: ", e);
                            // On failure the spinner is swapped for the error image, and the
                            // listener gets the requested size and radius.
                            progressBar.setVisibility(View.GONE);
                            errorImage.setVisibility(View.VISIBLE);

                            if (listener != null) {
                                listener.onImageLoadFailed(width, height, radius);
                            }
                            // Returning false leaves Glide's default handling of the target in
                            // place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            errorImage.setVisibility(View.GONE);
                            return false;
                        }
                    }).apply(options).into(splashImage);
        }

    }

    @Override
    public void show() {
        super.show();
        // The value 1 is stored under a key taken from a string resource, after the dialog is
        // shown.
        CommonApplication.getInstance().putInt(context.getString(R.string.f1), 1);
    }

    /**
     * Callbacks are invoked from click handlers and Glide listeners.
     */
    public interface LandingPageDialogListener {
        void onCloseClicked();

        void onActionClicked(SplashAction action);

        void onImageLoadFailed(final int resx, final int resy, final int radius);
    }
}
