package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class ScratchLoginLook {
    @Test
    public void run() throws Exception {
        Activity a = Robolectric.buildActivity(com.brisaro.blackjack.activities.LoginActivity.class).create().start().get();
        ((com.brisaro.common.activities.LoginActivity) a).showScreen(com.brisaro.common.activities.LoginActivity.DisplayedChild.MENU);
        ((com.brisaro.common.activities.LoginActivity) a).menuLayout.setVisibility(android.view.View.VISIBLE);
        ((com.brisaro.common.activities.LoginActivity) a).guestLoginButton.setVisibility(android.view.View.VISIBLE);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        StartProgram.report(a);
        Activity s = Robolectric.buildActivity(com.brisaro.common.activities.SplashScreen.class).setup().get();
        Thread.sleep(500);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        StartProgram.report(s);
        new java.io.File("target/start.png").renameTo(new java.io.File("/tmp/start-splash.png"));
    }
}
