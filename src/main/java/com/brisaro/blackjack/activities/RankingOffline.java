/*
 * Shows an online leaderboard for offline play and lets a player who has not registered pick a
 * username first. The activity builds the screen and wires the paging, reset and search buttons,
 * each of which starts a RankingLoadTask. The task's mode picks the request: 0 registers the typed
 * name, 1 loads the first 20 entries, and 2 loads the page given by currentPage and pageSize. The
 * task posts the stored player stats, parses the JSON reply into RankingOfflineResponse_9 and, on
 * the UI thread, either refills the shared rankings list through showRanking or saves the
 * registered profile and signals messageHandler. messageHandler then starts a mode 1 load or shows
 * a prompt or error dialog.
 */
package com.brisaro.blackjack.activities;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.responses.GeneralUserOfflineProfile_9_Response;
import com.brisaro.blackjack.responses.RankingOfflineResponse_9;
import com.brisaro.blackjack.responses.StatisticsOfflineResponse_9;
import com.brisaro.common.activities.BaseActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import com.brisaro.common.interfaces.GeneralMessageDialogListener;
import unnamed.Hasher;
import com.brisaro.common.util.Log;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.dialogs.CustomProgressDialog;

public class RankingOffline extends BaseActivity {
	// mesaj gonderme sabitleri
	public static int MSG_LOAD_RANKING=0;
	public static int MSG_REGISTER_PROMPT=1;
	public static int MSG_ERROR_DIALOG=2; 
	// durum sabitleri
	public static int STATE_IDLE=0;
	public static int STATE_BUSY=1;
	// filtreleme degerleri
	public static int FILTER_ALL = 0;
	public static int FILTER_FRIENDS = 1;

	/**
	 * 1-based page index sent as "index" in mode 2 requests; showRanking also uses it to number
	 * rows and to show or hide the paging buttons, so it should not change between sending a
	 * request and handling its reply.
	 */
	public int currentPage = 1;
	public int pageSize = 20;

	// bakilan toplam kullanici sayisi

	private long totalRankings = 0;

	// verileri barindiran rank enryleri
	private ArrayList<RankingEntry> rankings = null;
	// butonlar ve diger viewlar	
	private Button nextButton, previousButton;
	private MyButton resetButton,searchButton;
	private MyTextView totalText;
	private LinearLayout contentLayout, loginLayout;
	private EditText searchInput;
	// adapter
	private RankingAdapter rankingAdapter;
	// listview
	private ListView rankingList;
	// uygulama nesnesi
	private GameApp gameApp;

	public int sortMode=FILTER_ALL;
	public int viewMode=STATE_IDLE;
	/**
	 * Copied from Constants in onCreate and sent as "udid" with every request.
	 */
	private String udid = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView, so these calls come before
		// the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		System.gc();

		udid = Constants.UDID;
		Log.debug("DEBUG", "--------->>udid:"+udid);


		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		setContentView(R.layout.rankings_layout);

		gameApp = (GameApp) getApplication();
		// Kept as a local so the search listener below can capture it and hide the keyboard before
		// it starts a registration.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		rankings = new ArrayList<RankingEntry>();
		// The adapter and the activity share the rankings list created on the line above.
		rankingAdapter = new RankingAdapter(this, R.layout.ranking_row, rankings);

		rankingList = (ListView) findViewById(R.id.ranking_list);
		contentLayout = (LinearLayout) findViewById(R.id.ranking_contents_layout);
		totalText = (MyTextView) findViewById(R.id.ranking_total);
		loginLayout = (LinearLayout) findViewById(R.id.off_login_layout);
		searchInput = (EditText) findViewById(R.id.off_search_input);
		searchButton = (MyButton) findViewById(R.id.off_search_button);

		ImageButton backButton = (ImageButton) findViewById(R.id.goto_main);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		resetButton = (MyButton) findViewById(R.id.main_reset_button);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset goes back to page 1 and runs a mode 2 load, which then requests batch
				// pageSize at index 1.
				currentPage = 1;
				sortMode = FILTER_ALL;

