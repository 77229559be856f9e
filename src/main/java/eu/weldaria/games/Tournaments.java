/*
 * An Android list screen that shows tournament challenges and opens related screens through click
 * listeners and posted runnables. onCreate first checks that an online or offline user exists,
 * then binds the views and builds two lists with an adapter over each. It reads optional opponent
 * extras from the intent to choose what to run first, and it shows a one-time introduction dialog.
 * parseChallenges turns a server reply string into list entries and refreshes both adapters.
 * onActivityResult either passes certain result codes back to the caller or reloads the list.
 */
package eu.weldaria.games;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.weldaria.games.utils.ChipBuffer;
import eu.weldaria.games.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class Tournaments extends ListActivity {
	int opponentLevelValue;
	long opponentScoreValue;
	long opponentExperience;
	String opponentName;
	int optionIndex;
	HashMap cache;
	Display display;
	public ChipBuffer buffer;
	ChallengeAdapter challengeAdapter;
	PendingAdapter pendingAdapter;
	private Handler handler;
	static int STATE_IDLE = 0;
	static int STATE_ACTIVE = 1;
	private TextView onlineUsers;
	private Button earnChipsButton;
	GameApp app;
	/**
	 * Every parsed challenge; onCreate gives this same list object to ChallengeAdapter, so
	 * parseChallenges refills it in place with clear and add and then notifies the adapter.
	 */
	private ArrayList challenges = null;
	/**
	 * The subset of challenges whose status is 2, shared in the same way with PendingAdapter.
	 */
	private ArrayList pendingChallenges = null;
	int refreshCount = 0;
	final Handler uiHandler = new UiHandler(this);
	long opponentUserId;
	FrameLayout challengeContainer;
	TextView challengeText;
	TextView challengeTitle;
	TextView challengeTextNote;
	private Button cancelButton;
	private Button createButton;
	Button openButton;
	boolean busy;
	ImageView opponentPicture;
	FrameLayout challengeShowContainer;
	TextView showTitle;
	TextView showText;
	TextView showTextNote;
	Button leftShowButton;
	Button rightShowButton;
	ImageView opponentShowPicture;
	private Button showAcceptButton;
	private Button showRejectButton;
	private Button showCloseButton;
	LinearLayout showOpenContainer;

	TextView challengesCount;
	TextView opponentLevel;
	TextView opponentScore;
	TextView opponentToursWon;

	/**
	 * The reply holds entries separated by '|', and each challenge entry holds eight
	 * comma-separated numbers. Both lists are cleared first, so on failure they keep only the
	 * entries added before the bad one. Both adapters are still notified, and false is returned.
	 */
	final boolean parseChallenges(String reply) {
		try {
			challenges.clear();
			pendingChallenges.clear();
			Vector v = NumberFormatter.tokenize(reply, "|");

			for (int i = 0; i < v.size(); i++) {
				// Entries of one character or less are skipped, such as the empty piece left by a
				// trailing separator.
				if (((String) v.elementAt(i)).length() > 1) {
					// an entry starting with 'q' carries the online users text
					if (((String) v.elementAt(i)).charAt(0) == 'q') {
						// substring(2) drops the leading 'q' and the character after it, so an
						// entry "qX25" shows "25".
						onlineUsers.setText(((String) v.elementAt(i))
								.substring(2, ((String) v.elementAt(i))
										.length()));
						continue;
					}

					// parse one challenge
					Vector challengeVector = NumberFormatter.tokenize(
							(String) v.elementAt(i), ",");

					// The constructor takes the fields in order as Long, Long, Long, Integer,
					// Long, Long, Integer, Integer. An entry with fewer than eight fields makes
					// elementAt throw, and a non-numeric field makes the Long or Integer
					// constructor throw. The catch below handles both.
					ChallengeItem challenge = new ChallengeItem(Tournaments.this,
							new Long((String) challengeVector.elementAt(0)),
							new Long((String) challengeVector.elementAt(1)),
							new Long((String) challengeVector.elementAt(2)),
							new Integer((String) challengeVector.elementAt(3)),
							new Long((String) challengeVector.elementAt(4)),
							new Long((String) challengeVector.elementAt(5)),
							new Integer((String) challengeVector.elementAt(6)),
							new Integer((String) challengeVector.elementAt(7))
					);

					// A status-2 challenge goes into both lists, while every challenge goes into
					// challenges.
					if (challenge.status == 2)
						pendingChallenges.add(challenge);

					challenges.add(challenge);
				}

			}

			challengeAdapter.notifyDataSetChanged();
			pendingAdapter.notifyDataSetChanged();
			// Scrolls the list back to its first row after the refill.
			this.setSelection(0);
		} catch (Exception e) {
			challengeAdapter.notifyDataSetChanged();
			pendingAdapter.notifyDataSetChanged();
			return false;
		}

		// The result is true only when parsing finished.
		return true;
	}

	/**
	 * Result codes 121 and 148 are copied into this activity's own result before finishing, so
	 * they travel on to whoever started this screen. Code 151 restores the main adapter and posts
	 * ReloadRunnable. Any other code restores the adapter and posts RefreshRunnable and then
	 * UpdateRunnable.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String s = "................(onActivityResult:Tournaments:requestCode)................................................";
		String z = "................(onActivityResult:Tournaments:resultCode)................................................";
		s += requestCode;
		z += resultCode;

		if (resultCode == 121) {
			setResult(121, new Intent());
			finish();
		} else if (resultCode == 148) {
			setResult(148, new Intent());
			finish();
		} else if (resultCode == 151) {
			this.setListAdapter(challengeAdapter);
			runOnUiThread(new ReloadRunnable(this));
		} else {
			this.setListAdapter(challengeAdapter);
			runOnUiThread(new RefreshRunnable(this));
			runOnUiThread(new UpdateRunnable(this));
		}
	}

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// remove title bar
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView is called, which is why this
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		System.gc();
		setContentView(R.layout.tournaments);

		// get the player object from memory
		app = ((GameApp) getApplication());

		// With no user of either kind, the screen ends at once with code 121 and binds no views or
		// listeners. This is the same code that onActivityResult forwards.
		if (app.getCurrentUser() == null && app.getOfflineUser() == null) {
			this.setResult(121, new Intent());
			this.finish();
		} else {
			// get users screen dimensions
			display = getWindowManager().getDefaultDisplay();

			onlineUsers = (TextView) findViewById(R.id.online_tour_users);
			earnChipsButton = (Button) findViewById(R.id.earn_chips_btn);

			// create challenge view

			// main controls
			challengeContainer = (FrameLayout) findViewById(R.id.challenge_container);
			// These controls make up the panel for creating a challenge; the challenge_show views
			// below belong to the panel for viewing one.
			challengeText = (TextView) findViewById(R.id.challenge_text);
			challengeTitle = (TextView) findViewById(R.id.challenge_title);
			challengeTextNote = (TextView) findViewById(R.id.challenge_text_note);
			cancelButton = (Button) findViewById(R.id.challenge_cancel);
			createButton = (Button) findViewById(R.id.challenge_create);
			openButton = (Button) findViewById(R.id.challenge_open);

			opponentPicture = (ImageView) findViewById(R.id.opponent_profile_picture);
			opponentShowPicture = (ImageView) findViewById(R.id.opponent_show_profile_picture);

			challengeShowContainer = (FrameLayout) findViewById(R.id.challenge_show_container);
			showTitle = (TextView) findViewById(R.id.challenge_show_title);
			showText = (TextView) findViewById(R.id.challenge_show_text);
			showTextNote = (TextView) findViewById(R.id.challenge_show_text_note);
			leftShowButton = (Button) findViewById(R.id.left_challenge_show_btn);
			rightShowButton = (Button) findViewById(R.id.right_challenge_show_btn);
			showAcceptButton = (Button) findViewById(R.id.challenge_show_accept);
			showRejectButton = (Button) findViewById(R.id.challenge_show_reject);
			showCloseButton = (Button) findViewById(R.id.challenge_show_close);

			opponentLevel = (TextView) findViewById(R.id.opponent_level);
			opponentScore = (TextView) findViewById(R.id.opponent_score);
			opponentToursWon = (TextView) findViewById(R.id.opponent_tour_won);

			showOpenContainer = (LinearLayout) findViewById(R.id.challenge_show_open_container);
			challengesCount = (TextView) findViewById(R.id.challenges_nbr);

			busy = false;

			buffer = new ChipBuffer(5);

			// This map and the ChipBuffer above are only created here.
			cache = new HashMap();

			// create lists
			challenges = new ArrayList();
			pendingChallenges = new ArrayList();

			// create adapters
			pendingAdapter = new PendingAdapter(this, this, pendingChallenges);
			challengeAdapter = new ChallengeAdapter(this, this, challenges);

			// set data source
			setListAdapter(challengeAdapter);

			// Get some parameters
			Bundle b = getIntent().getExtras();
			// opponentUserId is assigned inside the test. A missing "op_user_id" key yields 0,
			// which is not -1, so any extras bundle without it still takes the opponent branch.
			// Only a missing bundle or an explicit -1 leads to loading the list.
			if (b != null && (opponentUserId = b.getLong("op_user_id", 0)) != -1) {
				opponentExperience = b.getLong("op_experience", 0);
				opponentScoreValue = b.getLong("op_score", 0);
				opponentLevelValue = b.getInt("op_level", 0);
				opponentName = b.getString("op_name");
				// The opponent fields are filled before OpponentRunnable is posted, so it can read
				// them.
				runOnUiThread(new OpponentRunnable(this));
			} else {
				runOnUiThread(new LoadRunnable(this));
				runOnUiThread(new EmptyStateRunnable(this));
			}

			handler = new Handler();

			// The flag is set in memory and stored under "first_time_tour" before the dialog
			// appears, so the introduction is shown only while the flag is false.
			if (!app.firstTimeTour) {
				app.firstTimeTour = true;
				app.saveBoolean("first_time_tour", true);
				AlertDialog alert = new AlertDialog.Builder(Tournaments.this)
						.create();
				alert.setTitle(getString(R.string.new_tournament_mode_has_been_added_));
				alert.setMessage(getString(R.string.elite_players_are_now_able_compete_their_betting_skills_tournaments_require_a_certain_amount_of_chips_as_an_entrance_fee_and_offer_respectably_high_prizes_to_the_players_with_the_highest_score_after_a_fixed_number_of_rounds_take_your_chances_and_play_against_the_top_players_));
				alert.setButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								alert.dismiss();
							}
						});

				// show alert
				alert.show();
			}

			// Every listener receives this activity, through which it reaches the shared fields
			// and views.
			earnChipsButton.setOnClickListener(new EarnChipsClickListener(this));
			cancelButton.setOnClickListener(new CancelClickListener(this));
			createButton.setOnClickListener(new CreateClickListener(this));
			openButton.setOnClickListener(new OpenClickListener(this));

			leftShowButton.setOnClickListener(new LeftShowClickListener(this));
			rightShowButton.setOnClickListener(new RightShowClickListener(this));
			showAcceptButton.setOnClickListener(new AcceptClickListener(this));
			showRejectButton.setOnClickListener(new RejectClickListener(this));
			showCloseButton.setOnClickListener(new CloseClickListener(this));
		}
	}

	/**
	 * Requests a garbage collection and then hands teardown to the superclass.
	 */
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

}
