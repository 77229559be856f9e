package com.brisaro.blackjack.activities;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.graphics.TablePlayer;
import com.brisaro.common.activities.PlatformStandIn;
import com.brisaro.common.dialogs.BonusDialog;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.platform.Constants;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;

import host.Screens;
import standin.platform.PlatformServer;
import unnamed.LevelCalculator;

import static host.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline side of the older GameApp generation, started as its host starts it: the lobby, the
 * table's quit, and the offline hall of fame against the stand-in platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class, qualifiers = "w800dp-h480dp-land")
public class LegacyOfflineJobsTest {

    @BeforeClass
    public static void startPlatform() throws Exception {
        PlatformStandIn.start();
    }

    @AfterClass
    public static void stopPlatform() {
        PlatformServer.stop();
    }

    @After
    public void endScreens() {
        Screens.end();
    }

    private static GameApp app() {
        // The @Config on the class makes GameApp the application, so this cast holds in every
        // test.
        return (GameApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void lobbyShowsChipsLevelAndExperienceAndGivesTheDailyBonusOnce() {
        TablePlayer me = app().getOfflinePlayer();
        me.score = 1000;
        // getLevelStartExperience is given an experience value and answers where that value's
        // level starts, so this puts the player 10 points into the level that holds 5,000
        // experience.
        me.experience = LevelCalculator.getLevelStartExperience(5000) + 10;
        me.level = LevelCalculator.calculateLevel(me.experience);

        MainMenuActivityOffline lobby = Screens.build(MainMenuActivityOffline.class).setup().get();
        Dialog bonus = Screens.dialog(BonusDialog.class);
        assertNotNull(bonus);
        // 1,000 chips plus the daily bonus are saved as 6,000 under off_score, so the bonus in
        // this setup is 5,000.
        assertEquals(6000, app().prefs.getLong("off_score", 0));

        // The lobby shows the chips with grouping, so 6000 appears as "6,000".
        MainMenuActivityTest.waitUntil(() -> "6,000".equals(lobby.chipsText.getText().toString()));
        assertEquals(String.valueOf(me.level), ((android.widget.TextView) lobby.findViewById(com.brisaro.common.R.id.mm_level_text)).getText().toString());
        long start = LevelCalculator.getLevelStartExperience(me.experience);
        long end = LevelCalculator.getLevelEndExperience(me.experience);
        // Drawable levels run from 0 to 10000, and the bar's level is the share of the current
        // level already earned. For example, 10 points into a level that spans 1,000 points gives
        // 10000 * 10 / 1000 = 100.
        MainMenuActivityTest.waitUntil(() -> lobby.mainMenuProgressProgressBar.getDrawable().getLevel() == (int) (10000 * (me.experience - start) / (end - start)));

        // Back from the table the same day: the stats are refreshed, no second bonus.
        bonus.dismiss();
        // Request code 131072 with RESULT_OK stands for coming back from the table.
        lobby.onActivityResult(131072, Activity.RESULT_OK, null);
        // The score stays 6,000 after the return: the bonus was added once only.
        assertEquals(6000, me.score);
        assertFalse(bonus.isShowing());
    }

    @Test
    public void quittingTheTableAsksFirstAndReturnsToTheLobby() throws InterruptedException {
        // The board is built only after GameApp.gameResources has finished, because join blocks
        // until then.
        GameApp.gameResources.join();
        GameBoardOffline board = Screens.build(GameBoardOffline.class).setup().get();

        tap(board.quitButton);
        // Button 1 of the confirmation declines, so the board stays open.
        tap(buttonOf(Screens.dialog(YesNoDialog.class), 1));
        assertFalse(board.isFinishing());

        tap(board.quitButton);
        // Button 0 confirms, so the board finishes and returns RESULT_OK to the lobby.
        tap(buttonOf(Screens.dialog(YesNoDialog.class), 0));
        assertTrue(board.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
    }

    private static View buttonOf(YesNoDialog dialog, int index) {
        // The dialog's buttons are the children of the layout Yd, taken in order.
        return ((LinearLayout) dialog.findViewById(com.brisaro.common.R.id.Yd)).getChildAt(index);
    }

    @Test
    public void hallOfFameRegistersTheNameAndListsThePlayers() {
        // Waits for the application to set its own UDID first, so the override below is not
        // written over afterwards.
        MainMenuActivityTest.waitUntil(() -> Constants.UDID != null);
        Constants.UDID = UUID.randomUUID().toString();
        app().getOfflinePlayer().score = 7777;
        // Six characters of the new UDID keep the name unique for each run.
        String name = "Offline" + Constants.UDID.substring(0, 6);

        RankingOffline ranking = Screens.build(RankingOffline.class).setup().get();
        // The login layout shows because nobody has registered from this new device yet.
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.off_login_layout).getVisibility());
        ((EditText) ranking.findViewById(R.id.off_search_input)).setText(name);
        tap(ranking.findViewById(R.id.off_search_button));

        ListView list = ranking.findViewById(R.id.ranking_list);
        MainMenuActivityTest.waitUntil(() -> list.getAdapter().getCount() > 0);
        // A successful registration stores the user id the platform assigned under off_user_id.
        assertTrue(app().prefs.getLong("off_user_id", -1) > 0);
        assertEquals(name, app().prefs.getString("off_name", null));
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.ranking_contents_layout).getVisibility());
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            RankingOffline.RankingEntry entry = (RankingOffline.RankingEntry) list.getAdapter().getItem(i);
            // Ranks are 1-based, so the entry at position i must carry rank i + 1.
            listed |= entry.username.equals(name) && entry.chips == 7777 && entry.rank == i + 1;
        }
        assertTrue(listed);
    }

    @Test
    public void hallOfFameRefusesAShortNameAndOneTakenOnAnotherDevice() {
        MainMenuActivityTest.waitUntil(() -> Constants.UDID != null);
        Constants.UDID = UUID.randomUUID().toString();
        String name = "Taken" + Constants.UDID.substring(0, 6);
        RankingOffline first = Screens.build(RankingOffline.class).setup().get();
        register(first, name);
        MainMenuActivityTest.waitUntil(() -> app().getOfflinePlayer().user_id > 0);

        Constants.UDID = UUID.randomUUID().toString();
        // Setting user_id to -1 makes the offline player look unregistered on the second device.
        app().getOfflinePlayer().user_id = -1;
        RankingOffline other = Screens.build(RankingOffline.class).setup().get();
        // Three letters are refused as too short before anything is sent.
        register(other, "abc");
        assertEquals("ranking_offline_name_too_short", messageOf(Screens.dialog(GeneralMessageDialog.class)));
        register(other, name);
        // Registering a name that was taken from another device brings up the register prompt and
        // leaves the player unregistered.
        MainMenuActivityTest.waitUntil(() -> "ranking_offline_register_prompt".equals(messageOf(Screens.dialog(GeneralMessageDialog.class))));
        assertEquals(-1, app().getOfflinePlayer().user_id);
        assertEquals(View.VISIBLE, other.findViewById(R.id.off_login_layout).getVisibility());
    }

    @Test
    public void hallOfFamesLastFullPageOffersNoNextPage() {
        MainMenuActivityTest.waitUntil(() -> Constants.UDID != null);
        RankingOffline ranking;
        long total;
        // players register from their own devices until they fill whole pages of 20
        do {
            Constants.UDID = UUID.randomUUID().toString();
            app().getOfflinePlayer().user_id = -1;
            // ranking keeps the last screen built, so the page checks below run on the screen
            // whose total is a multiple of 20.
            RankingOffline shown = ranking = Screens.build(RankingOffline.class).setup().get();
            register(shown, "Page" + Constants.UDID.substring(0, 6));
            TextView totalText = shown.findViewById(R.id.ranking_total);
            MainMenuActivityTest.waitUntil(() -> totalText.getText().length() > 0);
            // The total is the first space-separated word of the ranking_total text.
            total = Long.parseLong(totalText.getText().toString().split(" ")[0]);
        } while (total % 20 != 0);
        ListView list = ranking.findViewById(R.id.ranking_list);
        View next = ranking.findViewById(R.id.next_button);
        // With a total of 40 there is one tap, and page 2 must start at rank (2 - 1) * 20 + 1 =
        // 21.
        for (long page = 2; page <= total / 20; page++) {
            tap(next);
            long first = (page - 1) * 20 + 1;
            MainMenuActivityTest.waitUntil(() -> ((RankingOffline.RankingEntry) list.getAdapter().getItem(0)).rank == first);
        }
        // On the last full page the next button is INVISIBLE, not gone, so the layout keeps its
        // place.
        assertEquals(View.INVISIBLE, next.getVisibility());
    }

    private static void register(RankingOffline ranking, String name) {
        ((EditText) ranking.findViewById(R.id.off_search_input)).setText(name);
        tap(ranking.findViewById(R.id.off_search_button));
    }

    private static String messageOf(Dialog dialog) {
        // Answers null when there is no dialog or the dialog has no V3 view, so callers can
        // compare the text without a null check.
        android.widget.TextView message = dialog == null ? null : dialog.findViewById(com.brisaro.common.R.id.V3);
        return message == null ? null : message.getText().toString();
    }
}
