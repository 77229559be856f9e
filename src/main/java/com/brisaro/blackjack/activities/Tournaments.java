/*
 * An activity that lists blackjack tournaments fetched from the REST server, lets the player
 * highlight one row, and buys into it so a GameBoard screen can be launched for that tournament.
 * TournamentLoader either loads the list (modes 0, 2, 3) or buys in (mode 1); its parsed response
 * goes back to the UI thread, where it refills the list, opens GameBoard, shows a toast, or posts
 * a command to the handler. The tournaments list is shared with TournamentAdapter, so refilling it
 * and notifying the adapter redraws the rows, and the adapter's selected index decides what the
 * play button buys. When GameBoard returns, onActivityResult uses the result code to close this
 * screen, reload the list, or fetch challenge opponents with ChallengeLoader.
 */
package com.brisaro.blackjack.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.graphics.TablePlayer;
import com.brisaro.blackjack.responses.TourChallengesResponse_9;
import com.brisaro.blackjack.responses.TourOptionResponse_9;
import com.brisaro.blackjack.responses.TourResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.BaseActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.blackjack.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import com.brisaro.common.dialogs.CustomProgressDialog;
import com.brisaro.common.dialogs.MessageDialog;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;

/**
 * progressDialog, executor, getProfileInGameDetailsRunnable and showOfflineOfferDialog are not
 * declared here, so they come from BaseActivity.
 */
public class Tournaments extends BaseActivity {

