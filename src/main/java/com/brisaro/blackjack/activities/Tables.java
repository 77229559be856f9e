/*
 * Shows the live blackjack tables, lets the player sort them by column, and joins a chosen table
 * by starting GameBoard. loadTables runs on the base executor: it refreshes the profile, fetches
 * the tables from the current game server, and then on the UI thread orders them around the
 * player's zone with arrangeTables before filling TablesAdapter. A table can be joined by tapping
 * a row, by the Join button (the server picks the table), by an id passed in the launch intent, or
 * by an id returned from GameBoard. Every path except the intent one looks the table up in the
 * adapter's id map, which arrangeTables fills. Row taps and intent joins first check the player's
 * level or chips against each zone and show a store dialog when that check fails.
 */
package com.brisaro.blackjack.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.graphics.Table;
import com.brisaro.blackjack.responses.MainResponse_9;
import com.brisaro.blackjack.responses.TableResponse_9;
import com.brisaro.blackjack.responses.TablesResponse_9;
import com.brisaro.blackjack.responses.TablesResponse_9.TablesResponse_9Code;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.BaseActivity;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.interfaces.GeneralMessageDialogListener;
import com.brisaro.blackjack.requests.GetBlackjackTablesRequest;
import com.brisaro.blackjack.requests.PlayLiveBlackJackRequest;
import com.brisaro.common.util.Log;
import unnamed.TablesAdapter;

public class Tables extends BaseActivity {
	private static String TAG = "TABLES";

	/*
	 * ########################################### ## ZONE ##### ###########################################
	 */
	enum ZONE {
		/**
		 * getZoneInt yields 1 to 5 in declaration order; arrangeTables compares it directly with
		 * each table's zone number, and updateZoneIcon picks the constant from the player's level.
		 */
		IRON(1), BRONZE(2), SILVER(3), GOLD(4), PLATINUM(5);
		int value;

		private ZONE(int value) {
			this.value = value;
		}

		int getZoneInt() {
			return value;
		}
	}

	/**
	 * The player's zone, derived from level by updateZoneIcon; it starts as IRON in onCreate and
	 * is recomputed each time arrangeTables runs.
	 */
	private ZONE zone;
	private ImageView zoneIcon;

	/*
	 * ########################################### ## SORT ##### ###########################################
	 */
	enum SortBy {
		TABLE_ASC, TABLE_DESC, PLAYERS_ASC, PLAYERS_DESC, BUY_IN_ASC, BUY_IN_DESC, ZONE_ASC, ZONE_DESC
	}

	/*
	 * ########################################### ## RESOURCES ##### ###########################################
	 */
	private Context context;

	/**
	 * The last applied column sort, null until the first header tap; the header listeners compare
	 * against it so a second tap on the same column flips ascending to descending.
	 */
	private SortBy sortBy;
	private MyTextView tableHeader;
	private MyTextView playersHeader;
	private MyTextView buyInHeader;
	private MyTextView zoneHeader;

	private ListView tablesList;
	/**
	 * Holds both the displayed list (getItems/setItems) and the id-keyed tables map that the join
	 * paths read; it is set to null in onDestroy so late callbacks that check it skip their work.
	 */
	private TablesAdapter tablesAdapter;

	/*
	 * ########################################### ## OVERRIDE METHODS #####
	 * ###########################################
	 */
	@Override
	public boolean isPaymentActivity() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Without a ready application the screen closes at once and none of the views or listeners
		// below are set up.
		if (!GameApp.isReady()) {
			this.finish();
		}
		else {

			context = this;

			this.overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);

			///////////////////////////////
			setContentView(R.layout.layout_tables);
			///////////////////////////////

			// zone icon
			zone = ZONE.IRON;
			// zoneIcon has to be bound before updateZoneIcon runs, because that method writes its
			// drawable and reads the player's level from GameApp's mainResponse.
			zoneIcon = (ImageView) this.findViewById(R.id.imageView_zone);
			updateZoneIcon();

			CommonApplication.getInstance().setActiveFlag(true);

			// interstitial
			if (CommonApplication.getInstance().mainResponse.eligible_for_interstitial == 1) {
				// Set up only when the profile marks the player eligible for interstitials;
				// interstitialRequestAndShowNow is called later from loadTables.
				initUnityAds();
			}

