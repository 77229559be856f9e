/*
 * Shows the online leaderboard. At creation it finishes with result code 121 when GameApp holds
 * neither an access code nor a token. Otherwise it starts a RankingPictureLoader tied to a
 * RankingHandler, builds a RankingAdapter over rankingItems, and wires the filter, paging, profile
 * and friend buttons to listeners built with this activity. It then fills the list from the txt
 * extra through populateList. currentPage, pageSize and totalCount are shared state: populateList
 * reads them to number rows and to toggle the paging buttons. Tapping a row starts a
 * UserProfileTask, and onDestroy stops the loader.
 */
package eu.weldaria.games;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import eu.weldaria.games.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Vector;

public class Ranking extends ListActivity {

	/**
	 * Filter and sort values are plain ints; sortByRank and sortByPoints both hold 1, so a stored
	 * value alone does not say which of those two was meant.
	 */
	public static int filterAll = 0;
	public static int filterFriends = 1;
	private static int defaultSort = 0;
	public static int sortByRank = 1;
	public static int initialRank = 0;
	public static int sortByPoints = 1;
	TextView totalRoundsView;
	TextView avgBetView;
	Button addFriendButton;
	Button removeFriendButton;
	long lastEntryId;
	GameApp gameApp;
	private Button prevButton;
	private Button nextButton;
	private Button allButton;
	private Button friendsButton;
	RankingAdapter rankingAdapter;
	private Drawable background;
	private TextView totalRankingsView;
	FrameLayout userProfileLayout;
	private Button profileCloseButton;
	ImageView profilePictureView;
	ImageView goldPictureView;
	TextView profileNameView;
	TextView winsView;
	TextView lossesView;
	/**
	 * currentPage counts from 1. With pageSize 20, page 3 with k starting at 1 numbers its rows 41
	 * to 60.
	 */
	public int currentPage = 1;
	public int pageSize = 20;
	RankingPictureLoader pictureLoader = null;

	/**
	 * Set from the server's total: record; populateList compares it with currentPage * pageSize to
	 * decide whether a further page exists.
	 */
	private long totalCount = 0;
	private ArrayList rankingItems = null;
	public int startRank = initialRank;
	public int selectedSort = defaultSort;
	private AdView adView = null;

	private Button unusedButton = null;

