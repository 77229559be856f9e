package host;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A finger's tap for the tests: a view is tapped only while it is shown and its rectangle lies
 * inside its window's.
 */
public final class Taps {

    private Taps() {
    }

    /** Taps the view, once it is checked to be shown inside its window. */
    public static void tap(View view) {
        assertShown(view);
        view.performClick();
    }

    /** Fails unless the view is shown and lies inside its window. */
    public static void assertShown(View view) {
        assertShown(view, null);
    }

    /**
     * Fails unless the view is shown and this part of it (in its own coordinates; the whole view
     * when null) lies inside its window, as a finger finds it: a list or scroll view holding it
     * scrolled to it, and frames waited for (ten seconds at most) while the window is laid out
     * or the view still comes in.
     */
    public static void assertShown(View view, RectF part) {
        Rect rect = new Rect();
        for (int frame = 0; !(view.isShown() && inside(view, part, rect)) && frame < 625; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(4);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(view + " is not shown", view.isShown());
        View window = view.getRootView();
        assertTrue(view + " at " + rect + " lies outside its window, 0,0-" + window.getWidth() + "," + window.getHeight(),
                inside(view, part, rect));
    }

    /** Whether the laid-out window holds the part, whose place in the window goes to rect. */
    private static boolean inside(View view, RectF part, Rect rect) {
        RectF at = part != null ? new RectF(part) : new RectF(0, 0, view.getWidth(), view.getHeight());
        at.offset(view.getScrollX(), view.getScrollY());
        // Up to the window, through each view's scroll, translation, scale and place; at each step
        // the lists and scroll views above are scrolled to it, as a finger does.
        for (View v = view; ; v = (View) v.getParent()) {
            Rect content = new Rect();
            at.roundOut(content);
            v.requestRectangleOnScreen(content, true);
            at.offset(-v.getScrollX(), -v.getScrollY());
            v.getMatrix().mapRect(at);
            at.offset(v.getLeft(), v.getTop());
            if (!(v.getParent() instanceof View)) {
                break;
            }
        }
        at.round(rect);
        View window = view.getRootView();
        return !window.isLayoutRequested() && !rect.isEmpty() && new Rect(0, 0, window.getWidth(), window.getHeight()).contains(rect);
    }
}