			// The chips-offer button, the chips text, the close button and the back button all
			// just finish this activity.
			findViewById(R.id.button_chips_offer).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Tables.this.finish();
				}
			});
			findViewById(R.id.textView_currentChipsTxt).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Tables.this.finish();
				}
			});
			((ImageButton) findViewById(R.id.ib_closewindow)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Tables.this.finish();
				}
			});

			// left down button
			MyButton cancelButton = ((MyButton) findViewById(R.id.button_Back));
			cancelButton.setText("\u25c0 " + getString(R.string.common_back));
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Tables.this.finish();
				}
			});

			// join button
			((MyButton) findViewById(R.id.button_Join)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The server chooses the table; the request runs on the base executor so the
					// network call stays off the UI thread.
					Tables.this.executor.submit(new JoinFirstTableTask());
				}
			});

			// sort listeners
			tableHeader = (MyTextView) findViewById(R.id.textView_settings);
			playersHeader = (MyTextView) findViewById(R.id.textView_window);
			buyInHeader = (MyTextView) findViewById(R.id.textView_Cancel);
			zoneHeader = (MyTextView) findViewById(R.id.textView_Join);

			// Each header tap sorts by its column, ascending unless that column is already
			// ascending. For example, tapping buy-in three times gives BUY_IN_ASC, BUY_IN_DESC,
			// then BUY_IN_ASC.
			tableHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sortTables((sortBy == SortBy.TABLE_ASC) ? SortBy.TABLE_DESC : SortBy.TABLE_ASC);
				}
			});

			playersHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sortTables((sortBy == SortBy.PLAYERS_ASC) ? SortBy.PLAYERS_DESC : SortBy.PLAYERS_ASC);
				}
			});

			buyInHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sortTables((sortBy == SortBy.BUY_IN_ASC) ? SortBy.BUY_IN_DESC : SortBy.BUY_IN_ASC);
				}
			});

			zoneHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sortTables((sortBy == SortBy.ZONE_ASC) ? SortBy.ZONE_DESC : SortBy.ZONE_ASC);
				}
			});

			tablesList = (ListView) findViewById(R.id.tablesMultiListView);
			// The adapter is attached to tablesList only after the first successful load in
			// loadTables.
			tablesAdapter = new TablesAdapter(context);

			// server call
			loadTables(false, false);

			// join a table passed in the launching intent
			Bundle extras = getIntent().getExtras();
			// Runs right after the load is queued and does not wait for it, because this path
			// builds the GameBoard intent from the extras rather than from the adapter's map.
			joinTableFromIntent(extras);
		}
	}

	// called from onCreate():
	private void joinTableFromIntent(Bundle extras) {
		// An id of -1, the default when the key is missing, means no table was requested, so
		// nothing happens. Other numeric extras default to 0 when absent, and maxBuyIn falls back
		// to minBuyIn.
		if (extras != null) {
			long tableId = extras.getLong("id", -1);
			if (tableId != -1) {
				long minBuyIn = extras.getLong("minBuyIn");
				int seatsPlaying = extras.getInt("seatsPlaying");
				int seats = extras.getInt("seats");
				int zone = extras.getInt("zone");
				// allow == 1 admits the player to zones 2 to 5 regardless of level and chips. Zone
				// 1 is open to everyone, and a zone number outside 1 to 5 leaves allowEntering
				// false without showing a dialog.
				int allow = extras.getInt("allow", 0);

				boolean allowEntering = false;

				// zone checks
				if (zone == 1) {
					allowEntering = true;
				}
				else if (zone == 2) {
					// Without the override, zone 2 needs level 10 or more, or more than 49,999
					// chips. For example, level 5 with 60,000 chips gets in, while level 5 with
					// 40,000 chips sees the store dialog. Zones 3, 4 and 5 use 28/99,999,
					// 118/299,999 and 298/599,999, and these level thresholds match
					// updateZoneIcon.
					if (allow == 1) {
						allowEntering = true;
					}
					else if (GameApp.getInstance().mainResponse != null && (GameApp.getInstance().mainResponse.level >= 10 || GameApp.getInstance().mainResponse.chips > 49999L)) {
						allowEntering = true;
					}
					else {
						showJoinDialog(R.string.message_420);
					}
				}
				else if (zone == 3) {
					if (allow == 1) {
						allowEntering = true;
					}
					else if (GameApp.getInstance().mainResponse != null && (GameApp.getInstance().mainResponse.level >= 28 || GameApp.getInstance().mainResponse.chips > 99999L)) {
						allowEntering = true;
					}
					else {
						showJoinDialog(R.string.message_424);
					}
				}
				else if (zone == 4) {
					if (allow == 1) {
						allowEntering = true;
					}
					else if (GameApp.getInstance().mainResponse != null && (GameApp.getInstance().mainResponse.level >= 118 || GameApp.getInstance().mainResponse.chips > 299999L)) {
						allowEntering = true;
					}
					else {
						showJoinDialog(R.string.message_422);
					}
				}
				else if (zone == 5) {
					if (allow == 1) {
						allowEntering = true;
					}
					else if (GameApp.getInstance().mainResponse != null && (GameApp.getInstance().mainResponse.level >= 298 || GameApp.getInstance().mainResponse.chips > 599999L)) {
						allowEntering = true;
					}
					else {
						showJoinDialog(R.string.message_426);
					}
				}

				// The chosen id is stored on GameApp before GameBoard starts; request code 0 sends
				// GameBoard's result back to onActivityResult.
				if (allowEntering) {
					((GameApp) GameApp.getInstance()).tableId = String.valueOf(tableId);

					// go on with the join:
					try {
						Intent myIntent = new Intent(this, GameBoard.class);
						myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						myIntent.putExtra("id", tableId);
						myIntent.putExtra("minBuyIn", minBuyIn);
						myIntent.putExtra("maxBuyIn", extras.getLong("maxBuyIn", minBuyIn));
						myIntent.putExtra("seatsPlaying", seatsPlaying);
						myIntent.putExtra("seats", seats);
						startActivityForResult(myIntent, 0);
					}
					catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Row tap handler, installed by loadTables after a successful load. It applies the same zone
	 * thresholds as joinTableFromIntent, with no allow override, then resolves the row's id in the
	 * adapter's map to get the Table passed to GameBoard. Any exception is logged and reported
	 * instead of escaping.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				boolean allowEntering = false;
				// Rows are the TableResponse_9 objects that loadTables passed to setItems.
				TableResponse_9 tc = (TableResponse_9) parent.getItemAtPosition(position);

				// zone checks
				switch (tc.zone) {
					case 1:
						allowEntering = true;
						break;
					case 2:
						if (GameApp.getInstance().mainResponse != null && (GameApp.getInstance().mainResponse.level >= 10 || GameApp.getInstance().mainResponse.chips > 49999L)) {
							allowEntering = true;
						}
						else {
							showJoinDialog(R.string.message_420);
						}
						break;
					case 3:
						if (GameApp.getInstance().mainResponse != null && (GameApp.getInstance().mainResponse.level >= 28 || GameApp.getInstance().mainResponse.chips > 99999L)) {
							allowEntering = true;
						}
						else {
							showJoinDialog(R.string.message_424);
						}
						break;
					case 4:
						if (GameApp.getInstance().mainResponse != null && (GameApp.getInstance().mainResponse.level >= 118 || GameApp.getInstance().mainResponse.chips > 299999L)) {
							allowEntering = true;
						}
						else {
							showJoinDialog(R.string.message_422);
						}
						break;
					case 5:
						if (GameApp.getInstance().mainResponse != null && (GameApp.getInstance().mainResponse.level >= 298 || GameApp.getInstance().mainResponse.chips > 599999L)) {
							allowEntering = true;
						}
						else {
							showJoinDialog(R.string.message_426);
						}
						break;
				}

				if (allowEntering) {
					String tableId = String.valueOf(tc.id);

					// If the map is missing, the tap is dropped and a fresh load is started
					// instead.
					if (tablesAdapter.tables == null) {
						Log.error(TAG, "error 1 at tablesAdapter.tables = null");
						loadTables(false, false);
						return;
					}

					Table t = null;
					if (tableId != null) {
						// Keys are the table id as a String, matching putTable in arrangeTables. A
						// row whose id is not in the map joins nothing, although GameApp's tableId
						// is still updated on the next line.
						t = tablesAdapter.tables.get(tableId);
						((GameApp) GameApp.getInstance()).tableId = tableId;
					}
					if (t != null) {

						try {
							Intent myIntent = new Intent(Tables.this, GameBoard.class);
							myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							myIntent.putExtra("id", t.id);
							myIntent.putExtra("minBuyIn", t.minBuyIn);
							myIntent.putExtra("maxBuyIn", t.maxBuyIn);
							myIntent.putExtra("seatsPlaying", t.seatsPlaying);
							myIntent.putExtra("seats", t.seats);
							startActivityForResult(myIntent, 0);
						}
						catch (ActivityNotFoundException e) {
							Log.error(TAG, "lvClickListener::" + e);

							Crashlytics.logException(e);
						}
					}
				}
			}
			catch (Exception e) {
				Log.error(TAG, "lvClickListener::" + e);
				Crashlytics.logException(e);
			}
		}
	};

	/*
	 * ########################################### ## OTHER METHODS #####
	 * ###########################################
	 */
	private void loadTables(final Boolean offerChips, final Boolean showAd) {
		// Refreshes the profile and then fetches the tables, both on the base executor, with UI
		// updates posted through runOnUiThread. offerChips adds an offline chips offer when the
		// player has fewer than 400 chips, and showAd allows an interstitial when the profile asks
		// for one. onActivityResult passes true for both after RESULT_OK; onCreate and the toast
		// reloads pass false.
		Log.debug(TAG, "getBjTables();");

		// server call
		executor.submit(new Runnable() {

			@Override
			public void run() {

				// loader - show
				Tables.this.runOnUiThread(showProgressBarRunnable);

				// created but never started
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(444);
						}
						catch (InterruptedException e) {
						}
					}
				});

				// isFinishing is checked before each network step so a closing screen does not
				// start further requests.
				if (!Tables.this.isFinishing()) {
					GetProfileRequest gpr = new GetProfileRequest(CommonApplication.getInstance().getPreferences().getString(getString(R.string.pref_access_code), null), false, null,
							showAd, true);

					// The first element holds the parsed MainResponse paired with the raw JSON,
					// which is parsed again below as MainResponse_9.
					Pair<Pair<MainResponse, String>, Boolean> gpResult = gpr.call();

					if (gpResult.first != null && gpResult.first.first != null && MainResponse.MainResponseCode.valueOf(gpResult.first.first.code) == MainResponse.MainResponseCode.SUCCESS) {
						// we update
						CommonApplication.getInstance().mainResponse.chips = gpResult.first.first.chips;
						CommonApplication.getInstance().mainResponse.diamonds = gpResult.first.first.diamonds;
						// Replaces the shared static mainResponse with a MainResponse_9 parsed
						// from the raw JSON.
						CommonApplication.mainResponse = CommonApplication.gson.fromJson(gpResult.first.second, MainResponse_9.class);
						if (CommonApplication.mainResponse.game_servers != null && !CommonApplication.mainResponse.game_servers.isEmpty()) {
							CommonApplication.getInstance().setGameServerResponse(CommonApplication.mainResponse.game_servers.get(0));
							// The second server falls back to the first when the list has only one
							// entry. For example, one server sets both to index 0, and three
							// servers set indexes 0 and 1.
							CommonApplication.getInstance().setSecondGameServerResponse(CommonApplication.mainResponse.game_servers.get(CommonApplication.mainResponse.game_servers.size() > 1 ? 1 : 0));
						}
					}

					// The tables request goes to whichever game server is current, which the
					// profile refresh above may just have changed.
					if (!Tables.this.isFinishing()) {
						// get tables
						final Pair<TablesResponse_9, Boolean> c = new GetBlackjackTablesRequest(GameApp.getInstance().mainResponse.access_code, GameApp.getInstance().gameServerResponse.id).call();

						Tables.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Only a SUCCESS code fills the list; the click listener, the
								// chips offer and the interstitial are set up only on this path.
								if (c.first != null && TablesResponse_9Code.valueOf(c.first.code) == TablesResponse_9Code.SUCCESS) {
									// arrangeTables returns null when the screen is finishing or
									// the ordering fails, and in that case the server's unordered
									// list is shown.
									List<TableResponse_9> returnedTables = arrangeTables(c.first.tables);

									if (!Tables.this.isFinishing() && tablesAdapter != null) {
										// else SUCCESS
										if (returnedTables != null) {
											tablesAdapter.setItems(returnedTables);
										}
										else {
											tablesAdapter.setItems(c.first.tables);
										}

										// adapter:
										tablesList.setAdapter(tablesAdapter);
										tablesAdapter.notifyDataSetChanged();

										hideProgressBarRunnable.run();

										// Scrolls back to the top, where arrangeTables places the
										// tables it ranks first.
										tablesList.setSelection(0);
										tablesList.setVisibility(View.VISIBLE);

										// events:
										tablesList.setOnItemClickListener(itemClickListener);

										// offline offers:
										if (offerChips && GameApp.getInstance().mainResponse != null && GameApp.getInstance().mainResponse.chips < 400) {
											if (showOfflineOfferDialog(VirtualGoodType.CHIPS)) {
												CommonApplication.getInstance().showToastShort(Tables.this.getString(R.string.tracking_tables_retention_offline_games_played_only_chips), true);
											}
										}

										// ads:
										try {
											// gpResult.first can be null when the profile call
											// failed; the surrounding catch keeps that exception
											// inside this UI runnable.
											if (showAd && gpResult.first.first.show_popup == Popup.INTERSTITIAL.getId()) {
												interstitialRequestAndShowNow();
											}
										}
										catch (Exception ex) {
											Crashlytics.logException(ex);
										}
									}
								}
								else {
									// loader - hide
									hideProgressBarRunnable.run();

									// A null body is treated as a network failure. Full tables and
									// too few chips each get their own message or offer, and any
									// other code only hides the loader.
									if (c.first == null) {
										showNetworkErrorDialogRunnable.run();
									}
									else {
										switch (TablesResponse_9Code.valueOf(c.first.code)) {
											case ALL_TABLES_ARE_FULL:
												messageDialog.showMessage(R.string.message_372);
												break;

											case NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE:
												executor.submit(handleShowOfflineOfferDialogChips);
												break;

											default:
												break;
										}
									}
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Registers every server table in the adapter's id map, then orders the list around the
	 * player's zone. Partly filled tables come first, split into same, lower and higher zone, with
	 * empty and full tables after them. The headers are reset to plain text here, which removes
	 * any sort arrow, because the result replaces the user's sort. Returns null if the input or
	 * adapter is missing, if the screen starts finishing during the loop, or if anything throws.
	 */
	private List<TableResponse_9> arrangeTables(List<TableResponse_9> allTables) {
		List<TableResponse_9> returnedTables = null;

		try {
			boolean debug = false;

			if (allTables != null && tablesAdapter != null && !this.isFinishing()) {
				tablesAdapter.setPlayerZone(updateZoneIcon());

				tableHeader.setText(R.string.tables_table);
				playersHeader.setText(R.string.common_players);
				buyInHeader.setText(R.string.common_buy_in);
				zoneHeader.setText(R.string.common_zone);

				returnedTables = new ArrayList<TableResponse_9>();

				List<TableResponse_9> semiFullList = new ArrayList<TableResponse_9>();
				List<TableResponse_9> semiFullListGreaterZone = new ArrayList<TableResponse_9>();
				List<TableResponse_9> semiFullListLowerZone = new ArrayList<TableResponse_9>();
				List<TableResponse_9> emptyList = new ArrayList<TableResponse_9>();
				List<TableResponse_9> emptyListSameZone = new ArrayList<TableResponse_9>();
				List<TableResponse_9> fullListSameZone = new ArrayList<TableResponse_9>();
				List<TableResponse_9> fullListGreaterZone = new ArrayList<TableResponse_9>();
				List<TableResponse_9> orphanTable = new ArrayList<TableResponse_9>();

				for (TableResponse_9 t : allTables) {
					if (this.isFinishing()) {
						return null;
					}

					// Every table goes into the map, including any left out of the returned list,
					// so joins by id can still resolve it.
					tablesAdapter.putTable(String.valueOf(t.id), new Table(t.id, t.minBuyIn, t.maxBuyIn, t.seatsPlaying, t.seats));

					int playersFree = t.seats - t.seatsPlaying; // number of free seats at the current table
					// A free-seat count above 0 and below seats means the table is partly filled.
					// With player zone 3, a zone 2 table with 6 seats and 2 playing has 4 free and
					// lands in semiFullListLowerZone. The same table with 0 playing goes to
					// emptyList, and with 6 playing it goes to fullListSameZone.
					if (playersFree > 0 && playersFree < t.seats && t.zone == zone.getZoneInt()) { // if there is at least one free seat
						// check if the table is semi-full:
						semiFullList.add(t);
					}
					else if (playersFree > 0 && playersFree < t.seats && t.zone < zone.getZoneInt()) {
						// check if the table is semi-full and in a lower tier:
						semiFullListLowerZone.add(t);
					}
					else if (playersFree > 0 && playersFree < t.seats && t.zone > zone.getZoneInt()) {
						// check if the table is semi-full and in a higher tier:
						semiFullListGreaterZone.add(t);
					}
					else if (t.seatsPlaying == 0 && t.zone <= zone.getZoneInt()) {
						// empty table in the same or a lower tier:
						emptyList.add(t);
					}
					else if (t.seatsPlaying == 0 && t.zone > zone.getZoneInt()) {
						// empty table in a higher tier:
						emptyListSameZone.add(t);
					}
					else if (t.seats == t.seatsPlaying && t.zone <= zone.getZoneInt()) {
						// full table in the same or a lower tier:
						fullListSameZone.add(t);
					}
					else if (t.seats == t.seatsPlaying && t.zone > zone.getZoneInt()) {
						// full table in a higher tier:
						fullListGreaterZone.add(t);
					}
					else { // none of the above
						// Reached only when seatsPlaying is negative or exceeds seats, because
						// every other combination matches a branch above. These tables appear in
						// the debug counts but are never returned.
						orphanTable.add(t);
					}
				}

				// sort the lists DESC by zone
				Collections.sort(semiFullList, zoneDescComparator);
				// Higher zones come first; Collections.sort is stable, so tables in the same zone
				// keep the server's order.
				Collections.sort(semiFullListLowerZone, zoneDescComparator);
				Collections.sort(semiFullListGreaterZone, zoneDescComparator);
				Collections.sort(fullListSameZone, zoneDescComparator);
				Collections.sort(fullListGreaterZone, zoneDescComparator);
				Collections.sort(emptyList, zoneDescComparator);
				Collections.sort(emptyListSameZone, zoneDescComparator);

				// empty tables:
				List<TableResponse_9> emptyListCustom = new ArrayList<TableResponse_9>();
				// The custom pick runs only when there are six or more empty tables in the
				// player's zone or below. With five or fewer, emptyListCustom stays empty and all
				// of them are placed later through emptyList.
				if (emptyList.size() > 5) {
					// pick up to 6 empty tables from the player's zone and the zones below it
					int max = 6;
					int i = 1;
					for (TableResponse_9 t : emptyList) {
						// Worked example with player zone 3 and emptyList zones 3,3,3,3,2,2,1. The
						// four zone 3 tables are taken while max drops from 6 to 2. The first zone
						// 2 table matches zone minus i, with i at 1. The second zone 2 table is
						// skipped because i is now 2. The zone 1 table is then taken, max reaches
						// 0, and the loop stops. Same-zone tables stop qualifying once max falls
						// below the zone number.
						if (max >= zone.getZoneInt() && max >= 1 && t.zone == zone.getZoneInt()) {
							emptyListCustom.add(t);
							max--;
							if (debug) {
								Log.debug(TAG, "_" + max + " " + i);
							}
						}
						else if (max >= 1 && t.zone == zone.getZoneInt() - i) {
							emptyListCustom.add(t);
							max--;
							i++;
							if (debug) {
								Log.debug(TAG, "@" + max + " " + i);
							}
						}
						if (max == 0) {
							break;
						}
					}
					// Picked tables are removed so they are not listed twice when emptyList is
					// appended below.
					emptyList.removeAll(emptyListCustom);
					Collections.sort(emptyListCustom, zoneDescComparator);
				}
				// Final order: partly filled same zone, partly filled lower zones, the picked
				// empty tables, full tables in the same or lower zones, partly filled higher
				// zones, the remaining empty tables in the same or lower zones, full tables in
				// higher zones, and finally empty tables in higher zones.
				returnedTables.addAll(semiFullList);
				returnedTables.addAll(semiFullListLowerZone);
				returnedTables.addAll(emptyListCustom);
				returnedTables.addAll(fullListSameZone);
				returnedTables.addAll(semiFullListGreaterZone);
				returnedTables.addAll(emptyList);
				returnedTables.addAll(fullListGreaterZone);
				returnedTables.addAll(emptyListSameZone);

				if (debug) {
					Log.debug(TAG, "allTables   size: " + allTables.size() + " your zone is: " + zone.getZoneInt());
					Log.debug(TAG, "result      size: " + returnedTables.size());
					Log.debug(TAG, "orphan      size: " + orphanTable.size());
					Log.debug(TAG, "emptyCustom size: " + emptyListCustom.size());
					Log.debug(TAG, "semi1       size: " + semiFullList.size());
					Log.debug(TAG, "semi2       size: " + semiFullListLowerZone.size());
					Log.debug(TAG, "semi3       size: " + semiFullListGreaterZone.size());
					Log.debug(TAG, "full1       size: " + fullListSameZone.size());
					Log.debug(TAG, "full2       size: " + fullListGreaterZone.size());
					Log.debug(TAG, "empty1      size: " + emptyList.size());
					Log.debug(TAG, "empty2      size: " + emptyListSameZone.size());
				}
			}
		}
		catch (Exception e) {
			Crashlytics.logException(e);
			returnedTables = null;
		}
		return returnedTables;
	}

	/**
	 * @return new zone value
	 */
	private int updateZoneIcon() {
		// default zone from user:
		int level = GameApp.getInstance().mainResponse.level;
		long chips = GameApp.getInstance().mainResponse.chips;
		// The zone depends on level only. The ifs are not exclusive, so each threshold reached
		// overwrites the previous one and the highest wins. For example, level 120 passes 10, 28
		// and 118 but not 298, so it ends as GOLD with icon_chip_4. The returned number goes to
		// the adapter through setPlayerZone.
		zone = ZONE.IRON;
		zoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_chip_1));

		// BRONZE
		if (level >= 10) {
			zone = ZONE.BRONZE;
			zoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_chip_2));
		}
		// SILVER
		if (level >= 28) {
			zone = ZONE.SILVER;
			zoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_chip_3));
		}
		// GOLD
		if (level >= 118) {
			zone = ZONE.GOLD;
			zoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_chip_4));
		}
		// PLATINUM
		if (level >= 298) {
			zone = ZONE.PLATINUM;
			zoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_chip_5));
		}

		return zone.getZoneInt();
	}

	// join first
	class JoinFirstTableTask implements Runnable {

		public JoinFirstTableTask() {
		}

		@Override
		public void run() {
			// Runs on the base executor and stores itself in the base activity's retryRunnable
			// before the network call. Only the first table in the server's answer is used, and
			// its id must be in the adapter's map from the last load. Otherwise the loader is
			// hidden and the user stays on this screen.
			retryRunnable = this;

			// show loader
			Tables.this.runOnUiThread(showProgressBarRunnable);

			final Pair<TablesResponse_9, Boolean> result = new PlayLiveBlackJackRequest(CommonApplication.getInstance().mainResponse.access_code, GameApp.getInstance().gameServerResponse.id).call();

			Tables.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// If the screen is closing when the response arrives, all handling is skipped,
					// including hiding the loader.
					if (!Tables.this.isFinishing()) {
						if (result.first != null && TablesResponse_9Code.valueOf(result.first.code) == TablesResponse_9Code.SUCCESS) {
							// hide loader
							hideProgressBarRunnable.run();

							String tableId = "" + result.first.tables.get(0).id;
							Table t = null;
							if (tablesAdapter.tables != null) {
								if (tableId != null) {
									t = tablesAdapter.tables.get(tableId);
									((GameApp) GameApp.getInstance()).tableId = tableId;
								}
								if (t != null) {

									try {
										Intent myIntent = new Intent(Tables.this, GameBoard.class);
										myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										myIntent.putExtra("id", t.id);
										myIntent.putExtra("minBuyIn", t.minBuyIn);
										myIntent.putExtra("maxBuyIn", t.maxBuyIn);
										myIntent.putExtra("seatsPlaying", t.seatsPlaying);
										myIntent.putExtra("seats", t.seats);
										startActivityForResult(myIntent, 0);
									}
									catch (ActivityNotFoundException e) {
										Log.info(TAG, "lvClickListener::" + e);
										e.printStackTrace();
									}
								}
							}
						}
						else {
							// hide loader
							hideProgressBarRunnable.run();

							if (result.first == null) {
								showNetworkErrorDialogRunnable.run();
							}
							else {
								switch (TablesResponse_9Code.valueOf(result.first.code)) {
									case GENERAL_USER_IS_NOT_FOUND:
										// An unknown user has the stored access code cleared and
										// is sent back to the login screen.
										logout();
										break;
									case ALL_TABLES_ARE_FULL:
										// we reuse that message:
										messageDialog.showMessage(R.string.message_372);
										break;
									case NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE:
										executor.submit(handleShowOfflineOfferDialogChips);
										break;
									default:
										break;
								}
							}
						}
					}
				}
			});
		}
	}

	// ##################
	// implementations
	// ##################
	// zone
	private Comparator<TableResponse_9> zoneAscComparator = new Comparator<TableResponse_9>() {
		@Override
		public int compare(TableResponse_9 a, TableResponse_9 b) {
			return Long.valueOf(a.zone).compareTo(Long.valueOf(b.zone));
		}
	};

	/**
	 * Puts the highest zone first; arrangeTables uses it for every bucket, and sortTables uses it
	 * for ZONE_DESC.
	 */
	private Comparator<TableResponse_9> zoneDescComparator = new Comparator<TableResponse_9>() {
		@Override
		public int compare(TableResponse_9 a, TableResponse_9 b) {
			return Long.valueOf(b.zone).compareTo(Long.valueOf(a.zone));
		}
	};

	// table
	private Comparator<TableResponse_9> tableAscComparator = new Comparator<TableResponse_9>() {
		@Override
		public int compare(TableResponse_9 a, TableResponse_9 b) {
			return Long.valueOf(a.id).compareTo(Long.valueOf(b.id));
		}
	};

	private Comparator<TableResponse_9> tableDescComparator = new Comparator<TableResponse_9>() {
		@Override
		public int compare(TableResponse_9 a, TableResponse_9 b) {
			return Long.valueOf(b.id).compareTo(Long.valueOf(a.id));
		}
	};

	// players
	private Comparator<TableResponse_9> playersAscComparator = new Comparator<TableResponse_9>() {
		@Override
		public int compare(TableResponse_9 a, TableResponse_9 b) {
			// Compares free seats, not seated players. A 6-seat table with 5 playing (1 free)
			// sorts before one with 1 playing (5 free), so ascending order puts the fullest tables
			// first.
			return Long.valueOf(a.seats - a.seatsPlaying).compareTo(Long.valueOf(b.seats - b.seatsPlaying));
		}
	};

	private Comparator<TableResponse_9> playersDescComparator = new Comparator<TableResponse_9>() {
		@Override
		public int compare(TableResponse_9 a, TableResponse_9 b) {
			return Long.valueOf(b.seats - b.seatsPlaying).compareTo(Long.valueOf(a.seats - a.seatsPlaying));
		}
	};

	// buy
	private Comparator<TableResponse_9> buyInAscComparator = new Comparator<TableResponse_9>() {
		@Override
		public int compare(TableResponse_9 a, TableResponse_9 b) {
			// Buy-in sorting uses minBuyIn only; maxBuyIn plays no part.
			return Long.valueOf(a.minBuyIn).compareTo(Long.valueOf(b.minBuyIn));
		}
	};

	private Comparator<TableResponse_9> buyInDescComparator = new Comparator<TableResponse_9>() {
		@Override
		public int compare(TableResponse_9 a, TableResponse_9 b) {
			return Long.valueOf(b.minBuyIn).compareTo(Long.valueOf(a.minBuyIn));
		}
	};

	// sorting method
	private void sortTables(SortBy inputSortBy) {
		// Does nothing before a load fills the adapter, and sortBy is then left unchanged. Sorts
		// the adapter's own list in place, so the order lasts until the next load replaces it. All
		// headers are reset, and only the active one gets an up or down triangle.
		if (tablesAdapter.getItems() != null) {
			tableHeader.setText(R.string.tables_table);
			playersHeader.setText(R.string.common_players);
			buyInHeader.setText(R.string.common_buy_in);
			zoneHeader.setText(R.string.common_zone);

			switch (inputSortBy) {
				case BUY_IN_ASC:
					buyInHeader.setText(context.getString(R.string.common_buy_in) + " \u25B2");
					Collections.sort(tablesAdapter.getItems(), buyInAscComparator);
					break;

				case BUY_IN_DESC:
					buyInHeader.setText(context.getString(R.string.common_buy_in) + " \u25bc");
					Collections.sort(tablesAdapter.getItems(), buyInDescComparator);
					break;

				case PLAYERS_ASC:
					playersHeader.setText(context.getString(R.string.common_players) + " \u25B2");
					Collections.sort(tablesAdapter.getItems(), playersAscComparator);
					break;

				case PLAYERS_DESC:
					playersHeader.setText(context.getString(R.string.common_players) + " \u25bc");
					Collections.sort(tablesAdapter.getItems(), playersDescComparator);
					break;

				case TABLE_ASC:
					tableHeader.setText(context.getString(R.string.tables_table) + " \u25B2");
					Collections.sort(tablesAdapter.getItems(), tableAscComparator);
					break;

				case TABLE_DESC:
					tableHeader.setText(context.getString(R.string.tables_table) + " \u25bc");
					Collections.sort(tablesAdapter.getItems(), tableDescComparator);
					break;

				case ZONE_ASC:
					zoneHeader.setText(context.getString(R.string.common_zone) + " \u25B2");
					Collections.sort(tablesAdapter.getItems(), zoneAscComparator);
					break;

				case ZONE_DESC:
					zoneHeader.setText(context.getString(R.string.common_zone) + " \u25bc");
					Collections.sort(tablesAdapter.getItems(), zoneDescComparator);
					break;

				default:
					break;
			}

			tablesAdapter.notifyDataSetChanged();
			tablesList.setSelection(0);

			// finally:
			sortBy = inputSortBy;
		}
	}

	/*
	 * ########### ## BACK BUTTON ##### ############
	 */
	@Override
	public void onBackPressed() {
		// Back closes the screen without setting a result here.
		this.finish();
	}

	/*
	 * ############################################## ## Activity result ##### ##############################################
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.info(TAG, "onActivityResult " + requestCode + ", " + resultCode + ", " + data);

		// Every branch keys on the resultCode from GameBoard; requestCode is only logged. Codes
		// 6002 and 148 are passed on unchanged to whoever started this activity, which then
		// closes.
		if (resultCode == 6002) {
			setResult(6002, new Intent());
			this.finish();
		}
		else if (resultCode == 6003) {
			showJoinDialog(R.string.message_487);
		}
		else if (resultCode == 148) {
			setResult(148, new Intent());
			this.finish();
		}
		else if (resultCode == 6005) {
			if (CommonApplication.isReady()) {
				// Code 6005 loads the chips price points, but only when the application is ready.
				executor.submit(new GetPricePointsRunnable(VirtualGoodType.CHIPS));
			}
		}
		else if (resultCode == RESULT_OK) {
			// A plain OK result reloads the tables with the low-chips offer and a possible
			// interstitial enabled.
			loadTables(true, true);
		}
		else if (resultCode == 168) {
			GameApp.getInstance().showToastShort(getString(R.string.message_600), true);
			loadTables(false, false);
		}
		else if (resultCode == 169) {
			GameApp.getInstance().showToastShort(getString(R.string.message_169), true);
			loadTables(false, false);
		}
		else if (resultCode == 158) {
			// Code 158 carries a table id string to join directly. The join needs the adapter's
			// map from an earlier load, and a missing or unmapped id ends the method early.
			Bundle extras = data.getExtras();
			try {
				String tableId = null;
				if (extras != null) {
					tableId = extras.getString("table_id");
				}
				if (tablesAdapter.tables == null || tableId == null) {
					return;
				}
				Table t = null;
				if (tableId != null) {
					t = tablesAdapter.tables.get(tableId);
					((GameApp) GameApp.getInstance()).tableId = tableId;
				}
				if (t != null) {
					try {
						Intent myIntent = new Intent(this, GameBoard.class);
						myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						myIntent.putExtra("id", t.id);
						myIntent.putExtra("minBuyIn", t.minBuyIn);
						myIntent.putExtra("maxBuyIn", t.maxBuyIn);
						myIntent.putExtra("seatsPlaying", t.seatsPlaying);
						myIntent.putExtra("seats", t.seats);
						startActivityForResult(myIntent, 0);
					}
					catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			catch (Exception e) {
				Crashlytics.logException(e);
			}
		}

		// Reached by every branch except the early return in the 158 case.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// showJoinDialog; prevent connection at low-level players
	private void showJoinDialog(int message) {
		// Shows the zone message with buttons labelled by common_back and common_open_store. The
		// dialog is dismissed on any button, and button number 1 also loads the chips price points
		// when the application is ready.
		final GeneralMessageDialog dialog = new GeneralMessageDialog(this, R.string.layout_main_chips_land, message,
				new int[] { R.layout.layout_main_chips_publisher, R.layout.layout_main_chips_digitalriver }, R.string.common_back, R.string.common_open_store);
		dialog.addListener(new GeneralMessageDialogListener() {

			@Override
			public void onButtonClicked(int buttonNumber) {
				dialog.dismiss();
				switch (buttonNumber) {
					case 1:
						if (CommonApplication.isReady()) {
							executor.submit(new GetPricePointsRunnable(VirtualGoodType.CHIPS));
						}
						break;

					default:
						break;
				}
			}
		});

		dialog.show();
	}

	/*
	 * ############################################################################### ## PURCHASES #### ###############################################################################
	 */
	@Override
	public void OnPurchaseSuccess(CheckoutPricePointResponse checkoutPricePoint) {
		super.OnPurchaseSuccess(checkoutPricePoint);
		Log.debug("Purchases", "TablesActivity - OnPurchaseSuccess() is called!");

		// After the base handling, the profile is refreshed on the executor.
		executor.submit(getProfileInGameDetailsRunnable);
	}

	/* ****************************************************************** */
	/*                              LOGOUT                                */
	/* ****************************************************************** */
	protected void logout() {
		// commit writes synchronously, so the cleared access code is saved before the login screen
		// starts; loadTables reads this same preference for its profile request.
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString(this.getString(R.string.pref_access_code), null);
		editor.commit();

		this.finish();
		startActivity(new Intent(this, CommonApplication.loginActivityClass));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.info(TAG, "Tables onDestroy...........");

		// Dropping the adapter makes the tablesAdapter != null checks in loadTables and
		// arrangeTables skip work for responses that arrive after the screen is destroyed.
		tablesAdapter = null;
		System.gc();

		super.onDestroy();
	}
}
