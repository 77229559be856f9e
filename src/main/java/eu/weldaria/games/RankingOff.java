/*
 * Shows the offline leaderboard. onCreate reads the device's ANDROID_ID into udid and wires the
 * all, paging and save-name buttons to listeners built with this activity. It then picks a panel
 * from GameApp's offline user. With id -1 the name-entry panel is shown and nothing is loaded;
 * otherwise a RankingOffLoadRunnable is run and the score panel is shown. The static populateList
 * parses a response into rankingItems and totalCount and updates the paging buttons of the
 * activity passed to it.
 */
package eu.weldaria.games;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.weldaria.games.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Vector;

public class RankingOff extends ListActivity {

	public static int filterAll = 0;
	public static int filterFriends = 1;
	public static int filterAllPoints = 2;
	private static int stateHidden = 0;
	private static int stateShown = 1;
	public static int defaultSort = 0;
	private static int sortByPoints = 1;
	Button prevButton;
	Button nextButton;
	private Button allButton;
	RankingOffAdapter rankingAdapter;

	TextView totalRankingsView;
	LinearLayout scoreContainer;
	LinearLayout profileOptionsName;

	EditText profileNameEdit;
	private Button saveNameButton;
	GameApp gameApp;

	public int currentPage = 1;
	public int pageSize = 20;

	/**
	 * These fields have package visibility, so the static populateList and other classes in the
	 * package can update them.
	 */
	long totalCount = 0;
	ArrayList rankingItems = null;
	public int selectedSort = defaultSort;

	private int sortState = stateHidden;

	/**
	 * Holds the ANDROID_ID read in onCreate.
	 */
	String udid = null;

	// Parses the "|"-separated ranking response and refreshes the list and paging buttons
	static void populateList(RankingOff off, String txt) {
		// Takes the activity as an argument instead of using this. Records are handled as in the
		// online ranking screen, but rows have four fields and no exception is caught here, so a
		// malformed number propagates to the caller.
		String logMsg = "...........(populateList)............:" + txt;
		off.rankingItems.clear();
		Vector v = NumberFormatter.split(txt, "|");
		int k = 1;
		for (int vIndex = 0; vIndex < v.size(); vIndex++) {
			String rawLine = (String) v.elementAt(vIndex);
			if (rawLine.length() > 1 && rawLine.startsWith("total:")) {
				off.totalCount = new Long(rawLine.substring(6, rawLine.length()));
				off.totalRankingsView.setText(off.totalCount + " "
						+ off.getString(R.string._total));
				String msg = "list_ranking is populated............"
						+ off.totalCount;
			} else if (rawLine.length() > 1 && rawLine.startsWith("me:")) {
				// Rows after a me:N record are numbered from N.
				k = new Integer(rawLine.substring(3, rawLine.length()));
			} else if (rawLine.length() > 1) {
				Vector vv = NumberFormatter.split(rawLine, ",");

				// The rank is (currentPage-1)*pageSize + k; for example, page 3 with k 4 gives 44.
				// Field 0 is passed as text, and fields 1 to 3 as Long, Integer and Long.
				RankingOffItem ri = new RankingOffItem(off,
						((off.currentPage - 1) * off.pageSize) + k,
						(String) vv.elementAt(0), new Long(
								(String) vv.elementAt(1)), new Integer(
								(String) vv.elementAt(2)), new Long(
								(String) vv.elementAt(3)));
				k++;
				off.rankingItems.add(ri);
			}
		}
		// The paging rule matches the online screen: Next hides once currentPage*pageSize reaches
		// totalCount, and Previous hides on page 1.
		off.rankingAdapter.notifyDataSetChanged();

		off.setSelection(0);

		if (off.nextButton != null) {
			if ((long) off.currentPage * off.pageSize >= off.totalCount) {
				off.nextButton.setVisibility(View.INVISIBLE);
			} else {
				off.nextButton.setVisibility(View.VISIBLE);
			}
		}

		if (off.prevButton != null) {
			if (off.currentPage == 1) {
				off.prevButton.setVisibility(View.INVISIBLE);
			} else {
				off.prevButton.setVisibility(View.VISIBLE);
			}
		}
	}

	final public void showMessage(String msg) {
		Intent intent = new Intent(getApplicationContext(), ShowAlert.class);
		intent.putExtra("alert_message", msg);
		intent.putExtra("mode", "1");
		startActivity(intent);
	}

	final Handler handler = new RankingOffHandler(this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		System.gc();

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The udid comes from Settings.Secure.ANDROID_ID.
		udid = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		String msg = "--------->>udid:" + udid;

		setContentView(R.layout.ranking_off);
		gameApp = ((GameApp) getApplication());

		// The input method manager is handed to the save-name listener.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// The list and adapter are created before any load runs, because populateList clears and
		// notifies them.
		rankingItems = new ArrayList();
		rankingAdapter = new RankingOffAdapter(this,this,rankingItems);

		scoreContainer = (LinearLayout) findViewById(R.id.score_container);
		totalRankingsView = (TextView) findViewById(R.id.total_rankings);
		profileOptionsName = (LinearLayout) findViewById(R.id.profile_options_name);
		profileNameEdit = (EditText) findViewById(R.id.profile_name_edit);
		saveNameButton = (Button) findViewById(R.id.profile_options_name_save_btn);

		allButton = (Button) findViewById(R.id.all);
		allButton.setOnClickListener(new RankingOffAllClickListener(this));

		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(new RankingOffNextClickListener(this));
		prevButton = (Button) findViewById(R.id.prev);
		prevButton.setOnClickListener(new RankingOffPrevClickListener(this));

		saveNameButton.setOnClickListener(new RankingOffSaveNameClickListener(this, imm));

		// For an offline user id of -1, the score container is removed and the name-entry layout
		// is shown; no load is started.
		if (gameApp.getOfflineUser().id == -1) {
			scoreContainer.setVisibility(View.GONE);
			profileOptionsName.setVisibility(View.VISIBLE);
		} else {

			// onCreate runs on the UI thread, so runOnUiThread executes the runnable at once,
			// before the visibility changes below and before the adapter is attached.
			runOnUiThread(new RankingOffLoadRunnable(this));

			scoreContainer.setVisibility(View.VISIBLE);
			profileOptionsName.setVisibility(View.GONE);
		}

		setListAdapter(rankingAdapter);

	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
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
