package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The screens a test starts, ended when it ends as the user leaves them (finished, then paused,
 * stopped and destroyed as far as each got, the newest first, then the main looper idled), so that
 * nothing of one test reaches the next; and the dialogs on screen, found by their type.
 */
public final class Screens {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Screens() {
    }

    public static <A extends Activity> ActivityController<A> build(Class<A> type) {
        return build(type, null);
    }

    /** The screen as Robolectric.buildActivity builds it, kept for end(). */
    public static <A extends Activity> ActivityController<A> build(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller;
    }

    /**
     * Opens a started Intent as the system does: created; one that finishes in onCreate is
     * destroyed there (it gets no onStart or onResume), any other is started, resumed and shown.
     */
    public static Activity open(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            controller = build(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (controller.get().isFinishing()) {
            return controller.destroy().get();
        }
        return controller.start().postCreate(null).resume().visible().topActivityResumed(true).get();
    }

    /** Ends every screen the test started, and runs what they left on the main looper. */
    public static void end() {
        List<ActivityController<?>> open = new ArrayList<>(started);
        started.clear();
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
            open.get(i).close();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest dialog of this type that shows, or null. */
    public static <D extends Dialog> D dialog(Class<D> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }
}
