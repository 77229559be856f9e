/*
 * Drives the app's logins, online and offline menus, rankings, settings, chip buying, info pages,
 * alert screens and sounds under Robolectric, with GameApp as the application and a WeldariaServer
 * started on a free local port. Screens builds the activities, but activities they start are not
 * run; their intents are drained from the application's shadow by startedMatching, which waits
 * through waitFor while idling the main looper so worker-thread results arrive. Alerts are checked
 * as started intents carrying an alert_message extra, while AlertDialogs are answered through
 * answer. Server state and the shared intent list are reset before each test and the screens are
 * ended after it, so tests stay independent.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Login;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.ServerSocket;
import java.util.function.Supplier;

import eu.weldaria.games.utils.HttpRequester;
import host.Screens;
import standin.weldaria.WeldariaServer;

import static host.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The oldest generation's menus with its own GameApp as the application, against the stand-in web
 * server (stubs/standin/weldaria): logins, the online and offline menus, rankings, settings, buying
 * chips, the small pages, the alert screens and the sounds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GameApp.class, qualifiers = "w480dp-h800dp-port")
public class WeldariaMenuJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Binds port 0 to get a free port from the system and closes the socket before the server
        // takes that port. The URL property is set before any request is made, so every
        // HttpRequester call goes to this local server.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty(HttpRequester.SERVER_URL_PROPERTY, "http://127.0.0.1:" + port);
        WeldariaServer.start(port);
    }

    @AfterClass
    public static void stopServer() {
        WeldariaServer.stop();
    }

    @Before
    public void resetServer() {
        WeldariaServer.reset();
        // startedIntents is static, so without this clear, intents left over from an earlier test
        // could satisfy a later test's match.
        startedIntents.clear();
    }

    @After
    public void endScreens() {
        Screens.end();
    }

    private static GameApp app() {
        return (GameApp) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the value is there (worker threads post their results to it). */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Runs 500 rounds of 10 ms, about five seconds. A value counts as ready when it is neither
        // null nor Boolean.FALSE, so a boolean condition may return false or null while it waits.
        // After the last round an AssertionError ends the test.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v))
                return v;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Intents drained from the application's shadow that no lookup has claimed yet, kept in the
     * order they were started.
     */
    private static final java.util.List<Intent> startedIntents = new java.util.ArrayList<>();

    /** The first started activity (in any order) that matches, kept from then on out of the list. */
    private static Intent startedMatching(java.util.function.Predicate<Intent> match) throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        return waitFor(() -> {
            Intent next;
            // getNextStartedActivity consumes each intent, so every one is moved into
            // startedIntents first. An intent that this lookup does not want stays available to
            // later calls, which is what lets a test look for started screens in any order.
            while ((next = shadowOf(application).getNextStartedActivity()) != null)
                startedIntents.add(next);
            for (Intent intent : startedIntents)
                if (match.test(intent)) {
                    // Removing the match means a second lookup for the same screen needs a second
                    // start; for example, two alerts with the same text need two intents.
                    startedIntents.remove(intent);
                    return intent;
                }
            return null;
        });
    }

    static Intent started(Class<?> type) throws InterruptedException {
        // Matches by component class name; implicit intents such as ACTION_VIEW have no component
        // and are skipped here.
        return startedMatching(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
    }

    /** Waits for an alert with this message. */
    private static void assertAlert(String message) throws InterruptedException {
        // Alert screens arrive as started activities with their text in alert_message, so waiting
        // for an alert means waiting for such an intent.
        startedMatching(i -> message.equals(i.getStringExtra("alert_message")));
    }

    private static void answer(int button) {
        tap(Screens.dialog(AlertDialog.class).getButton(button));
        // Idling after the tap runs whatever the button's handler posted before the test checks
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An online menu for a mobile-social account, logged in by its access code. */
    private static Game onlineMenu(WeldariaServer.User user) throws InterruptedException {
        // The code must be on the application before Game is built, because the menu logs in with
        // it as it starts. The wait ends only once dataLoaded is set and a current user exists;
        // the ternary turns false into null for waitFor.
        app().mappAccessCode = user.accessCode;
        Game game = Screens.build(Game.class).setup().get();
        waitFor(() -> game.dataLoaded && app().getCurrentUser() != null ? true : null);
        return game;
    }

    private static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // ---- logins and exit

    @Test
    public void facebookLoginOpensTheOnlineMenuWithTheToken() throws Exception {
        // Tapping the Facebook button must end in the online menu, with the token kept both on the
        // application and in the facebook-session preferences.
        Login login = Screens.build(Login.class).setup().get();
        click(login, R.id.login_fb);
        started(Game.class);
        assertNotNull(app().fbAccessToken);
        assertNotNull(login.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token", null));
    }

    @Test
    public void mobileLoginKeepsTheAccessCodeAndOpensTheMenu() throws Exception {
        WeldariaServer.User ann = WeldariaServer.addUser("ann", "secret", "ann@example.com");
        Login login = Screens.build(Login.class).setup().get();
        click(login, R.id.login_mb);
        type(login, R.id.username_login_form_edit, "ann");
        type(login, R.id.password_login_form_edit, "secret");
        click(login, R.id.login_form_btn);
        started(Game.class);
        // The code the server gave ann is kept both in memory and under mapp_access_token in the
        // mobilesocial-session preferences, so the next start can log in without the form.
        assertEquals(ann.accessCode, app().mappAccessCode);
        assertEquals(ann.accessCode, login.getSharedPreferences("mobilesocial-session", Context.MODE_PRIVATE).getString("mapp_access_token", null));
        // the menu then logs in with that code and shows the account
        Game game = onlineMenu(ann);
        assertEquals(ann.id, app().currentUserId);
        assertEquals("ann", ((TextView) game.findViewById(R.id.profile_name)).getText().toString());
    }

    @Test
    public void wrongPasswordIsTold() throws Exception {
        WeldariaServer.addUser("ann", "secret", "ann@example.com");
        Login login = Screens.build(Login.class).setup().get();
        click(login, R.id.login_mb);
        type(login, R.id.username_login_form_edit, "ann");
        type(login, R.id.password_login_form_edit, "wrong");
        click(login, R.id.login_form_btn);
        // A refused password alerts and leaves no access code behind.
        assertAlert("Wrong username or password.");
        assertNull(app().mappAccessCode);
    }

    @Test
    public void aServerOutOfReachIsTold() throws Exception {
        String server = System.getProperty(HttpRequester.SERVER_URL_PROPERTY);
        // Binding and then closing a socket on a free port leaves a URL where nothing listens, so
        // every request fails to connect. The finally block restores the real URL so later tests
        // reach the server again.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(HttpRequester.SERVER_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            Login login = Screens.build(Login.class).setup().get();
            click(login, R.id.login_mb);
            type(login, R.id.username_login_form_edit, "ann");
            type(login, R.id.password_login_form_edit, "secret");
            click(login, R.id.login_form_btn);
            assertAlert("Connection error.");
            click(login, R.id.signup_btn);
            type(login, R.id.username_signup_form_edit, "bob");
            type(login, R.id.password_signup_form_edit, "pass1234");
            type(login, R.id.password_confirm_signup_form_edit, "pass1234");
            type(login, R.id.email_signup_form_edit, "bob@example.com");
            click(login, R.id.signup_form_btn);
            assertAlert("Connection error.");
            click(login, R.id.forgot_btn);
            type(login, R.id.email_forgot_form_edit, "ann@example.com");
            click(login, R.id.forgot_form_btn);
            // The forgot-password form reports a failed connection with a different message than
            // the login and sign-up forms.
            assertAlert("Uknown error.");
        } finally {
            System.setProperty(HttpRequester.SERVER_URL_PROPERTY, server);
        }
    }

    @Test
    public void signUpMakesTheAccountAndLogsIn() throws Exception {
        Login login = Screens.build(Login.class).setup().get();
        click(login, R.id.login_mb);
        click(login, R.id.signup_btn);
        type(login, R.id.username_signup_form_edit, "bob");
        type(login, R.id.password_signup_form_edit, "pass1234");
        type(login, R.id.password_confirm_signup_form_edit, "pass1234");
        type(login, R.id.email_signup_form_edit, "bob@example.com");
        click(login, R.id.signup_form_btn);
        started(Game.class);
        assertNotNull(app().mappAccessCode);
        // the same name again is refused
        type(login, R.id.email_signup_form_edit, "other@example.com");
        click(login, R.id.signup_form_btn);
        assertAlert("Signup failed. User already exists.");
    }

    @Test
    public void signUpWithDifferentPasswordsAsksNothingOfTheServer() throws Exception {
        Login login = Screens.build(Login.class).setup().get();
        click(login, R.id.login_mb);
        click(login, R.id.signup_btn);
        type(login, R.id.username_signup_form_edit, "bob");
        type(login, R.id.password_signup_form_edit, "pass1234");
        type(login, R.id.password_confirm_signup_form_edit, "pass9999");
        type(login, R.id.email_signup_form_edit, "bob@example.com");
        click(login, R.id.signup_form_btn);
        assertAlert("Passwords must match and must be at least 8 characters long.");
        // No account exists afterwards, which shows the password mismatch is caught before
        // anything is sent.
        assertNull(WeldariaServer.user(1));
    }

    @Test
    public void forgottenPasswordAnswersByEmail() throws Exception {
        WeldariaServer.addUser("ann", "secret", "ann@example.com");
        Login login = Screens.build(Login.class).setup().get();
        click(login, R.id.login_mb);
        click(login, R.id.forgot_btn);
        type(login, R.id.email_forgot_form_edit, "ann@example.com");
        click(login, R.id.forgot_form_btn);
        assertAlert("An email to reset your password was sent to you.");
        type(login, R.id.email_forgot_form_edit, "nobody@example.com");
        click(login, R.id.forgot_form_btn);
        assertAlert("We could not find a user registered with this email address.");
    }

    @Test
    public void offlineButtonOpensTheOfflineMenu() throws Exception {
        Login login = Screens.build(Login.class).setup().get();
        click(login, R.id.offline_button);
        started(GameOff.class);
        // Opening the offline menu also finishes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void backOnTheLoginAsksAndExits() throws Exception {
        org.robolectric.android.controller.ActivityController<Login> controller = Screens.build(Login.class).setup();
        // Back opens a confirm dialog; the positive answer finishes the login, and the controller
        // then drives the lifecycle through to destroyed.
        controller.get().onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void backOnTheMenuAsksAndExits() throws Exception {
        Game game = onlineMenu(WeldariaServer.addUser("ann", "secret", "ann@example.com"));
        // Back arrives through onKeyDown. The negative answer keeps the menu open, while the
        // positive one finishes it and sets exitOnDestroy.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        assertTrue(game.exitOnDestroy);
    }

    // ---- the online menu

    @Test
    public void onlineMenuShowsTheProfileAndPaysTheDailyBonusOnce() throws Exception {
        WeldariaServer.User ann = WeldariaServer.addUser("ann", "secret", "ann@example.com");
        // 100 * 9 * 9 = 8,100 experience points, which the menu must show as level 10 with the
        // bronze label.
        ann.experience = 100 * 9 * 9; // level 10: bronze
        Game game = onlineMenu(ann);
        started(Bonus1000.class);
        // The first load of the day pays 1,000 chips and opens Bonus1000.
        assertEquals(WeldariaServer.START_CHIPS + 1000, ann.chips);
        assertEquals("6,000", ((TextView) game.findViewById(R.id.profile_score)).getText().toString());
        // The level is shown with a leading space.
        assertEquals(" 10", ((TextView) game.findViewById(R.id.profile_level)).getText().toString());
        assertEquals(game.getString(R.string._bronze_), ((TextView) game.findViewById(R.id.profile_level_text)).getText().toString());
        assertTrue(game.canPlay);
        // a refresh the same day pays nothing more
        game.runOnUiThread(new RefreshRunnable(game));
        waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle() ? true : null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WeldariaServer.START_CHIPS + 1000, ann.chips);
    }

    @Test
    public void goldMembersGetTheBigBonusAndNoAds() throws Exception {
        WeldariaServer.User ann = WeldariaServer.addUser("ann", "secret", "ann@example.com");
        ann.gold = true;
        Game game = onlineMenu(ann);
        started(Bonus.class);
        assertTrue(app().goldMember);
        assertTrue(app().preferences.getBoolean("gold_member", false));
        assertEquals(View.VISIBLE, game.findViewById(R.id.profile_gold_picture).getVisibility());
    }

    @Test
    public void requiredUpgradeStopsPlay() throws Exception {
        // A required version of 99 blocks play, and tapping SubMenu must start nothing of SubMenu;
        // the loop checks every intent started.
        WeldariaServer.requiredVersion = "99";
        Game game = onlineMenu(WeldariaServer.addUser("ann", "secret", "ann@example.com"));
        assertFalse(game.canPlay);
        click(game, R.id.SubMenu);
        Intent next;
        while ((next = shadowOf(game).getNextStartedActivity()) != null)
            assertFalse(next.getComponent().getClassName().equals(SubMenu.class.getName()));
    }

    @Test
    public void recommendedUpgradeStillPlays() throws Exception {
        WeldariaServer.recommendedVersion = "99";
        Game game = onlineMenu(WeldariaServer.addUser("ann", "secret", "ann@example.com"));
        // A recommended version of 99 still allows play and only shows a dialog.
        assertTrue(game.canPlay);
        assertNotNull(Screens.dialog(AlertDialog.class));
    }

    @Test
    public void promotedClientIsOfferedAndEndedOnlinePlayStops() throws Exception {
        // A promoted client makes the menu offer it in a dialog; the positive answer starts an
        // ACTION_VIEW intent for that URL.
        WeldariaServer.promotedClient = "http://games.example/pro";
        WeldariaServer.User ann = WeldariaServer.addUser("ann", "secret", "ann@example.com");
        onlineMenu(ann);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://games.example/pro", startedMatching(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());

        // Once online play has ended, a fresh menu shows the dialog with the long message and
        // never sets dataLoaded. The waitFor condition returns Boolean.FALSE until that dialog
        // appears, which waitFor treats as not ready.
        WeldariaServer.onlineEnded = true;
        Game ended = Screens.build(Game.class).setup().get();
        String endedText = ended.getString(R.string.this_version_of_live_blackjack_21_will_no_longer_play_online_if_you_haven_t_downloaded_live_blackjack_21_pro_you_can_do_it_now_for_free_it_s_full_of_social_features_and_offers_a_slicker_gaming_experience_);
        waitFor(() -> Screens.dialog(AlertDialog.class) != null && endedText.equals(String.valueOf(shadowOf(Screens.dialog(AlertDialog.class)).getMessage())));
        assertFalse(ended.dataLoaded);
    }

    @Test
    public void refusedAccessCodeLogsOut() throws Exception {
        // A code the server does not know sends the user back to Login, finishes the menu and
        // clears the stored code.
        app().mappAccessCode = "unknown";
        Game game = Screens.build(Game.class).setup().get();
        started(Login.class);
        assertTrue(game.isFinishing());
        assertNull(app().mappAccessCode);
    }

    @Test
    public void noCredentialGoesBackToLogin() throws Exception {
        // Without any code or token the menu goes straight back to Login.
        Game game = Screens.build(Game.class).setup().get();
        started(Login.class);
        assertTrue(game.isFinishing());
    }

    // ---- the offline menu

    @Test
    public void offlineMenuPaysTheDailyOfflineBonus() throws Exception {
        // The offline menu pays 5,000 chips once, shows them and the Guest name, and saves them
        // under off_score.
        GameOff off = Screens.build(GameOff.class).setup().get();
        started(Bonus.class);
        assertEquals(5000, app().getOfflineUser().offlineChips);
        assertEquals(5000, app().preferences.getLong("off_score", 0));
        assertEquals("Guest", ((TextView) off.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("5,000", ((TextView) off.findViewById(R.id.profile_score)).getText().toString());
        // not twice a day
        Screens.build(GameOff.class).setup();
        assertEquals(5000, app().getOfflineUser().offlineChips);
        click(off, R.id.Settings);
        // Settings opened from the offline menu carries offline=true.
        assertTrue(started(Settings.class).getBooleanExtra("offline", false));
        // playing live goes through the splash to the login
        click(off, R.id.PlayLive);
        // PlayLive sets startOnlineGame, and the Splash built from the started intent clears it as
        // it moves on to Login.
        assertTrue(app().startOnlineGame);
        Screens.build(Splash.class, started(Splash.class)).setup();
        started(Login.class);
        assertFalse(app().startOnlineGame);
    }

    // ---- rankings, profile and friends

    @Test
    public void rankingListsThePlayersAndShowsAProfileWithFriendship() throws Exception {
        WeldariaServer.User ann = WeldariaServer.addUser("ann", "secret", "ann@example.com");
        WeldariaServer.User bob = WeldariaServer.addUser("bob", "secret", "bob@example.com");
        // bob has 90,000 chips, so he must be listed first with rank 1 in a list of two.
        bob.chips = 90000;
        bob.wins = 7;
        Game game = onlineMenu(ann);
        click(game, R.id.Ranking);
        Intent opened = started(Ranking.class);
        Ranking ranking = Screens.build(Ranking.class, opened).setup().get();
        assertEquals(2, ranking.getListAdapter().getCount());
        RankingItem first = (RankingItem) ranking.getListAdapter().getItem(0);
        assertEquals("bob", first.name);
        assertEquals(1, first.rank);

        // Clicking his row loads the profile asynchronously; the wait ends once the profile layout
        // is visible.
        shadowOf(ranking.getListView()).performItemClick(0);
        waitFor(() -> ranking.userProfileLayout.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("bob", ranking.profileNameView.getText().toString());
        assertEquals("7", ranking.winsView.getText().toString());

        // Adding a friend swaps in the remove button, and the friends list then counts 2 rows;
        // removing swaps the buttons back and the list drops to 1.
        tap(ranking.addFriendButton);
        waitFor(() -> ranking.removeFriendButton.getVisibility() == View.VISIBLE ? true : null);
        click(ranking, R.id.friends);
        waitFor(() -> ranking.getListAdapter().getCount() == 2 ? true : null);
        tap(ranking.removeFriendButton);
        waitFor(() -> ranking.addFriendButton.getVisibility() == View.VISIBLE ? true : null);
        click(ranking, R.id.friends);
        waitFor(() -> ranking.getListAdapter().getCount() == 1 ? true : null);
    }

    @Test
    public void aRankingOfOneFullPageOffersNoNextPage() throws Exception {
        WeldariaServer.User ann = WeldariaServer.addUser("ann", "secret", "ann@example.com");
        // The loop adds PAGE_SIZE - 1 more players, so with ann there are exactly PAGE_SIZE
        // accounts; with a PAGE_SIZE of 10, that is ann plus p1 to p9. One exactly full page must
        // still hide the next button.
        for (int i = 1; i < WeldariaServer.PAGE_SIZE; i++)
            WeldariaServer.addUser("p" + i, "secret", "p" + i + "@example.com");
        Game game = onlineMenu(ann);
        click(game, R.id.Ranking);
        Ranking ranking = Screens.build(Ranking.class, started(Ranking.class)).setup().get();
        assertEquals(WeldariaServer.PAGE_SIZE, ranking.getListAdapter().getCount());
        assertEquals(View.INVISIBLE, ranking.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void onlineFriendsAreShownAndChallenged() throws Exception {
        WeldariaServer.User ann = WeldariaServer.addUser("ann", "secret", "ann@example.com");
        WeldariaServer.User bob = WeldariaServer.addUser("bob", "secret", "bob@example.com");
        WeldariaServer.User cid = WeldariaServer.addUser("cid", "secret", "cid@example.com");
        // bob and cid are added as ann's friends before the menu loads.
        addFriends(ann, bob, cid);
        Game game = onlineMenu(ann);
        // The friend strip starts at bob with the left arrow hidden; one step right reaches cid
        // and hides the right arrow, since cid is the last friend.
        waitFor(() -> game.friendTitle.getText().length() > 0 ? true : null);
        assertEquals("bob (1)", game.friendTitle.getText().toString());
        assertEquals(View.VISIBLE, game.onlineFriendsContainer.getVisibility());
        assertEquals(View.INVISIBLE, game.leftFriendsButton.getVisibility());
        click(game, R.id.right_friends_btn);
        assertEquals("cid (1)", game.friendTitle.getText().toString());
        assertEquals(View.INVISIBLE, game.rightFriendsButton.getVisibility());
        // Tapping the shown friend's picture opens Tournaments with that friend's id and name as
        // the opponent.
        click(game, R.id.friend_profile_picture);
        Intent challenge = started(Tournaments.class);
        assertEquals(cid.id, challenge.getLongExtra("op_user_id", 0));
        assertEquals("cid", challenge.getStringExtra("op_name"));
    }

    /** Friends as the ranking's add button makes them. */
    private static void addFriends(WeldariaServer.User user, WeldariaServer.User... friends) throws Exception {
        for (WeldariaServer.User friend : friends) {
            // HttpRequester.request takes a raw Hashtable of form fields; each call adds one
            // friend for the user identified by its access code.
            java.util.Hashtable fields = new java.util.Hashtable();
            fields.put("friend_id", String.valueOf(friend.id));
            fields.put("mapp_access_code", user.accessCode);
            new HttpRequester().request("https://games.example/mobsocial_http/addFriend?l=1", fields);
        }
    }

    @Test
    public void offlineRankingRegistersANameAndListsTheScore() throws Exception {
        // 7,000 offline chips make up the score that the registered name is listed with.
        app().getOfflineUser().offlineChips = 7000;
        RankingOff off = Screens.build(RankingOff.class).setup().get();
        assertEquals(View.VISIBLE, off.profileOptionsName.getVisibility());
        // With no name stored yet, the name form is visible; saving Zed lists a single row and
        // stores off_name and off_user_id 1.
        type(off, R.id.profile_name_edit, "Zed");
        click(off, R.id.profile_options_name_save_btn);
        waitFor(() -> off.getListAdapter().getCount() == 1 ? true : null);
        RankingOffItem row = (RankingOffItem) off.getListAdapter().getItem(0);
        assertEquals("Zed", row.name);
        assertEquals(7000, row.score);
        assertEquals("Zed", app().preferences.getString("off_name", null));
        assertEquals(1, app().preferences.getLong("off_user_id", -1));
    }

    // ---- settings

    @Test
    public void settingsTogglesRenameAndAvatar() throws Exception {
        WeldariaServer.User ann = WeldariaServer.addUser("ann", "secret", "ann@example.com");
        onlineMenu(ann);
        Settings settings = Screens.build(Settings.class).setup().get();
        CheckBox sounds = settings.findViewById(R.id.audio_enabled);
        // Sounds start enabled. One tap turns them off on the application and in sounds_enabled,
        // and another turns vibration on.
        assertTrue(sounds.isChecked());
        tap(sounds);
        assertFalse(app().soundsEnabled);
        assertFalse(app().preferences.getBoolean("sounds_enabled", true));
        tap(settings.findViewById(R.id.vibration_enabled));
        assertTrue(app().preferences.getBoolean("vibration_enabled", false));

        type(settings, R.id.profile_name_edit, "Annie");
        click(settings, R.id.profile_options_name_save_btn);
        // A rename goes to the server, confirms with an alert and changes ann's name there.
        assertAlert("Your profile has been updated.");
        assertEquals("Annie", ann.name);

        // avatarIds[0] is set to 7 so the click on position 0 selects avatar 7, which saving must
        // send to the server.
        settings.avatarIds[0] = 7;
        new AvatarItemClickListener(settings).onItemClick(null, null, 0, 0);
        click(settings, R.id.profile_options_picture_save_btn);
        assertAlert("Your profile has been updated.");
        assertEquals(7, ann.avatar);
    }

    @Test
    public void settingsWithoutCredentialAnswerLogout() {
        Settings settings = Screens.build(Settings.class).setup().get();
        // Without a login, Settings answers result code 121 and finishes, while SettingsMenu,
        // which the code assigns to a Settings variable, stays open.
        assertEquals(121, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
        Settings offline = Screens.build(SettingsMenu.class).setup().get();
        assertFalse(offline.isFinishing());
    }

    @Test
    public void mobileLogoutForgetsTheSession() throws Exception {
        onlineMenu(WeldariaServer.addUser("ann", "secret", "ann@example.com"));
        // The token x is written first so that its removal by the logout can be seen.
        app().getSharedPreferences("mobilesocial-session", Context.MODE_PRIVATE).edit().putString("mapp_access_token", "x").commit();
        Settings settings = Screens.build(Settings.class).setup().get();
        click(settings, R.id.logout_mb);
        assertEquals(121, shadowOf(settings).getResultCode());
        assertNull(app().mappAccessCode);
        assertNull(app().getSharedPreferences("mobilesocial-session", Context.MODE_PRIVATE).getString("mapp_access_token", null));
    }

    // ---- buying chips

    @Test
    public void phoneBillPaymentStaysUnpaid() throws Exception {
        onlineMenu(WeldariaServer.addUser("ann", "secret", "ann@example.com"));
        long chips = app().getCurrentUser().offlineChips;
        GetChips getChips = Screens.build(GetChips.class).setup().get();
        // The phone-bill option shows ShowBackImage, then the payment fails with no gold status
        // and no chip change.
        click(getChips, R.id.Fortumo_Option);
        started(ShowBackImage.class);
        assertAlert(getChips.getString(R.string.your_payment_has_failed_please_try_again_later_));
        assertFalse(app().goldMember);
        assertEquals(chips, app().getCurrentUser().offlineChips);

        click(getChips, R.id.Paypal);
        // PayPal is started with a price of 2 dollars, and the payment screen then reports the
        // same failure.
        Intent paypal = started(PaypalProcess.class);
        assertEquals("2", paypal.getStringExtra("priceDollars"));
        Screens.build(PaypalProcess.class, paypal).setup();
        assertAlert(getChips.getString(R.string.your_payment_has_failed_please_try_again_later_));
    }

    // ---- help, about, like, share, rate

    @Test
    public void pagesAndLinks() throws Exception {
        Like like = Screens.build(Like.class).setup().get();
        click(like, R.id.post_button);
        // The like button opens the app's market page.
        assertEquals("market://details?id=eu.weldaria.games", shadowOf(like).getNextStartedActivity().getDataString());

        About about = Screens.build(About.class).setup().get();
        android.widget.LinearLayout content = about.findViewById(R.id.about_view);
        // The about page has 14 views; view 3 ends with the version name, and tapping view 11
        // opens the terms page.
        assertEquals(14, content.getChildCount());
        assertTrue(((TextView) content.getChildAt(3)).getText().toString().endsWith(app().versionName));
        tap(content.getChildAt(11));
        assertEquals("http://games.example/mobsocial/terms.jsp", shadowOf(about).getNextStartedActivity().getDataString());

        Help help = Screens.build(Help.class).setup().get();
        assertTrue(((android.widget.LinearLayout) help.findViewById(R.id.help_view)).getChildCount() > 0);

        Game game = onlineMenu(WeldariaServer.addUser("ann", "secret", "ann@example.com"));
        click(game, R.id.Share);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        // Share wraps the market link in a chooser, so the text is read from the chooser's inner
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://market.android.com/details?id=eu.weldaria.games",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        click(game, R.id.market_button);
        assertEquals("market://details?id=eu.weldaria.games", shadowOf(game).getNextStartedActivity().getDataString());
    }

    // ---- level-up and alert screens

    @Test
    public void alertScreensShowTheirTextAndClose() {
        // The level-up alert shows its message and closes on continue.
        Intent levelUp = new Intent().putExtra("alert_message", "Level 10!").putExtra("mode", "1");
        NextLevelAlert next = Screens.build(NextLevelAlert.class, levelUp).setup().get();
        assertEquals("Level 10!", ((TextView) next.findViewById(R.id.tv)).getText().toString());
        click(next, R.id.continue_button);
        assertTrue(next.isFinishing());

        // An alert code the screen does not know leaves the text empty.
        ShowAlert unknownCode = Screens.build(ShowAlert.class, new Intent().putExtra("alert_code", "no_such_code")).setup().get();
        assertEquals("", ((TextView) unknownCode.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void bonusScreenClosesByItselfUnlessTouched() throws Exception {
        Bonus bonus = Screens.build(Bonus.class).setup().get();
        // With the countdown at 0, the thread's run is called directly on the test thread, so the
        // screen closes without waiting.
        bonus.countdownMillis = 0;
        new BonusCountdownThread(bonus).run();
        assertTrue(bonus.isFinishing());
        Bonus1000 touched = Screens.build(Bonus1000.class).setup().get();
        touched.countdownMillis = 0;
        // A touch before the countdown ends keeps Bonus1000 open.
        touched.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        new Bonus1000CountdownThread(touched).run();
        assertFalse(touched.isFinishing());
    }

    // ---- sounds

    @Test
    public void everySoundNameTheBoardsUsePlays() {
        // Plays each sound constant the boards use; the test passes if none of them throws.
        for (int sound : new int[] {GameApp.SOUND_BET, GameApp.SOUND_ERROR, GameApp.errorSound, GameApp.soundCard,
                GameApp.soundChips, GameApp.soundFlipCard, GameApp.soundStars, GameApp.soundAlert, GameApp.soundChat})
            app().playSound(sound);
    }
}
