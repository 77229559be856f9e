package com.brisaro.common.activities;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.FacebookUpgradeDialog;
import com.brisaro.common.dialogs.MessageDialog;
import com.brisaro.common.platform.responses.enumerations.UserType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting a guest account to Facebook through the sign-in stand-in: the terms must be accepted
 * first, the upgrade turns the account into a Facebook one, and trying again on that account
 * shows the upgrade dialog and then the platform's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectWithFacebookJobTest {

    @Before
    public void startPlatform() throws Exception {
        new SettingsJobTest().startPlatform();
    }

    @After
    public void stopPlatform() {
        PlatformServer.stop();
    }

    private ConnectWithFacebookActivity connect() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectWithFacebookActivity.class).putExtra("resultCode", 7);
        ConnectWithFacebookActivity activity = Robolectric.buildActivity(ConnectWithFacebookActivity.class, intent).setup().get();
        assertFalse(activity.findViewById(R.id.connect_button).isEnabled());
        ((CheckBox) activity.findViewById(R.id.terms_checkbox)).setChecked(true);
        assertTrue(activity.findViewById(R.id.connect_button).isEnabled());
        activity.findViewById(R.id.connect_button).performClick();
        return activity;
    }

    @Test
    public void guestBecomesFacebookUserThenCannotUpgradeAgain() throws Exception {
        ConnectWithFacebookActivity first = connect();
        SettingsJobTest.waitFor(first::isFinishing);
        assertEquals(7, shadowOf(first).getResultCode());
        assertEquals(UserType.IS_FACEBOOK.getId(), CommonApplication.getInstance().getMainResponse().user_type_int);

        ConnectWithFacebookActivity second = connect();
        SettingsJobTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FacebookUpgradeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.facebook_upgrade_accept).performClick();
        SettingsJobTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals(second.getString(R.string.facebook_upgrade_only_for_guest),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.z6)).getText().toString());
        assertFalse(second.isFinishing());
    }
}
