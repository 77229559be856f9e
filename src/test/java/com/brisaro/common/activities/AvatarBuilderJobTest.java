/*
 * Opens the avatar builder against the local platform server, answers the first-run sex-and-race
 * dialog, and waits until the accessory catalogue and the current outfit have loaded (three
 * entries each). Each test then picks accessories through the list's item clicks, which fill
 * `pendingPurchases` and `totalPrice`. One test drives the buy flow and checks the finish code,
 * the diamond balance and the saved outfit through platform requests. The other toggles the pick
 * with undo and redo.
 */
package com.brisaro.common.activities;

import android.app.Dialog;
import android.util.Pair;
import android.widget.ListView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.platform.requests.GetSavedAccessoriesListRequest;
import com.brisaro.common.platform.responses.AccessoriesSavedResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.Screens;
import standin.platform.PlatformServer;

import static host.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The avatar builder against the stand-in platform: the catalogue loads, a paid accessory is
 * picked (undo and redo move the pick back and forth), and buying and saving it charges the
 * diamonds and stores the outfit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarBuilderJobTest {

    private AvatarBuilderActivity builder;

    @Before
    public void openBuilder() throws Exception {
        // Reuses the platform and login setup of SettingsJobTest, so this test depends on that
        // method's behaviour.
        new SettingsJobTest().startPlatform();
        builder = Screens.build(AvatarBuilderActivity.class).setup().get();
        // The first opening asks for sex and race.
        SettingsJobTest.waitFor(() -> raceDialog() != null);
        tap(raceDialog().findViewById(R.id.saveRaceButton));
        // Both counts must reach three before tests pick by list position, or positions 1 and 2
        // would not exist yet.
        SettingsJobTest.waitFor(() -> builder.accessoriesAdapter.getCount() == 3 && builder.selectedAccessories.size() == 3);
    }

    /** The sex-and-race dialog, found among the shown dialogs (a thread left by an earlier test may show another). */
    private static android.app.Dialog raceDialog() {
        // Returns the first dialog that is showing and holds the save-race button, or null so that
        // `waitFor` keeps polling.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.saveRaceButton) != null) {
                return dialog;
            }
        }
        return null;
    }

    @After
    public void stopPlatform() {
        // Ends the screens before the server stops, so no open screen is left talking to a stopped
        // server.
        Screens.end();
        PlatformServer.stop();
    }

    private void pick(int position) {
        ListView list = (ListView) builder.findViewById(R.id.mainList);
        // Clicks by position with no child view, using the position as the item id as well.
        list.performItemClick(null, position, position);
        // Runs the work the click posted to the main looper, so the pending purchases are updated
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void picksAPaidAccessoryThenBuysAndSavesTheOutfit() throws Exception {
        // Reads the platform balance before any pick, so the charge can be measured exactly.
        long diamondsBefore = SettingsJobTest.balance().diamonds;
        pick(1);
        assertEquals(1, builder.pendingPurchases.size());
        // Takes the price and the accessory id now, because buying clears the pending state these
        // are read from.
        long price = builder.totalPrice;
        long picked = builder.pendingPurchases.get(0).id;

        tap(builder.findViewById(R.id.buyButtonWrapper));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirms the purchase in the yes/no dialog that the buy tap opened.
        tap(Screens.dialog(YesNoDialog.class).yesButton);
        SettingsJobTest.waitFor(() -> builder.isFinishing());

        // The builder finishes with result code 12 after buying and saving.
        assertEquals(12, shadowOf(builder).getResultCode());
        // Diamonds must drop by exactly the shown total price: for example, 100 before and a price
        // of 20 must give 80.
        assertEquals(diamondsBefore - price, SettingsJobTest.balance().diamonds);
        Pair<AccessoriesSavedResponse, String> saved =
                new GetSavedAccessoriesListRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
        // The bought accessory must be among the saved male accessories that the platform returns.
        assertTrue(saved.first.maleAccessoriesSavedResponse.contains(picked));
    }

    @Test
    public void undoAndRedoMoveThePickBackAndForth() {
        // Position 2 adds one pending purchase, which makes an undo step available.
        pick(2);
        assertEquals(1, builder.pendingPurchases.size());
        assertTrue(builder.undoButton.isEnabled());

        // Undo removes the pick, and with nothing left to undo the button is disabled.
        tap(builder.undoButton);
        assertEquals(0, builder.pendingPurchases.size());
        assertFalse(builder.undoButton.isEnabled());

        // Redo puts the same single pick back.
        tap(builder.redoButton);
        assertEquals(1, builder.pendingPurchases.size());
    }
}
