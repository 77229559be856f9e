/*
 * Static helpers for an Android UI layer: minute, duration and date text; fitting dialogs and
 * views to the screen size held in Constants; loading, resizing and capturing bitmaps; drawing
 * text centered in a rectangle; blending colors; and applying text shadows, plus small email,
 * join, random-number and link helpers. The methods are independent of one another, except that
 * resizeBitmap delegates to resizeBitmapWithConfig and drawCenteredText writes into the shared
 * static Rect. Many of them read strings, typefaces or resources from the CommonApplication
 * singleton, so that instance must exist before they are called. Screen-based scaling reads
 * Constants.DEVICE_SCREEN_WIDTH and DEVICE_SCREEN_HEIGHT, which must already hold the screen size.
 */
package com.brisaro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.views.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Abstract and holding only static members; its public static fields are mutable state shared by
 * every caller.
 */
public abstract class Utilities {
    public static Paint P = new Paint();
    public static float[] hsv = new float[3];
    /**
     * Scratch bounds that drawCenteredText overwrites on each call, so overlapping calls from
     * different threads would corrupt each other's centering.
     */
    public static Rect r = new Rect();

    public static String formatMinutesSeconds(long millis) {
        // UTC makes the value read as an elapsed time rather than a wall-clock time; hours wrap
        // away, so 125000 ms gives "02:05" and 3725000 ms also gives "02:05".
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * Returns a uniform scale for a laid-out dialog, aiming for its height to be the given share
     * of the screen height. Example: screen 1920x1080, scale 0.8, view 600x400 gives 864/400 =
     * 2.16, which fits both screen checks, is clamped to 1.5, and is returned because 600 does not
     * exceed 864.
     */
    public static float calcDialogScale(View dialogLayout, float scale) {
        // A view that has not been laid out yet reports height 0, which would make the division
        // below infinite, so it gets the neutral scale 1.
        if (dialogLayout.getHeight() == 0) {
            return 1.0f;
        }
        float calcScale = (((float) Constants.DEVICE_SCREEN_HEIGHT) * scale) / ((float) dialogLayout.getHeight());
        // Width and height overflows each fall back to 93% of that screen dimension, and the
        // height check runs second, so a height overflow overrides the width fallback.
        if (((float) dialogLayout.getWidth()) * calcScale > ((float) Constants.DEVICE_SCREEN_WIDTH)) {
            calcScale = (0.93f * ((float) Constants.DEVICE_SCREEN_WIDTH)) / ((float) dialogLayout.getWidth());
        }
        if (((float) dialogLayout.getHeight()) * calcScale > ((float) Constants.DEVICE_SCREEN_HEIGHT)) {
            calcScale = (0.93f * ((float) Constants.DEVICE_SCREEN_HEIGHT)) / ((float) dialogLayout.getHeight());
        }
        if (calcScale < 1.0f) {
            Log.warning("debug", "calcScaleToHeight safety set scale to 1 (because I calced:" + calcScale + ")");
            calcScale = 1.0f;
        }
        float maxScale = 1.5f;
        if (calcScale > 1.5f) {
            Log.warning("debug", "calcScaleToHeight safety set scale to 1.5 (because I calced:" + calcScale + ")");
            calcScale = 1.5f;
        }
        // This check can undo the floor of 1 above. Example: view height 1000, screen height 1080,
        // scale 0.5 gives 0.54, raised to 1.0; 1000 is over the 540 target, so the loop yields
        // about 0.6.
        if (((float) dialogLayout.getHeight()) * calcScale > ((float) Constants.DEVICE_SCREEN_HEIGHT) * scale) {
            // Step up from 0.5 until the scaled height reaches the requested share of the screen height
            float tmpScale = 0.5f;
            // The loop stops at the first step whose scaled height reaches the target, so the
            // result can overshoot by up to a tenth of the view height, and it is never below 0.5.
            while (true) {
                maxScale = tmpScale;
                if (((float) dialogLayout.getHeight()) * maxScale >= ((float) Constants.DEVICE_SCREEN_HEIGHT) * scale) {
                    break;
                }
                tmpScale = maxScale + 0.1f;
            }
            Log.warning("debug", "calcScaleToHeight safety because of bigger than screen height (because I calced:" + calcScale + ") + new scale: " + maxScale);
            calcScale = maxScale;
        }
        Log.info("debug", "-- Dialog Scale Calc --\n\tScreen W/H: " + Constants.DEVICE_SCREEN_WIDTH + "/" + Constants.DEVICE_SCREEN_HEIGHT + "\n\tScale: " + calcScale + "\n\tView W/H: " + dialogLayout.getWidth() + "/" + dialogLayout.getHeight() + "\n\tView New W/H: " + (((float) dialogLayout.getWidth()) * calcScale) + "/" + (((float) dialogLayout.getHeight()) * calcScale));
        return calcScale;
    }

    public static float dpToPx(Context context, int dp) {
        // Example: 16 dp at density 2.0 gives 32 px.
        return ((float) dp) * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Runs r once, on the view's message queue, after the next global layout pass; if the observer
     * is missing or no longer alive at call time, r never runs. The parameter r hides the static
     * field r inside this method.
     */
    public static void postAfterLayout(final View view, final Runnable r) {
        final ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The original observer may have died meanwhile; fall back to the view's current one
                    ViewTreeObserver obs = vto.isAlive() ? vto : view.getViewTreeObserver();
                    if (obs != null) {
                        // Removing the listener first keeps r from being posted again on later
                        // layout passes.
                        obs.removeOnGlobalLayoutListener(this);
                        view.post(r);
                    }
                }
            });
        }
    }

    /**
     * Overwrites the text size, typeface and color of the caller's paint, and a null text draws
     * nothing.
     */
    public static void drawCenteredText(int size, Canvas canvas, Paint paint, String text, RectF rect, int color, float scale, boolean useBoldFont) {
        if (text != null) {
            // Text size is given relative to a 480 reference
            paint.setTextSize((((float) size) * scale) / 480.0f);
            CommonApplication application = CommonApplication.getInstance();
            if (useBoldFont) {
                paint.setTypeface(application.getRobotoSlabBoldTypeface());
            } else {
                paint.setTypeface(application.getJosefinSansTypeface());
            }
            paint.setColor(color);
            // The bounds are measured relative to the baseline origin, so moving that origin by
            // the difference between the two centers puts the visible glyph box in the middle of
            // rect. Example: bounds 2..102 by -40..10 (center 52,-15) inside rect 0..200 by 0..100
            // (center 100,50) gives a translation of 48,65.
            paint.getTextBounds(text, 0, text.length(), r);
            float textCenterX = (((float) r.right) + ((float) r.left)) / 2.0f;
            float textCenterY = (((float) r.bottom) + ((float) r.top)) / 2.0f;
            float rectCenterX = (rect.right + rect.left) / 2.0f;
            float rectCenterY = (rect.bottom + rect.top) / 2.0f;
            // save and restore keep the translation from leaking into later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(rectCenterX - textCenterX, rectCenterY - textCenterY);
            canvas.drawText(text, 0.0f, 0.0f, paint);
            canvas.restore();
        }
    }

    public static void applyCameraDistance(View view) {
        // Multiplying by density keeps the camera distance proportional across screens: at density
        // 2.0 it is 2560.
        view.setCameraDistance(1280.0f * CommonApplication.getInstance().getResources().getDisplayMetrics().density);
    }

    /**
     * The array must not be empty, because values[0] is read unconditionally. The strict less-than
     * keeps the earlier entry on ties: for {10, 20, 30} and 25, the differences 15, 5 and 5 give
     * 20.
     */
    public static int findClosestValue(int[] values, int value) {
        int bestDiff = Math.abs(values[0] - value);
        int bestIndex = 0;
        for (int i = 1; i < values.length; i++) {
            int newDiff = Math.abs(values[i] - value);
            if (newDiff < bestDiff) {
                bestIndex = i;
                bestDiff = newDiff;
            }
        }
        return values[bestIndex];
    }

    public static Bitmap scaleBitmap(int width, Bitmap srcBitmap, float ratio, boolean optimizeForScreen) {
        // The factor is derived from the source height, so the result is width*ratio pixels tall
        // and keeps its aspect ratio. Example: width 1080, ratio 0.5 and a 270 px tall source give
        // 2.0, so the result is 540 px tall.
        float scaleToUse = (((float) width) * ratio) / ((float) srcBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scaleToUse, scaleToUse);
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
    }

    public static Bitmap loadScaledBitmap(int maxSize, Context context, int resId, float scale) {
        Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // With maxSize 0 the decoded bitmap is returned as it is, which can be null if decoding
        // failed.
        if (maxSize == 0) {
            return srcBitmap;
        }
        if (srcBitmap == null) {
            // A failed decode with a nonzero maxSize yields a blank 1x1 bitmap, so callers are not
            // given null.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        // Like scaleBitmap, this scales both axes so that the height becomes maxSize*scale.
        float scaleToUse = (((float) maxSize) * scale) / ((float) srcBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scaleToUse, scaleToUse);
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
    }

    public static Bitmap captureViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        // The copy is made while the drawing cache is still enabled, because turning the cache off
        // releases the cached bitmap.
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return b;
    }

    public static int blendColors(int one, int two, float ratio) {
        float invertRatio = 1.0f - ratio;
        // Channels are mixed linearly, so ratio 0 returns one and ratio 1 returns two; alpha uses
        // an unsigned shift because it sits in the sign bit. Example: opaque black and opaque
        // white at 0.5 give alpha 255 and each color channel 127, since 127.5 is truncated.
        return Color.argb((int) (((one >>> 24) * invertRatio) + ((two >>> 24) * ratio)), (int) ((((one >> 16) & 255) * invertRatio) + (((two >> 16) & 255) * ratio)), (int) ((((one >> 8) & 255) * invertRatio) + (((two >> 8) & 255) * ratio)), (int) (((one & 255) * invertRatio) + ((two & 255) * ratio)));
    }

    public static boolean isValidEmail(String target) {
        // The whole string must match the platform's email pattern; null and empty input return
        // false before the matcher runs.
        if (target == null || TextUtils.isEmpty(target) || !Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
            return false;
        }
        return true;
    }

    /**
     * Puts delim only between elements, never at either end, so an empty collection gives "" and
     * ["a","b","c"] with ", " gives "a, b, c".
     */
    public static String joinStrings(Collection<String> labels, String delim) {
        StringBuilder buffer = new StringBuilder();
        Iterator<?> iter = labels.iterator();
        if (iter.hasNext()) {
            buffer.append((String) iter.next());
            while (iter.hasNext()) {
                buffer.append(delim);
                buffer.append((String) iter.next());
            }
        }
        return buffer.toString();
    }

    /**
     * Days are shown with a "d " suffix only when nonzero, hours only when nonzero, and seconds
     * only when there are no days. Example: 3725000 ms gives "01:02:05", 65000 gives "01:05", and
     * 90061000 (1 d 1 h 1 min 1 s) gives "1d 01:01".
     */
    public static String formatDuration(long durationInMillis) {
        if (durationInMillis < 0) {
            return CommonApplication.getInstance().getString(R.string.invalid_duration);
        }
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        long days = timeUnit.toDays(durationInMillis);
        long millis2 = durationInMillis - TimeUnit.DAYS.toMillis(days);
        long hours = timeUnit.toHours(millis2);
        long millis3 = millis2 - TimeUnit.HOURS.toMillis(hours);
        long minutes = timeUnit.toMinutes(millis3);
        long seconds = timeUnit.toSeconds(millis3 - TimeUnit.MINUTES.toMillis(minutes));
        StringBuilder stringBuilder = new StringBuilder(64);
        if (days > 0) {
            stringBuilder.append(days);
            stringBuilder.append("d ");
        }
        if (hours > 0) {
            // Hours and minutes are padded to two digits; days are not padded.
            if (hours <= 9) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hours);
            stringBuilder.append(":");
        }
        if (minutes <= 9) {
            stringBuilder.append("0");
        }
        stringBuilder.append(minutes);
        if (days == 0) {
            stringBuilder.append(":");
            if (seconds <= 9) {
                stringBuilder.append("0");
            }
            stringBuilder.append(seconds);
        }
        return stringBuilder.toString();
    }

    /**
     * Numbers are not padded, and minutes and seconds always appear, even when zero; every number
     * is followed by a space, its localized label and a space, so the text ends with a space.
     * Example: 3725000 ms gives "1 <hours> 2 <minutes> 5 <seconds> ".
     */
    public static String formatDurationLocalized(long millis) {
        if (millis < 0) {
            return CommonApplication.getInstance().getString(R.string.invalid_duration);
        }
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        long days = timeUnit.toDays(millis);
        long millis3 = millis - TimeUnit.DAYS.toMillis(days);
        long hours = timeUnit.toHours(millis3);
        long millis4 = millis3 - TimeUnit.HOURS.toMillis(hours);
        long minutes = timeUnit.toMinutes(millis4);
        long seconds = timeUnit.toSeconds(millis4 - TimeUnit.MINUTES.toMillis(minutes));
        StringBuilder stringBuilder = new StringBuilder(64);
        if (days > 0) {
            stringBuilder.append(days);
            stringBuilder.append(" " + CommonApplication.getInstance().getString(R.string.days_label) + " ");
        }
        if (hours > 0) {
            stringBuilder.append(hours);
            stringBuilder.append(" " + CommonApplication.getInstance().getString(R.string.hours_label) + " ");
        }
        stringBuilder.append(minutes);
        stringBuilder.append(" " + CommonApplication.getInstance().getString(R.string.minutes_label) + " ");
        stringBuilder.append(seconds);
        stringBuilder.append(" " + CommonApplication.getInstance().getString(R.string.seconds_label) + " ");
        return stringBuilder.toString();
    }

    public static String formatHoursMinutes(long millis) {
        StringBuilder stringBuilder = new StringBuilder(64);
        long millis2 = millis;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        long days = timeUnit.toDays(millis);
        millis2 = millis2 - TimeUnit.DAYS.toMillis(days);
        long hours = timeUnit.toHours(millis2);
        long minutes = timeUnit.toMinutes(millis2 - TimeUnit.HOURS.toMillis(hours));
        TimeUnit.MINUTES.toMillis(minutes);
        // The hour part appears only when nonzero: 5400000 ms gives "1h 30m", while 2700000 gives
        // "45m".
        if (hours > 0) {
            stringBuilder.append(hours);
            stringBuilder.append("h ");
        }
        stringBuilder.append(minutes);
        stringBuilder.append("m");
        return stringBuilder.toString();
    }

    public static void openFacebookPage(Activity activity) {
        try {
            // When no login response with a page id is loaded, the fixed page URL is used.
            String url = CommonApplication.getInstance().getLoginResponse() != null && CommonApplication.getInstance().getLoginResponse().facebookPageId != null ? "https://www.facebook.com/" + CommonApplication.getInstance().getLoginResponse().facebookPageId : "https://www.facebook.com/ExampleGamePage";
            // Any failure to start the view intent, such as no app being able to handle it, is
            // logged and swallowed, so the caller carries on.
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception ex) {
            Log.d("Utilities", "openAFacebookPage: ", ex);
        }
    }

    public static String getLocalizedLabel(int type) {
        // Only type 1 selects the first label; every other value, including 0 and negative ones,
        // selects the other label.
        return type == 1 ? CommonApplication.getInstance().getString(R.string.label_type_one) : CommonApplication.getInstance().getString(R.string.label_type_other);
    }

    public static float randomFloat(float minRange, float maxRange) {
        Random r = new Random();
        // nextFloat lies in [0, 1), so the result lies in [minRange, maxRange): with 2 and 5 it
        // lies in [2, 5).
        return (r.nextFloat() * (maxRange - minRange)) + minRange;
    }

    public static long randomInt(int minRange, int maxRange) {
        // nextInt needs a positive bound, so maxRange must be greater than minRange or an
        // IllegalArgumentException is thrown; the result lies in [minRange, maxRange) and is
        // widened to long.
        return new Random().nextInt(maxRange - minRange) + minRange;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return resizeBitmapWithConfig(bitmap, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap resizeBitmapWithConfig(Bitmap bitmap, int width, int height, Bitmap.Config cfg) {
        Bitmap target = Bitmap.createBitmap(width, height, cfg);
        Canvas canvas = new Canvas(target);
        Matrix matrix = new Matrix();
        // The axes scale independently, so the image is stretched to fill the target exactly:
        // 100x50 resized to 200x200 uses factors 2 and 4. The source bitmap is not modified.
        matrix.setScale(((float) width) / ((float) bitmap.getWidth()), ((float) height) / ((float) bitmap.getHeight()));
        canvas.drawBitmap(bitmap, matrix, new Paint());
        return target;
    }

    public static void scaleViewToScreenHeight(View view) {
        // The scale is sized so the view's height fills 97% of the screen height (view 500 on a
        // 1000 px screen gives 1.94); a zero height, before layout, leaves the view untouched.
        if (view.getHeight() != 0) {
            float scale = (0.97f * ((float) Constants.DEVICE_SCREEN_HEIGHT)) / ((float) view.getHeight());
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    public static void applyTextShadows(Context ctx, MyTextView... views) {
        for (TextView tv : views) {
            if (tv != null) {
                // The radius and both offsets are 7% of the text size, truncated to whole pixels,
                // and only the radius is capped at 25. Text size 40 gives 2, 2, 2; text size 400
                // gives a radius of 25 with offsets of 28. Null entries are skipped.
                tv.setShadowLayer((float) ((int) Math.min(25.0f, 0.07f * tv.getTextSize())), (float) ((int) (0.07f * tv.getTextSize())), (float) ((int) (0.07f * tv.getTextSize())), ResourcesCompat.getColor(ctx.getResources(), R.color.text_shadow, null));
            }
        }
    }

    public static void applyTextShadow(Context ctx, float ratio, int shadowColor, MyTextView view) {
        if (view != null) {
            // The offsets are always zero, so the shadow is an even halo around the text.
            // shadowColor is a color resource id, resolved here, not a color value.
            view.setShadowLayer((float) ((int) Math.min(25.0f, view.getTextSize() * ratio)), (float) ((int) (0.0f * view.getTextSize())), (float) ((int) (0.0f * view.getTextSize())), ResourcesCompat.getColor(ctx.getResources(), shadowColor, null));
        }
    }

    public static String formatDateTime(long timeInMillis) {
        try {
            // Uses the device's default locale and time zone, and falls back to "xx" if formatting
            // throws.
            return new SimpleDateFormat("d MMM, H:mm").format(new Date(timeInMillis));
        } catch (Exception e) {
            return "xx";
        }
    }

    public static String formatDate(long timeInMillis) {
        try {
            // Month-first numeric date in the default time zone, with the same "xx" fallback.
            return new SimpleDateFormat("MM/dd/yyyy").format(new Date(timeInMillis));
        } catch (Exception e) {
            return "xx";
        }
    }

    /**
     * The unit after a count of loyalty points: "pt" for exactly one, "pts" otherwise.
     */
    public static String pointsLabel(long points) {
        return points == 1 ? "pt" : "pts";
    }
}
