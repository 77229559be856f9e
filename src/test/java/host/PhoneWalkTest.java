package host;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.requests.FacebookLoginRequest;
import com.brisaro.common.platform.requests.GuestLoginRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static host.Taps.assertShown;
import static host.Taps.tap;

/**
 * The walk from the start on a phone of 360 × 740 dp, held sideways as the game is: from the
 * launcher through sign-in to the main menu, then each of its buttons in turn, by touch. On each
 * screen every control and text shows, with a size, inside the window (scrolled to, as a finger
 * does).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w740dp-h360dp-land")
public class PhoneWalkTest {
    private Activity foreground;

    @After
    public void end() {
        Screens.end();
        StandIns.stop();
    }

    @Test
    public void eachWayInFromTheStartShowsItsControlsInsideThePhone() throws Exception {
        StandIns.start();
        // A device that an email, a guest and a Facebook account were played on: sign-in offers them.
        for (int i = 0; i < 200 && (Constants.UDID == null || CommonApplication.getInstance().getHttpClient() == null); i++) {
            frames(50);
        }
        String earlier = "walker" + System.nanoTime() % 100000;
        new AbzorbaSignupRequest(earlier, "secret1", earlier + "@example.com").call();
        new GuestLoginRequest().call();
        new FacebookLoginRequest("earlier-" + Constants.UDID, null).call();
        foreground = StartProgram.launch(2000);

        checkScreen();
        tap(find(R.id.e6));
        frames(1000);
        checkScreen();
        // the sign-up page, and back to the first page
        visit(R.id.i);
        tap(find(R.id.b6));
        frames(3000);
        checkScreen();
        // the "game discontinued" message that the menu shows first
        tap(find(foreground.getString(R.string.game_discontinued_dialog_btn_later)));
        frames(1000);
        checkScreen();
        // the leagues panel, slid in, and its two buttons
        tap(find(id("leagues_mm_lSmall")));
        frames(1000);
        checkScreen();
        visit(id("leagues_mm_lBig_infoBtn"));
        visit(id("leagues_mm_lBig_rewardsBtn"));
        for (String button : new String[] {"mm_vip", "mm_inbox", "mm_friends", "mm_profile", "mm_settings",
                "mm_hourly_bonus", "mm_buy_chips", "mm_gifts", "mm_mystery_box", "mm_lucky_wheel", "mm_scratch",
                "mm_avatar"}) {
            visit(id(button));
        }
        // play, tournaments and explore: the big buttons the menu adds
        for (int i = 0; i < 3; i++) {
            visit(((ViewGroup) find(id("mm_game_buttons"))).getChildAt(i));
        }
        // a pending daily bonus is left by claiming it
        visit(id("mm_daily_bonus"), R.id.R1);
    }

    /** Taps the control, checks the screen it opens, taps the controls given there, and goes back. */
    private void visit(int id, int... then) throws Exception {
        visit(find(id), then);
    }

    private void visit(View control, int... then) throws Exception {
        Activity from = foreground;
        tap(control);
        frames(1500);
        checkScreen();
        for (int next : then) {
            tap(find(next));
            frames(1500);
        }
        // back, until the screen it came from shows again
        Dialog dialog;
        boolean closed = false;
        for (int i = 0; i < 3 && (dialog = topDialog()) != null; i++) {
            dialog.onBackPressed();
            closed = true;
            frames(500);
        }
        if (!closed || foreground != from) {
            foreground.onBackPressed();
            frames(1000);
        }
        if (foreground.isFinishing()) {
            foreground = from;
        }
    }

    /** Every shown control and text of the top window lies, with a size, inside the window. */
    private void checkScreen() {
        checkViews(topWindow());
    }

    private static void checkViews(View view) {
        if (!view.isShown() || hiddenByCode(view)) {
            return;
        }
        if (view.hasOnClickListeners() || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            assertShown(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A view that code shrank to nothing, or a panel it slid out of the window, to bring in later. */
    private static boolean hiddenByCode(View view) {
        if (view.getScaleX() == 0 || view.getScaleY() == 0) {
            return true;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        return (view.getTranslationX() != 0 || view.getTranslationY() != 0)
                && !new android.graphics.Rect(0, 0, window.getWidth(), window.getHeight())
                        .intersects(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private View find(int id) {
        return topWindow().findViewById(id);
    }

    private int id(String name) {
        return foreground.getResources().getIdentifier(name, "id", foreground.getPackageName());
    }

    private View find(String text) {
        return find(topWindow(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Dialog topDialog() {
        return Screens.dialog(Dialog.class);
    }

    /** The window on top: the newest dialog that shows, else the foreground activity's. */
    private View topWindow() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : foreground.getWindow().getDecorView();
    }

    /** Lets the clock run, as frames come, and opens each activity the foreground one starts. */
    private void frames(long millis) throws InterruptedException {
        foreground = StartProgram.frames(foreground, millis, 10);
    }
}