	Context activityContext;
	private MyButton playButton;
	private ListView listView;
	/**
	 * This is the same list instance given to the adapter, so clearing and refilling it in
	 * populateTournaments changes what the list view shows once notifyDataSetChanged runs.
	 */
	private ArrayList<TournamentOption> tournaments = null;
	/**
	 * Receives each loaded option whose seat count is exactly 2.
	 */
	private ArrayList<TournamentOption> twoSeatTournaments = null;
	private TournamentAdapter adapter;
	private GameApp gameApp;
	/**
	 * Filled by ChallengeLoader, keyed by the strings "0", "1", "2", ... in the order the server
	 * returned the opponents.
	 */
	private HashMap<String, TablePlayer> opponents;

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
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gameApp = (GameApp) getApplication();
        // With no network the screen closes before any layout is set, returning 6002, the same
        // code passed up for the other exits below.
        if(!GameApp.isNetworkConnected()){
        	setResult(6002, new Intent());
			this.finish();
			return;
        }
    	System.gc();
    	overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
		setContentView(R.layout.tournament_list);
		// Kept so the adapter can read row colours from this activity's resources.
		activityContext = this;
		// Tapping the info panel, the outer area or the cancel button all simply close the screen.
		findViewById(R.id.tournament_info).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.outspace).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((ImageButton)findViewById(R.id.cancelBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.LVTournaments);
		opponents = new HashMap<String, TablePlayer>();
		tournaments = new ArrayList<TournamentOption>();
		twoSeatTournaments = new ArrayList<TournamentOption>();
		// The adapter starts on the empty list and shows rows only after the first load fills it.
		adapter = new TournamentAdapter(this,R.layout.tournament_list_row, tournaments);
		listView.setAdapter(adapter);
				
		getIntent().getExtras();
		
		Activity base = this;
		
		// onCreate already runs on the UI thread, where AsyncTask.execute must be called; mode 0
		// asks for the plain tournament list.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new TournamentLoader(0,base, progressDialog).execute();
			}
		});
		
		// The info dialog appears on the first two visits only, and the count is saved under
		// "tour_note": tourNote 0 shows it and saves 1, 1 shows it and saves 2, and from 2 on it
		// is skipped.
		if(gameApp.tourNote < 2){
			gameApp.tourNote++;
    		gameApp.saveInt("tour_note", gameApp.tourNote);
    		new MessageDialog(this).showMessage(getString(R.string.tour_info_title),getString(R.string.tour_info_body));
		}
		
		playButton = (MyButton) findViewById(R.id.play);
		playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getSelected returns null when the list is empty or the selected index is past
				// its end.
				final TournamentOption selected = adapter.getSelected();
				if(selected == null){
					CommonApplication.getInstance().showToastShort(getString(R.string.tour_select_first), true);
				} else if (GameApp.getInstance().mainResponse.chips >= selected.fee){
					runOnUiThread(new Runnable() {							
						@Override
						public void run() {
								// Mode 1 buys into the highlighted tournament and carries its fee,
								// prize and rounds, which later override the server's values in
								// the GameBoard intent.
								new TournamentLoader(1,selected.tournamentId,selected.fee,selected.prize,selected.rounds, Tournaments.this).execute();
						}
					});
				} else {
					// Posted to the handler rather than handled inline so this shares the cmd 6003
					// path used when the server answers code 107.
					Message msg = handler.obtainMessage();			
					Bundle b = new Bundle();
					b.putInt("cmd", 6003);			
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		});
	}
    
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.debug("BaseActivity",".onActivityResult "+requestCode+", "+resultCode+", "+data);
    	if(resultCode == 172) GameApp.getInstance().showToastShort(getString(R.string.tour_result_172), true);
    	else if(resultCode == 173) GameApp.getInstance().showToastShort(getString(R.string.tour_result_173), true);
    	// Codes 6002 and 148 are passed up to this screen's caller unchanged, and this screen
    	// closes.
    	if(resultCode == 6002){
    		Intent k = new Intent();			
			setResult(6002, k);
			finish();
    	} else if(resultCode == 148){
    		Intent k = new Intent();			
			setResult(148, k);
			finish();
    	} else if(resultCode == 151){
    		GameApp.getInstance().showToastShort(getString(R.string.request_failed), true);
    		// Re-attaching the same adapter makes the list view rebuild its rows from the current
    		// list.
    		listView.setAdapter(adapter);
    		Activity base = this;
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new TournamentLoader(0,base, progressDialog).execute();
				}
			});
    	} else if(resultCode == 162) {
    		listView.setAdapter(adapter);
    	} else if(resultCode == 163) {
    		listView.setAdapter(adapter);
    		Activity base = this;
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new TournamentLoader(3,base, progressDialog).execute();
				}
			});
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new ChallengeLoader(base).execute();
				}
			});
    	} else if(resultCode == 171) {
    		GameApp.getInstance().showToastShort(getString(R.string.tour_result_171), true);
    		listView.setAdapter(adapter);
    		Activity base = this;
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new TournamentLoader(3,base, progressDialog).execute();
				}
			});
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new ChallengeLoader(base).execute();
				}
			});
    	} else if(resultCode == 170) {
    		GameApp.getInstance().showToastShort(getString(R.string.tour_result_170), true);
    	} else {
    		listView.setAdapter(adapter);
    		Activity base = this;
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new TournamentLoader(2,base, progressDialog).execute();
				}
			});
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new ChallengeLoader(base).execute();
				}
			});
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	
	/**
	 * Renders one row per tournament option and keeps a single selected index, which starts at 0,
	 * so the first row is highlighted after a load.
	 */
	class TournamentAdapter extends ArrayAdapter<TournamentOption> {

		private ArrayList<TournamentOption> tournaments;
		private int selectedIndex;
		
		public TournamentAdapter(Context context, 
				int textViewResourceId, ArrayList<TournamentOption> tournaments) {
			super(context, textViewResourceId, tournaments);
			this.tournaments = tournaments;
			selectedIndex = 0;
		}
		
		public TournamentOption getSelected(){
			// Guards a stale index: if row 5 was selected and a reload leaves 3 entries, this
			// returns null and the play button asks the user to pick again.
			if(tournaments.size() == 0 || selectedIndex >= tournaments.size()) return null;
			return tournaments.get(selectedIndex);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, so every field and listener below must be set again
			// for the new position.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.tournament_list_row, null);
			}
			TournamentOption t = tournaments.get(position);
			if (t != null) {                
				MyTextView feeTextView = (MyTextView) v.findViewById(R.id.text1);
				MyTextView prizeTextView = (MyTextView) v.findViewById(R.id.text2);
				MyTextView roundsTextView = (MyTextView) v.findViewById(R.id.text3);
				MyTextView tablesTextView = (MyTextView) v.findViewById(R.id.text4);
				MyButton selectBtn = (MyButton) v.findViewById(R.id.select);
				final LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll);
				// Each text view is checked for null, so a row layout lacking one of these ids
				// still binds the rest.
				if(feeTextView != null) {
					feeTextView.setText(FormatMoney.format(t.fee));
				}  
				if(prizeTextView != null){
					prizeTextView.setText(FormatMoney.format(t.prize));
				}
				if(roundsTextView != null){
					roundsTextView.setText(""+t.rounds);
				}
				if(tablesTextView != null){
					// Shows the seats taken over the seat count, such as "3/6" for 3 of 6.
					tablesTextView.setText(t.seatsPlaying+"/"+t.seats);
				}
				// The listener captures this row's position; selecting it and notifying the
				// adapter redraws all rows so the highlight moves.
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedIndex = position;
						notifyDataSetChanged();
						
					}
				});
				// The selected row gets the highlight drawable; the others alternate by parity,
				// with even positions such as 0 and 2 using tour_row_odd and odd positions using
				// tour_row_even.
				if(selectedIndex == position) layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tournament_row_selected));
				else layout.setBackgroundColor(position%2 == 0?activityContext.getResources().getColor(R.color.tour_row_odd):activityContext.getResources().getColor(R.color.tour_row_even));
			}
			return v;
		}
	}
	
	/**
	 * Replaces the list contents with the response options and always returns true. If reading the
	 * response throws, for example because its option list is null, the list stays cleared and the
	 * adapter is not notified.
	 */
	private boolean populateTournaments(TourResponse_9 tr){
		try {			
			tournaments.clear();
			for(int i=0; i<tr.tourOptionsResponse_9.size(); i++){
				TourOptionResponse_9 tor = tr.tourOptionsResponse_9.get(i);
				TournamentOption to = new TournamentOption(tor.tournament_id, tor.fee, tor.prize, tor.rounds, tor.enter_exp_lv, tor.enter_bal, tor.seatsPlaying, tor.seats);
				if(to.seats == 2) {
					twoSeatTournaments.add(to);
				}
				tournaments.add(to);
			}
	        // The adapter is notified after the whole list is rebuilt, and the view scrolls back
	        // to the top row.
	        adapter.notifyDataSetChanged();
	        listView.setSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * A plain value holder built from one server option row.
	 */
	public class TournamentOption {

		public long tournamentId;
        public long fee;
        public long prize;
        public int rounds;
        public long enterExpLevel;
        public long enterBalance;
        public int seatsPlaying;
        public int seats;
        
        public TournamentOption(long tournamentId, long fee, long prize, int rounds, long enterExpLevel, long enterBalance, int seatsPlaying, int seats){
        	this.tournamentId = tournamentId;
        	this.fee = fee;
        	this.prize = prize;
        	this.rounds = rounds;
        	this.enterExpLevel = enterExpLevel;
        	this.enterBalance = enterBalance;
        	this.seatsPlaying = seatsPlaying;
        	this.seats = seats;
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	// Mode 0, 2 and 3 load the tournament list (3 after a finished tour), mode 1 buys in.
	public class TournamentLoader extends AsyncTask<Void, Void, TourResponse_9> {

		private Context appContext;
		private Activity activity;
		/**
		 * Selects which request doInBackground sends and how showTourResult treats the reply.
		 */
		private int mode;
		private long tourId = -1;
		/**
		 * Set only by the buy-in constructor; it becomes the last path segment of the buy_in URL.
		 */
		private long buyInId;
		/**
		 * The three overrides stay 0 for list loads; 0 means the server's value is used in the
		 * GameBoard intent.
		 */
		private long feeOverride;
		private long prizeOverride;
		private int roundsOverride;
		
		/**
		 * The progressDialog argument is not stored; show and dismiss below use the activity's own
		 * progressDialog field.
		 */
		public TournamentLoader(int mode, Context appContext, CustomProgressDialog progressDialog) {
			this.mode = mode;
			
			this.appContext = appContext.getApplicationContext();
			// The context passed in must be an Activity, since it is cast here and used to reach
			// the UI thread.
			activity = (Activity)appContext;
		}
		
		public TournamentLoader(int mode, long tourId, long fee, long prize, int rounds, Context appContext) {
			this.mode = mode;
			this.buyInId = tourId;
			
			this.feeOverride = fee;
			this.prizeOverride = prize;
			this.roundsOverride = rounds;
			
			this.appContext = appContext.getApplicationContext();
			activity = (Activity)appContext;
		}
		
		/**
		 * The checks run in order: null, then the status codes, then a participation entry, then
		 * list refresh. So a list-mode reply that carries a participation entry opens GameBoard
		 * instead of filling the list.
		 */
		protected void showTourResult(TourResponse_9 result) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any exception from dismissing the dialog is ignored so the reply is still
					// handled.
					try {
						progressDialog.dismiss();
					} catch (Exception e) {				
					}
					
					if(result == null) {
						GameApp.getInstance().showToastShort(getString(R.string.request_failed), true);	
					} else if(result.code == 110){
						// Code 110 ends with just the dialog dismissed.
						return;
					} else if(result.code == 111){
						GameApp.getInstance().showToastShort(getString(R.string.tour_join_code_111), true);
					} else if(result.code == 201 || result.code == 101){
						Message msg = handler.obtainMessage();			
		    			Bundle b = new Bundle();
		    			b.putInt("cmd", 6002);			
		    			msg.setData(b);
		    			handler.sendMessage(msg);
					} else if(result.code == 107) {
						Message msg = handler.obtainMessage();			
		    			Bundle b = new Bundle();
		    			b.putInt("cmd", 6003);			
		    			msg.setData(b);
		    			handler.sendMessage(msg);
					} else if(result.tour_participation_response_9 != null) {	
						Intent intent = new Intent(Tournaments.this, GameBoard.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("id", result.tour_participation_response_9.table_tour_id);
						if(result.tour_participation_response_9.gameServerResponse != null) {
							// The game server reply from the server is kept on GameApp for the
							// next screen.
							GameApp.getInstance().setSecondGameServerResponse(result.tour_participation_response_9.gameServerResponse);
						}
						// For a buy-in with fee 1000 the intent carries 1000 whatever the server
						// sent; list loads have a 0 override, so the server's fee is used.
						if(feeOverride != 0) intent.putExtra("fee", feeOverride);
						else intent.putExtra("fee", result.tour_participation_response_9.fee);
						if(prizeOverride != 0) intent.putExtra("prize", prizeOverride);
						else intent.putExtra("prize", result.tour_participation_response_9.prize);
						if(roundsOverride != 0) intent.putExtra("rounds", roundsOverride);
						else intent.putExtra("rounds", result.tour_participation_response_9.rounds);
						// is_tour_started is true whenever this was a list load and false for a
						// buy-in.
						if(mode != 1) intent.putExtra("is_tour_started", true);
						else intent.putExtra("is_tour_started", false);
						startActivityForResult(intent, 0);	
					} else if(mode == 0 || mode == 2 || mode == 3) {
						populateTournaments(result);
					}	
				}
			});
		}
		
		protected void onPreExecute() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.show();					
				}
			});
		}
		
		@Override
		protected TourResponse_9 doInBackground(Void... params) {
			TourResponse_9 result = null;
			String getResponse = null;
			// Modes 0, 2 and 3 post to the list endpoint, which ends with the id of the stored
			// game server reply.
			if(mode == 0 || mode == 2 || mode == 3) {
				String url = Constants.REST_SERVER.getUrl()+"/"+ RestResource.BLACKJACK_TOURNAMENT.getResource()+"/list/"+GameApp.getInstance().getSecondGameServerResponse().id;
				Log.debug("DEBUG", "TourResponse_9");
				RestClient client = new RestClient(url);
	        	client.AddParam("access_code", GameApp.getInstance().mainResponse.access_code);
				client.AddParam("udid", Constants.UDID);
				client.AddParam("platform", "1");
				client.AddParam("game_id", ""+Constants.GAME_ID.getId());
				client.AddParam("game_sub_id", ""+Constants.GAME_SUB_ID.getId());
				if(mode == 3) {
					client.AddParam("just_finished_tour", "1");
				}	
				client.AddParam("game_version_name", Constants.GAME_VERSION_NAME);
				client.AddParam("game_version_number", ""+Constants.GAME_VERSION_NUMBER);
				client.AddParam("game_package", Constants.GAME_PACKAGE);
				client.AddParam("api_version_name", Constants.API_VERSION_NAME);
				client.AddParam("api_version_number", Constants.API_VERSION_NUMBER);
				try {
					// A failed request is only printed; getResponse is read anyway and may then be
					// null.
					client.Execute(RestClient.RequestMethod.POST);
				} catch (Exception e) {
					e.printStackTrace();
				}
				getResponse = client.getResponse(); 
			} else if(mode == 1) {
				// The buy-in endpoint adds the chosen tournament id after the game server id.
				String url = Constants.REST_SERVER.getUrl()+"/"+ RestResource.BLACKJACK_TOURNAMENT.getResource()+"/buy_in/"+GameApp.getInstance().getSecondGameServerResponse().id+"/"+buyInId;
				RestClient client = new RestClient(url);
	        	client.AddParam("access_code", GameApp.getInstance().mainResponse.access_code);
				client.AddParam("udid", Constants.UDID);
				client.AddParam("platform", "1");
				client.AddParam("game_id", ""+Constants.GAME_ID.getId());
				client.AddParam("game_sub_id", ""+Constants.GAME_SUB_ID.getId());				
				client.AddParam("game_version_name", Constants.GAME_VERSION_NAME);
				client.AddParam("game_version_number", ""+Constants.GAME_VERSION_NUMBER);
				client.AddParam("game_package", Constants.GAME_PACKAGE);
				client.AddParam("api_version_name", Constants.API_VERSION_NAME);
				client.AddParam("api_version_number", Constants.API_VERSION_NUMBER);
				try {
					client.Execute(RestClient.RequestMethod.POST);
				} catch (Exception e) {
					e.printStackTrace();
				}
				getResponse = client.getResponse(); 
			}				
			Gson gson = new GsonBuilder().create();
			try {
				// Gson returns null for a null string, and malformed JSON is caught here, so both
				// cases reach showTourResult as null and show request_failed.
				result = gson.fromJson(getResponse, TourResponse_9.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(TourResponse_9 result) {
			showTourResult(result);
		}
	}

	@Override
	public void OnPurchaseSuccess(CheckoutPricePointResponse response) {
		super.OnPurchaseSuccess(response);
		Log.info("Purchases", "TournamentsActivity - OnPurchaseSuccess() is called!");
		executor.submit(getProfileInGameDetailsRunnable);
	}
	
	@Override
	public boolean isPaymentActivity() {
		return true;
	}
	
	/**
	 * Each message carries its command in the "cmd" bundle field; values it does not know are
	 * ignored.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int cmd = msg.getData().getInt("cmd");
			if (cmd == 6002) {
				Intent k = new Intent();			
				setResult(6002, k);
				finish();				
			} else if (cmd == 1) {
				// nothing to do
			} else if (cmd == 6003) {
				// The offline offer dialog is tried first; the toast is shown either way.
				boolean isOfflineMode = showOfflineOfferDialog(VirtualGoodType.CHIPS);
				
				CommonApplication.getInstance().showToastShort(getString(R.string.not_enough_chips), true);
				
				// Chip price points are fetched only when the offline offer did not apply and the
				// device is connected.
				if (!isOfflineMode && CommonApplication.isNetworkConnected()) {
					executor.submit(new GetPricePointsRunnable(VirtualGoodType.CHIPS));
				}								
			} 				
		}
	};
	
	/**
	 * Fetches the player's tournament challenges and turns each entry into a TablePlayer stored in
	 * opponents.
	 */
	public class ChallengeLoader extends AsyncTask<Void, Void, TourChallengesResponse_9> {

		private Context appContext;
		private Activity activity;
		
		public ChallengeLoader(Context appContext) {
			this.appContext = appContext.getApplicationContext();
			activity = (Activity)appContext;
		}	

		protected void showChallenges(TourChallengesResponse_9 response) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null reply shows request_failed; a reply whose list is null leaves the
					// existing opponents untouched.
					if(response == null) {
						GameApp.getInstance().showToastShort(getString(R.string.request_failed), true);	
					} else if(response.tourChallengesResponse != null){
						// The map is cleared first so keys from a longer earlier load do not
						// remain after a shorter one.
						opponents.clear();
		            	int oppCounter = 0;
		            	for(int i=0; i<response.tourChallengesResponse.size(); i++) {
		            		final TablePlayer player = TablePlayer.parseOpponent(response.tourChallengesResponse.get(i));
		            		opponents.put(""+oppCounter, player);
		            		oppCounter++;
		            	}
					}
				}
			});
		}
		
		/**
		 * No progress dialog is shown for this load, so it runs quietly next to the list reload.
		 */
		protected void onPreExecute() {
			
		}
		
		@Override
		protected TourChallengesResponse_9 doInBackground(Void... params) {
			TourChallengesResponse_9 result = null;
			String getResponse = null;
			// The challenges endpoint takes no game server id, unlike the list and buy-in URLs.
			String url = Constants.REST_SERVER.getUrl()+"/"+ RestResource.BLACKJACK_TOURNAMENT.getResource()+"/get_challenges";
			RestClient client = new RestClient(url);
        	client.AddParam("access_code", GameApp.getInstance().mainResponse.access_code);
			client.AddParam("udid", Constants.UDID);
			client.AddParam("platform", "1");
			client.AddParam("game_id", ""+Constants.GAME_ID.getId());
			client.AddParam("game_sub_id", ""+Constants.GAME_SUB_ID.getId());			
			client.AddParam("game_version_name", Constants.GAME_VERSION_NAME);
			client.AddParam("game_version_number", ""+Constants.GAME_VERSION_NUMBER);
			client.AddParam("game_package", Constants.GAME_PACKAGE);
			client.AddParam("api_version_name", Constants.API_VERSION_NAME);
			client.AddParam("api_version_number", Constants.API_VERSION_NUMBER);
			try {
				client.Execute(RestClient.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			getResponse = client.getResponse(); 
			Gson gson = new GsonBuilder().create();
			try {
				// A null or unparseable response yields null, which showChallenges reports as a
				// failed request.
				result = gson.fromJson(getResponse, TourChallengesResponse_9.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(TourChallengesResponse_9 result) {
			showChallenges(result);
		}
	}
}