				// The click already runs on the main thread, so this runs at once;
				// AsyncTask.execute has to be called from the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						RankingLoadTask rt = new RankingLoadTask(2,RankingOffline.this); 
						rt.execute(new Void[0]);
					}
				});

			}
		});

		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// No upper bound is checked here; showRanking hides this button once the last page
				// is reached.
				currentPage++;

				runOnUiThread(new Runnable() {
					public void run() {
						RankingLoadTask rt = new RankingLoadTask(2,RankingOffline.this); 
						rt.execute(new Void[0]);
					}
				});
			}
		});

		previousButton = (Button) findViewById(R.id.previous_button);
		previousButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Clamped at 1, so a click on page 1 simply reloads page 1.
				if (currentPage > 1) {
					currentPage--;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						RankingLoadTask rt = new RankingLoadTask(2,RankingOffline.this); 
						rt.execute(new Void[0]);
					}
				});
			}
		});



		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Names of 3 characters or fewer are rejected, so "abc" shows the too-short dialog
				// while "abcd" starts a mode 0 task that posts the text as the username to the
				// register endpoint.
				if(searchInput.getText()==null || searchInput.getText().toString().length()<=3){
					GeneralMessageDialog vd = new GeneralMessageDialog(RankingOffline.this,R.string.ranking_offline_title,R.string.ranking_offline_name_too_short,new int[]{R.layout.general_dialog_green_button},R.string.ranking_offline_ok);
					vd.addListener(new GeneralMessageDialogListener() {
						public void onButtonClicked(int action) {
							vd.dismiss();
						}
					});
					vd.show();
				}else{
					imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
					RankingLoadTask rt = new RankingLoadTask(searchInput.getText().toString(),RankingOffline.this); 
					rt.execute(new Void[0]);
				}

			}
		});

		// oyuncu kayit edilmemisse kayit ekranini gosterelim
		if(gameApp.getOfflinePlayer().user_id==-1){
			contentLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}else{
			runOnUiThread(new Runnable() {
				public void run() {
					RankingLoadTask rt = new RankingLoadTask(1,RankingOffline.this); 
					rt.execute(new Void[0]);
				}
			});
			contentLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		}
		// The result reaches showRanking only later, in onPostExecute, so the adapter is attached
		// before any rows arrive.
		rankingList.setAdapter(rankingAdapter);

	}

	@Override
	public void onPause() {
		Log.debug("DEBUG", "Ranking is on Pause...........");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.debug("DEBUG", "Ranking is on Destroy...........");
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		Log.debug("DEBUG", "Ranking is on Restart...........");
		super.onRestart();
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
	public void onResume() {
		super.onResume();
	}

	/**
	 * Renders RankingEntry rows from the same list the activity refills, inflating ranking_row
	 * only when no recycled view is passed in.
	 */
	class RankingAdapter extends ArrayAdapter<RankingEntry> {

		private ArrayList<RankingEntry> rankings;

		public RankingAdapter(Context context, int textViewResourceId,
				ArrayList<RankingEntry> entries) {
			super(context, textViewResourceId, entries);
			this.rankings = entries;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.ranking_row, null);
			}
			RankingEntry entry = rankings.get(position);
			if (entry != null) {
				MyTextView rankTextView = (MyTextView) v.findViewById(R.id.ranking_rank);
				MyTextView usernameTextView = (MyTextView) v.findViewById(R.id.ranking_username);
				MyTextView chipsTextView = (MyTextView) v.findViewById(R.id.ranking_chips);
				MyTextView levelTextView = (MyTextView) v.findViewById(R.id.ranking_level);
				MyTextView xpTextView = (MyTextView) v.findViewById(R.id.ranking_xp);
				ImageView iconImageView = (ImageView) v.findViewById(R.id.ranking_user_icon);

				if (rankTextView != null) {
					rankTextView.setText(""+entry.rank);
				}
				// Names shorter than 28 characters are shown whole; longer ones keep their first
				// 26 characters plus "..", so a 30-character name is shown as 28 characters.
				if (usernameTextView != null && entry.username.length()<28) {
					usernameTextView.setText(entry.username);
				}else{
					usernameTextView.setText(entry.username.substring(0,26)+"..");
				}
				if (chipsTextView != null) {
					chipsTextView.setText(FormatMoney.format(entry.chips)+" ");
				}
				if (levelTextView != null) {
					levelTextView.setText(""+entry.level);
				}
				if (xpTextView != null) {
					xpTextView.setText(FormatMoney.format(entry.experience)+" ");
				}
				// Level picks the icon: below 10 gives tile_1, 10 to 27 tile_0, 28 to 117 tile_3,
				// 118 to 297 tile_2, and 298 or more tile_4, so level 50 gets tile_3.
				if(entry.level<10){
					iconImageView.setImageResource(R.drawable.tile_1);
				}else if(entry.level<28){
					iconImageView.setImageResource(R.drawable.tile_0);
				}else if(entry.level<118){
					iconImageView.setImageResource(R.drawable.tile_3);
				}else if(entry.level<298){
					iconImageView.setImageResource(R.drawable.tile_2);
				}else{
					iconImageView.setImageResource(R.drawable.tile_4);
				}
			}
			return v;
		}
	}

	/**
	 * An inner class, so it reads and writes the activity's fields (currentPage, pageSize, udid,
	 * the layouts) directly; mode 0 registers, mode 1 loads the first 20 entries, and mode 2 loads
	 * the current page.
	 */
	class RankingLoadTask extends AsyncTask {
		private CustomProgressDialog dialog = null;
		private int mode;
		private String username;
		private Context context;
		private Activity activity;

		/**
		 * Used for modes 1 and 2; context has to be an Activity because of the cast, and only its
		 * application context is kept in the context field.
		 */
		public RankingLoadTask(int _mode,Context context) {
			this.mode = _mode;
			this.activity= (Activity) context;
			this.context=context.getApplicationContext();
		}

		/**
		 * Registration constructor: it fixes the mode at 0 and keeps the name to send as
		 * "username".
		 */
		public RankingLoadTask(String username,Context context) {


			this.username = username;
			this.mode = 0;
			this.activity= (Activity) context;
			this.context=context.getApplicationContext();
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is only created while the activity is not finishing; since
			// onPreExecute already runs on the main thread, the runnable runs at once and dialog
			// is set before the background work starts.
			if(! RankingOffline.this.isFinishing()){
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dialog = new CustomProgressDialog(RankingOffline.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(true);
						dialog.show();
					}
				});
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Each caller passes new Void[0], so the array's runtime type is Void[] and this cast
			// succeeds.
			return requestRanking((Void[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// result is null when the request or the JSON parsing failed.
			handleResponse((RankingOfflineResponse_9) result);
		}

		protected void handleResponse(final RankingOfflineResponse_9 result) {
			if(! RankingOffline.this.isFinishing()){
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Any exception from dismissing is swallowed so the reply is still
							// handled.
							dialog.dismiss();
						} catch (Exception e) {
						}
						// Null gives the no-network toast and code 102 gives the error dialog in
						// any mode; otherwise modes 1 and 2 show the ranking whatever the code,
						// mode 0 acts on 200 or 103, and other mode 0 codes change nothing.
						if (result == null) {
							Toast.makeText(RankingOffline.this,R.string.no_network, Toast.LENGTH_SHORT).show();
						} else if(result.code==102){
							Message msg = messageHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putInt("cmd", MSG_ERROR_DIALOG);
							msg.setData(b);
							messageHandler.sendMessage(msg);
						}else{
							if (mode == 1 || mode == 2) {
								showRanking(result);
							} else if (mode == 0 && result.code == 200) {
								loginLayout.setVisibility(View.GONE);
								RankingOffline.this.contentLayout.setVisibility(View.VISIBLE);

								// The register reply is read from its first profile entry; each
								// field below is set on the in-memory player and also persisted
								// under its own key.
								StatisticsOfflineResponse_9 entry = result.generalUserOfflineProfilesResponse.get(0).statisticsOfflineResponse_9;

								gameApp.getOfflinePlayer().user_id=entry.id;
								gameApp.saveLong("off_user_id",entry.id);
								gameApp.getOfflinePlayer().name=entry.username;
								gameApp.saveString("off_name",entry.username);
								gameApp.getOfflinePlayer().score=entry.chips;
								gameApp.saveLong("off_score",entry.chips);
								gameApp.getOfflinePlayer().level=entry.level;
								gameApp.saveInt("off_level",entry.level);
								gameApp.getOfflinePlayer().experience=entry.experience;
								gameApp.saveLong("off_experience",entry.experience);

								// These counters are overwritten only when the server value is
								// positive, so a zero from the server keeps the local totals.
								if(entry.total_games>0){
									gameApp.offTotalGames=entry.total_games;
									gameApp.saveLong("off_total_games",entry.total_games);
								}
								if(entry.wins>0){
									gameApp.offTotalWins=entry.wins;
									gameApp.saveLong("off_total_wins",entry.wins);
								}
								if(entry.loses>0){
									gameApp.offTotalLoses=entry.loses;
									gameApp.saveLong("off_total_loses",entry.loses);
								}
								if(entry.average_bet>0){
									gameApp.offAverageBet=entry.average_bet;
									gameApp.saveLong("off_total_draws",entry.average_bet);
								}

								// After registration, the handler starts a mode 1 load, which
								// shows the first page under the newly saved player.
								Message msg = messageHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putInt("cmd", MSG_LOAD_RANKING);
								msg.setData(b);
								messageHandler.sendMessage(msg);
							} else if (mode == 0 && result.code == 103) {
								Message msg = messageHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putInt("cmd", MSG_REGISTER_PROMPT);
								msg.setData(b);
								messageHandler.sendMessage(msg);
							}
						}
					}
				});

			}
		}

		protected RankingOfflineResponse_9 requestRanking(Void... ignored) {
			Log.debug("DEBUG", "doInBackground...........0");
			String response = null;
			// Mode 1 always asks for 20 entries at index 1 whatever currentPage is, while mode 2
			// sends pageSize and currentPage.
			if (mode == 2 || mode == 1) {
				// rankingleri isteyelim
				String url = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/"
						+ RestResource.BLACKJACK_RANKING_OFFLINE.getResource() + "/hall_of_fame";
				RestClient client = new RestClient(url);
				if (mode == 1){
					client.AddParam("batch", "20");
					client.AddParam("index", "1");
				}
				else{
					client.AddParam("batch", "" + pageSize);
					client.AddParam("index", "" + currentPage);
				}
				// sendVerification
				try {
					// The verify value hashes score and experience joined by colons together with
					// a fixed suffix; if hashing throws, the parameter is left out and the request
					// is still sent.
					client.AddParam("verify", Hasher.hash(gameApp.getOfflinePlayer().score+":"+gameApp.getOfflinePlayer().experience+":YOUR_VERIFY_SALT"));
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Each ranking request also uploads the player's current id, chips, level,
				// experience and game totals.
				client.AddParam("off_general_uid", ""+gameApp.getOfflinePlayer().user_id);
				client.AddParam("chips",  ""+gameApp.getOfflinePlayer().score);
				client.AddParam("level",  ""+gameApp.getOfflinePlayer().level);
				client.AddParam("experience",  ""+gameApp.getOfflinePlayer().experience);
				client.AddParam("total_games", ""+gameApp.offTotalGames);
				client.AddParam("wins", ""+gameApp.offTotalWins);
				client.AddParam("loses", ""+gameApp.offTotalLoses);
				client.AddParam("average_bet", ""+gameApp.offAverageBet);



				// udid
				client.AddParam("udid", udid);
				// platform
				client.AddParam("platform", "1");
				// gameid
				client.AddParam("game_id", ""+Constants.GAME_ID.getId());
				// gamesub id
				client.AddParam("game_sub_id", ""+Constants.GAME_SUB_ID.getId());
				// game version name
				client.AddParam("game_version_name", Constants.GAME_VERSION_NAME);
				// game version number
				client.AddParam("game_version_number", ""+Constants.GAME_VERSION_NUMBER);
				// game package
				client.AddParam("game_package", Constants.GAME_PACKAGE);
				// apiversion name
				client.AddParam("api_version_name", Constants.API_VERSION_NAME);
				// api version number
				client.AddParam("api_version_number", Constants.API_VERSION_NUMBER);

				try {
					// Uses POST with a 10000 timeout argument; exceptions are only printed, and
					// getResponse is read either way.
					client.Execute(RestClient.RequestMethod.POST,10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				response = client.getResponse();
			} else if (mode == 0) {

				// The registration request sends the chosen username with the player's chips,
				// level and experience, plus the same device and game fields as the ranking
				// request.
				String url = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/"
						+ RestResource.BLACKJACK_RANKING_OFFLINE.getResource() + "/register";
				RestClient client = new RestClient(url);
				// sendVerification
				try {
					client.AddParam("verify", Hasher.hash(gameApp.getOfflinePlayer().score+":"+gameApp.getOfflinePlayer().experience+":YOUR_VERIFY_SALT"));
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// username
				client.AddParam("username", username);
				// chips
				client.AddParam("chips",  ""+gameApp.getOfflinePlayer().score);
				// level
				client.AddParam("level", "" + gameApp.getOfflinePlayer().level);
				// experience
				client.AddParam("experience", "" + gameApp.getOfflinePlayer().experience);

				// udid
				client.AddParam("udid", udid);
				// platform
				client.AddParam("platform", "1");
				// gameid
				client.AddParam("game_id", ""+Constants.GAME_ID.getId());
				// gamesub id
				client.AddParam("game_sub_id", ""+Constants.GAME_SUB_ID.getId());
				// game version name
				client.AddParam("game_version_name", Constants.GAME_VERSION_NAME);
				// game version number
				client.AddParam("game_version_number", ""+Constants.GAME_VERSION_NUMBER);
				// game package
				client.AddParam("game_package", Constants.GAME_PACKAGE);
				// apiversion name
				client.AddParam("api_version_name", Constants.API_VERSION_NAME);
				// api version number
				client.AddParam("api_version_number", Constants.API_VERSION_NUMBER);

				try {
					client.Execute(RestClient.RequestMethod.POST,10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				response = client.getResponse();
			}

			Log.debug("DEBUG", "doInBackground...........end"+response);

			// Gson returns null for a null response and parse exceptions are caught, so any
			// failure reaches handleResponse as null.
			RankingOfflineResponse_9 entries = null;
			Gson gson = (new GsonBuilder()).create();
			try {
				entries = gson.fromJson(response, RankingOfflineResponse_9.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return entries;
		}

	
	}

	/**
	 * Rebuilds the shared list from the reply and updates the total text and paging buttons; it
	 * runs on the UI thread from handleResponse.
	 */
	private void showRanking(RankingOfflineResponse_9 entries) {
		rankings.clear();
		totalRankings = entries.total_rankings;
		totalText.setText(entries.total_rankings+" "+getString(R.string.played_user));
		int index = 1;
		if (entries.generalUserOfflineProfilesResponse != null) {
			for (int i = 0; i < entries.generalUserOfflineProfilesResponse.size(); i++) {
				GeneralUserOfflineProfile_9_Response entry = entries.generalUserOfflineProfilesResponse.get(i);
				// Ranks continue across pages: with pageSize 20 on page 3, the first row gets rank
				// (3 - 1) * 20 + 1 = 41.
				RankingEntry re = new RankingEntry((currentPage - 1)* pageSize + index, entry.statisticsOfflineResponse_9.username,entry.statisticsOfflineResponse_9.chips,entry.statisticsOfflineResponse_9.level,entry.statisticsOfflineResponse_9.experience);
				rankings.add(re);                                       
				index++;
			}
		}
		rankingAdapter.notifyDataSetChanged();
		rankingList.setSelection(0);

		if (nextButton != null) {
			// The long cast keeps the product from overflowing int; page 5 of 20 gives 100, which
			// hides next when the total is 100 and shows it when the total is 101.
			if ((long) currentPage * pageSize >= totalRankings) {
				nextButton.setVisibility(View.INVISIBLE);
			} else {
				nextButton.setVisibility(View.VISIBLE);
			}
		}
		if (previousButton != null) {
			// Previous is hidden on page 1, the lowest value its click handler allows.
			if (currentPage == 1) {
				previousButton.setVisibility(View.INVISIBLE);
			} else {
				previousButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Plain data holder for one row: its rank is computed in showRanking and its other fields are
	 * copied from the server's statistics.
	 */
	public class RankingEntry {
		public RankingEntry(int _rank, String _username, long _chips, int _level,long _xp) {
			this.rank = _rank;
			this.username = _username;
			this.chips = _chips;
			this.level = _level;
			this.experience = _xp;
		}

		public int rank;
		public String username;
		public long chips;
		public int level;
		public long experience;
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled later
	 * on that thread, and a mode 1 load started here begins after the current onPostExecute has
	 * returned.
	 */
	final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int cmd = msg.getData().getInt("cmd");
			// Only three commands are handled; any other cmd value is ignored.
			if(cmd==MSG_LOAD_RANKING){
				RankingLoadTask rt = new RankingLoadTask(1,RankingOffline.this); 
				rt.execute(new Void[0]);
			}else if(cmd==MSG_REGISTER_PROMPT){
				final GeneralMessageDialog vd = new GeneralMessageDialog(RankingOffline.this,R.string.ranking_offline_title,R.string.ranking_offline_register_prompt,new int[]{R.layout.general_dialog_green_button},R.string.ranking_offline_ok);
				vd.addListener(new GeneralMessageDialogListener() {
					public void onButtonClicked(int action) {
						vd.dismiss();
					}
				});
				vd.show();
			}else if(cmd== MSG_ERROR_DIALOG){
				final GeneralMessageDialog vd = new GeneralMessageDialog(RankingOffline.this,R.string.ranking_offline_title,R.string.ranking_offline_error,new int[]{R.layout.general_dialog_green_button},R.string.ranking_offline_ok);
				vd.addListener(new GeneralMessageDialogListener() {
					public void onButtonClicked(int action) {
						vd.dismiss();
					}
				});
				vd.show();
			}
		}
	};
}
