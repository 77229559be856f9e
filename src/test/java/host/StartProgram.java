package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: runs the app in Robolectric from the manifest's launcher as Android
 * would, for the seconds given in -Dstart.seconds, starting each activity the foreground one starts.
 * Then prints the foreground activity with its visible texts and writes a PNG of its window to
 * target/start.png. Run by ./start (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartProgram {

    @Test
    public void run() throws Exception {
        long seconds = Long.parseLong(System.getProperty("start.seconds", "3"));
        StandIns.start();
        try {
            Activity foreground = launch(seconds * 1000L);
            report(foreground);
        } finally {
            StandIns.stop();
        }
    }

    static Activity launch(long millis) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(app, found.get(0).activityInfo.name);
        return follow(launcher, millis);
    }

    /** Opens the given activity as the system does, then each activity the foreground one starts, for the given time. */
    static Activity follow(Intent first, long millis) throws Exception {
        // Frames come as the clock moves, as on a device; endless animations then don't spin the looper.
        ShadowChoreographer.setPaused(true);
        return frames(Screens.open(first), millis, 50);
    }

    /**
     * Moves the clock for the given time in frames of 50 ms, sleeping the given real milliseconds
     * in each, and opens each activity the foreground one starts; returns the foreground activity.
     */
    static Activity frames(Activity foreground, long millis, long sleep) throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(sleep);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    foreground = Screens.open(next);
                }
            }
        }
        return foreground;
    }

    static void report(Activity activity) throws Exception {
        System.out.println("Foreground activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getAbsolutePath());
    }

    static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
