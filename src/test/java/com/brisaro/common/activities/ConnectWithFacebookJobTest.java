package com.brisaro.common.activities;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brisaro.blackjack.activities.MainMenuActivityTest;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.FacebookUpgradeDialog;
import com.brisaro.common.dialogs.MessageDialog;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.enumerations.UserType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import host.Screens;
import standin.platform.PlatformServer;

import static host.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting a guest account to Facebook through the sign-in stand-in, reached from the menu's gifts
 * when there are no friends to gift: the terms must be accepted first, the upgrade turns the account
 * into a Facebook one, and trying again on that account shows the upgrade dialog and then the
 * platform's refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ConnectWithFacebookJobTest {

    @Before
    public void startPlatform() throws Exception {
        // The menu runs endless animations; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        new SettingsJobTest().startPlatform();
    }

    @After
    public void stopPlatform() {
        Screens.end();
        PlatformServer.stop();
        ShadowChoreographer.setPaused(false);
    }

    private ConnectWithFacebookActivity connect() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectWithFacebookActivity.class).putExtra("resultCode", 7);
        ConnectWithFacebookActivity activity = Screens.build(ConnectWithFacebookActivity.class, intent).setup().get();
        assertFalse(activity.findViewById(R.id.connect_button).isEnabled());
        ((CheckBox) activity.findViewById(R.id.terms_checkbox)).setChecked(true);
        assertTrue(activity.findViewById(R.id.connect_button).isEnabled());
        tap(activity.findViewById(R.id.connect_button));
        return activity;
    }

    /**
     * The way in from the menu: gifts, the send tab, with no friends its "invite friends on
     * Facebook" view, then the connect screen with the terms ticked and Connect tapped.
     */
    private ConnectWithFacebookActivity connectFromTheMenu() throws Exception {
        CommonApplication app = CommonApplication.getInstance();
        app.putString(app.getString(R.string.d), app.getMainResponse().access_code);
        MainMenuActivity menu = Screens.build(com.brisaro.blackjack.activities.MainMenuActivity.class).setup().get();
        MainMenuActivityTest.waitUntil(() -> menu.profileFetchedOnce);
        tap(menu.findViewById(R.id.mm_gifts));
        MainMenuActivityTest.waitUntil(() -> menu.socialGiftsDialog != null && menu.socialGiftsDialog.isShowing());
        tap(menu.socialGiftsDialog.findViewById(R.id.D4));
        View inviteOnFacebook = menu.socialGiftsDialog.findViewById(R.id.F4);
        MainMenuActivityTest.waitUntil(inviteOnFacebook::isShown);
        tap(inviteOnFacebook);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ConnectWithFacebookActivity.class.getName(), next.getComponent().getClassName());
        ConnectWithFacebookActivity activity = (ConnectWithFacebookActivity) Screens.open(next);
        tap(activity.findViewById(R.id.terms_checkbox));
        tap(activity.findViewById(R.id.connect_button));
        return activity;
    }

    @Test
    public void guestBecomesFacebookUserThenCannotUpgradeAgain() throws Exception {
        ConnectWithFacebookActivity first = connectFromTheMenu();
        MainMenuActivityTest.waitUntil(first::isFinishing);
        MainResponse onThePlatform = new GetProfileRequest(CommonApplication.getInstance().getMainResponse().access_code, false, null, false, true).call().first.first;
        assertEquals(UserType.IS_FACEBOOK.getId(), onThePlatform.user_type_int);

        ConnectWithFacebookActivity second = connect();
        MainMenuActivityTest.waitUntil(() -> Screens.dialog(FacebookUpgradeDialog.class) != null);
        tap(Screens.dialog(FacebookUpgradeDialog.class).findViewById(R.id.facebook_upgrade_accept));
        MainMenuActivityTest.waitUntil(() -> Screens.dialog(MessageDialog.class) != null);
        assertEquals(second.getString(R.string.facebook_upgrade_only_for_guest),
                ((TextView) Screens.dialog(MessageDialog.class).findViewById(R.id.z6)).getText().toString());
        assertFalse(second.isFinishing());
    }
}