	/**
	 * Parses a response of records joined by '|'. A total: record sets totalCount and the count
	 * label. A me: record resets the running row number k. Every other record longer than one
	 * character is split on ',' into eight fields for a RankingItem. Any exception ends parsing,
	 * and the rows added before it are kept.
	 */
	final void populateList(String txt) {
		// The previous page's rows are dropped before parsing, so only this response is listed.
		rankingItems.clear();
		Vector v = NumberFormatter.split(txt, "|");

		int vIndex = 0;
		try {
			int k = 1;
			while (vIndex < v.size()) {
				String rawLine = (String) v.elementAt(vIndex);
				if (rawLine.length() > 1 && rawLine.startsWith("total:")) {
					totalCount = new Long(rawLine.substring(6, rawLine.length()));
					totalRankingsView.setText(totalCount + " "
							+ getString(R.string._total));
					String msg = "list_ranking is populated............"
							+ totalCount;
				} else if (rawLine.length() > 1 && rawLine.startsWith("me:")) {
					// Rows after this record are numbered from the given value; for example, me:5
					// on page 2 makes the next row's rank (2-1)*20+5 = 25.
					k = new Integer(rawLine.substring(3,
							rawLine.length()));
					String msg = "list_ranking is populated....and starting from........"
							+ k;
				} else if (rawLine.length() > 1) {
					Vector vv = NumberFormatter.split((String) v.elementAt(vIndex),
							",");

					// Constructor arguments: field 0 as the id, the rank computed from page and k,
					// an empty string, field 1 as text, then fields 2 to 7 as Long, Integer, Long,
					// Integer, Long, Long. A missing field or a non-numeric value throws and ends
					// the loop.
					RankingItem ri = new RankingItem(new Long((String) vv
							.elementAt(0)), (((currentPage - 1) * pageSize)) + k, "",
							(String) vv.elementAt(1), new Long(
									(String) vv.elementAt(2)), new Integer(
									(String) vv.elementAt(3)),

							new Long((String) vv.elementAt(4)), new Integer(
									(String) vv.elementAt(5)), new Long(
									(String) vv.elementAt(6)), new Long(
									(String) vv.elementAt(7)));

					rankingItems.add(ri);

					k++;
				}

				vIndex++;
			}
		} catch (Exception e) {
		}
		// The adapter is refreshed, the list scrolls to the top, and the profile overlay is
		// hidden, all after parsing finishes.
		rankingAdapter.notifyDataSetChanged();

		setSelection(0);

		userProfileLayout.setVisibility(View.INVISIBLE);

		if (nextButton != null) {
			// Casting to long keeps the product from int overflow. Example: page 2 with totalCount
			// 45 gives 40 < 45, so Next stays visible; page 3 gives 60 >= 45, which hides it.
			if ((long) currentPage * pageSize >= totalCount) {
				nextButton.setVisibility(View.INVISIBLE);
			} else {
				nextButton.setVisibility(View.VISIBLE);
			}
		}

		if (prevButton != null) {
			// Previous is hidden only on the first page.
			if (currentPage == 1) {
				prevButton.setVisibility(View.INVISIBLE);
			} else {
				prevButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Created with this activity when the object is constructed; onCreate hands it to the picture
	 * loader.
	 */
	private Handler handler = new RankingHandler(this);

	/**
	 * Passes the text as alert_message, so ShowAlert displays it as given instead of looking up a
	 * code; mode is set to "1".
	 */
	public final void showMessage(String msg) {
		Intent intent = new Intent(getApplicationContext(), ShowAlert.class);
		intent.putExtra("alert_message", msg);
		intent.putExtra("mode", "1");
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		System.gc();
		setContentView(R.layout.ranking);
		gameApp = ((GameApp) getApplication());

		// With neither credential the screen finishes with result code 121 before any view or
		// loader is set up.
		if ((gameApp.mappAccessCode == null && gameApp.fbAccessToken == null)) {
			setResult(121, new Intent());
			finish();
		} else {
			Bundle extras = getIntent().getExtras();
			// The starting intent must carry extras with the ranking response under txt.
			String txt = extras.getString("txt");

			background = getResources().getDrawable(R.drawable.pic_ranking);
			// Picture width in pixels depends on density: 100 at 1.5, 75 at 1.0, and 50 for every
			// other value.
			int pictureWidth = 50;
			if (gameApp.screenDensity == 1.5) {
				pictureWidth = 100;
			} else if (gameApp.screenDensity == 1) {
				pictureWidth = 75;
			}
			pictureLoader = new RankingPictureLoader(this,
					handler, background, pictureWidth);
			pictureLoader.start();

			// The list and adapter must exist before populateList runs, because it clears the list
			// and notifies the adapter.
			rankingItems = new ArrayList();
			rankingAdapter = new RankingAdapter(this,this,rankingItems);

			userProfileLayout = (FrameLayout) findViewById(R.id.user_profile);
			profilePictureView = (ImageView) findViewById(R.id.user_profile_picture);
			goldPictureView = (ImageView) findViewById(R.id.profile_gold_picture);
			
			totalRankingsView = (TextView) findViewById(R.id.total_rankings);
			profileNameView = (TextView) findViewById(R.id.profile_name);
			winsView = (TextView) findViewById(R.id.wins);
			lossesView = (TextView) findViewById(R.id.loses);
			totalRoundsView = (TextView) findViewById(R.id.total_rounds);
			avgBetView = (TextView) findViewById(R.id.avg_bet);

			profileCloseButton = (Button) findViewById(R.id.profile_close);
			profileCloseButton.setOnClickListener(new ProfileCloseClickListener(this));

			addFriendButton = (Button) findViewById(R.id.add_friend);
			addFriendButton.setOnClickListener(new AddFriendClickListener(this));
			
			removeFriendButton = (Button) findViewById(R.id.remove_friend);
			removeFriendButton.setOnClickListener(new RemoveFriendClickListener(this));
			
			allButton = (Button) findViewById(R.id.all);
			allButton.setOnClickListener(new RankingAllClickListener(this));
			
			friendsButton = (Button) findViewById(R.id.friends);
			friendsButton.setOnClickListener(new RankingFriendsClickListener(this));

			nextButton = (Button) findViewById(R.id.next);
			nextButton.setOnClickListener(new RankingNextClickListener(this));
			prevButton = (Button) findViewById(R.id.prev);
			prevButton.setOnClickListener(new RankingPrevClickListener(this));

			// The list is filled before the adapter is attached, so the first layout already shows
			// the parsed rows.
			populateList(txt);
			setListAdapter(rankingAdapter);
			setSelection(0);

		}

	}

	@Override
	protected void onDestroy() {
		// The loader is null when onCreate finished early for lack of credentials.
		if (pictureLoader != null) {
			pictureLoader.destroy();
		}
		background = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String selection = getListAdapter().getItem(position)
				.toString();

		// Items returned by the adapter are RankingItem objects; the tapped row's id chooses the
		// profile to load.
		long userId = ((RankingItem) getListAdapter().getItem(position))
				.id;

		new UserProfileTask(this, userId, this).execute();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
