/*
 * Presents a two-level table browser: at zoneLevel 0 the list shows five category rows, and
 * picking one the current user qualifies for sets zoneLevel 1 to 5 and swaps in rows built from
 * parsed tables. Both adapters read the one static tableRows list, so loadCategories and
 * loadTables each rebuild it and notify the adapter showing at that moment. Choosing a held table,
 * a result code of 158, or launch extras carrying an id each start GameBoard for a result;
 * onActivityResult passes 121 and 148 back to the caller, offers chip options on 122 and runs
 * ActivityResultOkRunnable on RESULT_OK.
 */
package eu.weldaria.games;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import eu.weldaria.games.model.Table;
import eu.weldaria.games.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class Tables extends ListActivity
{
	/**
	 * Static, so one map is shared by every instance. onCreate replaces it and onDestroy clears
	 * and nulls it only while it is still the map this instance created.
	 */
	private static Hashtable tablesById;
	
	/**
	 * The map this instance placed in tablesById, or null when onCreate finished early.
	 */
	private Hashtable ownTablesById;
	
	/**
	 * Shared by mainAdapter and classicAdapter and by every instance; it holds category rows or
	 * table rows depending on which loader ran last.
	 */
	private static ArrayList tableRows = new ArrayList();
	
	/**
	 * Parsed Table objects in the order the response listed them; loadTables(null) rebuilds the
	 * rows from it without a new response.
	 */
	public ArrayList tableList;
	
	private SimpleAdapter mainAdapter;
	
	SimpleAdapter classicAdapter;
	
	LinearLayout tipsContainer;
	
	LinearLayout tablesContainer;
		
	LinearLayout classicHeaders;
	
	LinearLayout mainHeaders;
	
	private LinearLayout tipsGoldMemberContainer;
	
	private LinearLayout tipsInnerContainer;
	
	private Button tipsCloseButton;
	
	private Button goldMemberButton;
	
	private Button earnChipsButton;
	
	Drawable tipsDrawable;
	
	Handler handler;
	
	Runnable pendingAction;
	
	GameApp app;
	
	/**
	 * The only id onCreateDialog turns into a dialog.
	 */
	private final int loadingDialogId = 4;
	
	int pendingRequest = 0;
	
	int lastRequest = 0;
	
	int lastResult = 0;
	
	private Button selectedButton = null;
	
	Display display = null;
	
	/**
	 * 0 while categories are listed; 1 to 5 once a zone has been entered, being the category's id_
	 * plus one (silver, id_ "2", gives 3). onBackPressed reads it to choose between finishing and
	 * going back to categories.
	 */
	int zoneLevel = 0;
	
	/**
	 * Rebuilds tableRows as the five category rows, each with an id_ from "0" to "4" that
	 * onListItemClick matches, then refreshes mainAdapter and scrolls to the top. Errors are
	 * swallowed and the result is true in every case.
	 */
	boolean loadCategories()
	{
		try
		{			
			tableRows.clear();
		
			HashMap ironRow = new HashMap();
			ironRow.put("category", getString(R.string.iron_));
			ironRow.put("requirement", getString(R.string.everyone));
			ironRow.put("id_", "0");
			
			HashMap bronzeRow = new HashMap();
			bronzeRow.put("category", getString(R.string.bronze_));
			bronzeRow.put("requirement", getString(R.string.exp_level_10_or_20k_balance));
			bronzeRow.put("id_", "1");
			
			HashMap silverRow = new HashMap();
			silverRow.put("category", getString(R.string.silver_));
			silverRow.put("requirement", getString(R.string.exp_level_28_or_40k_balance));
			silverRow.put("id_", "2");
			
			HashMap goldRow = new HashMap();
			goldRow.put("category", getString(R.string.gold_));
			goldRow.put("requirement", getString(R.string.exp_level_118_or_80k_balance));
			goldRow.put("id_", "3");
			
			HashMap platinumRow = new HashMap();
			platinumRow.put("category", getString(R.string.platinum));
			platinumRow.put("requirement", getString(R.string.exp_level_298_or_200k_balance));
			platinumRow.put("id_", "4");
			
			tableRows.add(ironRow);
			tableRows.add(bronzeRow);
			tableRows.add(silverRow);
			tableRows.add(goldRow);
			tableRows.add(platinumRow);
			
			// Only mainAdapter is notified, so callers set it as the list adapter first, as
			// onCreate and onBackPressed do.
			mainAdapter.notifyDataSetChanged();
			
			setSelection(0);		
			
		}
		catch (Exception e)
		{
			
		}
		
		return true;
	}
	
	/**
	 * Parses a response of entries separated by "|", each with five comma-separated fields passed
	 * to the Table constructor in order; field 0 is parsed as a long and also keys tablesById. A
	 * null response keeps the tables already held and only rebuilds rows, returning false without
	 * touching tableRows when none are held. Any exception is swallowed and the result is then
	 * true.
	 */
	final boolean loadTables(String response)
	{
		try
		{
			if (response != null)
			{	
				tableList.clear();
				tablesById.clear();
								
				Vector tables = NumberFormatter.split(response, "|");
				for (int i = 0; i < tables.size(); i++)
				{
					// Pieces of one character or less are skipped, so empty pieces add no table.
					if (((String)tables.elementAt(i)).length() > 1)
					{
						Vector table = NumberFormatter.split((String)tables.elementAt(i), ",");
												
						Table t = new Table(Long.parseLong((String)table.elementAt(0)), 
								                  Integer.parseInt((String)table.elementAt(1)), 
								                  Integer.parseInt((String)table.elementAt(2)), 
								                  Integer.parseInt((String)table.elementAt(3)), 
								                  Integer.parseInt((String)table.elementAt(4)));
						
						
						// The key is the field text as received; onListItemClick and the 158
						// result look tables up by string.
						tablesById.put((String)table.elementAt(0), t);
					
						tableList.add(t);
					}
				}			
			}
			else
			{
				if (tableList.size() == 0)
				{
					return false;
				}
			}
			
			
			// Rows are rebuilt from tableList rather than from this response alone, so a null
			// response redraws the tables already held.
			tableRows.clear();
			for (int i = 0; i < tableList.size(); i++)
			{	
				HashMap h = new HashMap();
				// id is shown in the first column and id_ carries the same value for the click
				// lookup; seats reads as playing over total, so 3 of 6 gives "3/6".
				h.put("id", "" + ((Table)tableList.get(i)).id);
				h.put("buy_in", NumberFormatter.formatNumber(((Table)tableList.get(i)).minBuyIn) + " " + getString(R.string._chips));
				h.put("seats", ((Table)tableList.get(i)).seatsPlaying + "/" + ((Table)tableList.get(i)).seatCount);
				h.put("id_", "" + ((Table)tableList.get(i)).id);
				
				tableRows.add(h);
			}
			
			// As in loadCategories, only classicAdapter is notified, so it must already be the
			// list adapter.
			classicAdapter.notifyDataSetChanged();
			
			setSelection(0);
						
		}
		catch (Exception e)
		{
			
		}
		
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		String s = "................(onActivityResult:Tables:requestCode)................................................" + requestCode;
		final String s1 = "................(onActivityResult:Tables:resultCode)................................................" + resultCode;
		
		// 121 and 148 are handed back unchanged to whoever started this screen, which then closes.
		if (resultCode == 121)
		{
			setResult(121, new Intent());
			finish();
		}
		else if (resultCode == 122)
		{
			// Offers two ways to raise the balance, each handled by its own listener on this
			// activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.your_balance_is_not_enough_to_enter_on_that_table_come_back_tomorrow_to_earn_a_daily_bonus_for_free_or_increase_your_balance_by_choosing_one_of_the_followings_)
			     .setCancelable(true)
			     .setPositiveButton(R.string.get_chips, new GetChipsClickListener(this))
			     .setNegativeButton(R.string.win_chips, new WinChipsClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
		else if (resultCode == 148)
		{
			setResult(148, new Intent());
			finish();
		}
		else if (resultCode == RESULT_OK)
		{
			// onActivityResult runs on the UI thread, so the runnable executes immediately rather
			// than being queued.
			runOnUiThread(new ActivityResultOkRunnable(this));
		}
		else if (resultCode == 158)
		{
			// 158 carries a table_id extra; when that id is held in tablesById the table is opened
			// exactly as a list click would open it.
			Bundle bundle = data.getExtras();
			
			try
			{
				String tableId = null;
				
				if(bundle != null)
				{
				    tableId = bundle.getString("table_id");
				}
				
				if (tablesById != null && tableId != null)
				{
					Table table = (Table)tablesById.get(tableId);
					
					// selectedTableId takes the requested id even when no table with that id is held.
					app.selectedTableId = tableId;
					
					if (table != null)
					{
						Intent i = new Intent(this, eu.weldaria.games.GameBoard.class);
						
						// With CLEAR_TOP, a GameBoard already in the task is brought forward and
						// the activities above it are removed instead of a second board being
						// stacked.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						i.putExtra("id", table.id);
						i.putExtra("minBuyIn", table.minBuyIn);
						i.putExtra("maxBuyIn", table.maxBuyIn);
						i.putExtra("seatsPlaying", table.seatsPlaying);
						i.putExtra("seats", table.seatCount);
						
						// Request code 0 is used for every GameBoard launch, so onActivityResult
						// tells outcomes apart only by result code.
						startActivityForResult(i, 0);
					}	
				}
			}
			catch(Exception e)
			{
			}
		}
	}
	
	@Override
    public void onBackPressed() 
    {
		// At the category level Back leaves the screen; inside a zone it returns to the category
		// list without finishing.
		if (zoneLevel == 0)
		{
			finish();
		}
		else
		{
			classicHeaders.setVisibility(View.GONE);
            mainHeaders.setVisibility(View.VISIBLE);
            // The adapter is swapped before loadCategories so that its notifyDataSetChanged
            // reaches the visible list.
            setListAdapter(mainAdapter);
            
            loadCategories();
            
            zoneLevel = 0;
		}
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{		
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Built during construction, so it holds this instance before onCreate runs.
	 */
	Handler uiHandler = new TablesHandler(this);
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        System.gc();
        
        setContentView(R.layout.tables);
        
        app = ((GameApp)getApplication());
        
        // With both mappAccessCode and fbAccessToken null, the screen finishes with 121 and the rest of
        // setup never runs. For this reason onDestroy checks for null.
        if (app.mappAccessCode == null && app.fbAccessToken == null)
    	{
    		setResult(121, new Intent());
    		finish();
    	}
        else
        {	
        	this.classicHeaders = (LinearLayout)findViewById(R.id.headers_classic_container);
        	this.mainHeaders = (LinearLayout)findViewById(R.id.headers_main_container);
        	tipsContainer = (LinearLayout)findViewById(R.id.tips_container);
        	tablesContainer = (LinearLayout)findViewById(R.id.tables_container);
        	
        	tipsGoldMemberContainer = (LinearLayout)findViewById(R.id.tips_gold_member_container);
        	tipsInnerContainer = (LinearLayout)findViewById(R.id.tips_inner_container);
        	tipsCloseButton = (Button)findViewById(R.id.tips_close);
        	goldMemberButton = (Button)findViewById(R.id.gold_member_btn);
        	earnChipsButton = (Button)findViewById(R.id.earn_chips_btn);
        	
        	tipsDrawable = getResources().getDrawable(R.drawable.tips); 
        
	        tableList = new ArrayList();
	        // Replaces whatever map another instance left in the static field.
	        tablesById = new Hashtable();
	        ownTablesById = tablesById;
	        	           
	        // Both adapters read tableRows: the main one binds category and requirement, the
	        // classic one binds id, buy_in and seats, so each shows sensibly only when the rows
	        // were built by its own loader.
	        mainAdapter = new SimpleAdapter(this, tableRows, R.layout.list_table_main, new String[]{"category", "requirement"}, new int[]{R.id.text1, R.id.text2});
	        classicAdapter = new SimpleAdapter(this, tableRows, R.layout.list_table_classic, new String[]{"id","buy_in","seats"}, new int[]{R.id.text1, R.id.text2, R.id.text3});
	        
	        // The screen always starts at the category level with the main headers showing.
	        classicHeaders.setVisibility(View.GONE);
	        mainHeaders.setVisibility(View.VISIBLE);
	        setListAdapter(mainAdapter);
	        
	        loadCategories();
	        // Runs immediately because onCreate is on the UI thread; it is the same step taken on
	        // RESULT_OK.
	        runOnUiThread(new ActivityResultOkRunnable(this));
	        
	        display = getWindowManager().getDefaultDisplay(); 
	        
	        // Gold members see the plain tips; everyone else sees the gold member container
	        // instead.
	        if (app.goldMember)
	        {
	        	tipsGoldMemberContainer.setVisibility(View.GONE);
	        	tipsInnerContainer.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	tipsGoldMemberContainer.setVisibility(View.VISIBLE);
	        	tipsInnerContainer.setVisibility(View.GONE);
	        }
	        
	        handler = new Handler();
		    
		    Button tipsButton = (Button)findViewById(R.id.tips_btn);
		    tipsButton.setOnClickListener(new TipsButtonClickListener(this));
		    
		    Button tipsButtonExtra = (Button)findViewById(R.id.tips_btn_extra);
		    tipsButtonExtra.setOnClickListener(new TipsExtraButtonClickListener(this));
		    
		    tipsCloseButton.setOnClickListener(new TipsCloseClickListener(this));
		    goldMemberButton.setOnClickListener(new GoldMemberClickListener(this));
		    earnChipsButton.setOnClickListener(new EarnChipsClickListener(this));
		    
		    TextView title1 = (TextView)findViewById(R.id.title1);
		    title1.setOnClickListener(new Title1ClickListener(this));
		    
		    TextView title2 = (TextView)findViewById(R.id.title2);
		    title2.setOnClickListener(new Title2ClickListener(this));
		    
		    TextView title3 = (TextView)findViewById(R.id.title3);
		    title3.setOnClickListener(new Title3ClickListener(this));
		    
		    // Launch extras with an id other than -1 try to enter that table directly; zone picks
		    // the access check and the zoneLevel.
		    Bundle extras = getIntent().getExtras(); 
			if (extras != null)
			{
				long id = extras.getLong("id", -1);
				
				if (id != -1)
				{
					int minBuyIn = extras.getInt("minBuyIn");
					int seatsPlaying =  extras.getInt("seatsPlaying");
					int seats = extras.getInt("seats");
					int zone = extras.getInt("zone"); 
					
					final String s3 = "zone:" + zone;
					
					boolean proceedWithEnter = false;
			        
			        zoneLevel = 0;
			        
			        // Zone 1 has no requirement. Zones 2 to 5 admit a user whose level or balance
			        // reaches the bar: with level 5 and 25,000 chips in zone 2, 5 < 10 holds but
			        // 25,000 < 20,000 does not, so entry proceeds. A missing user is always
			        // refused, and zones outside 1 to 5 leave zoneLevel at 0 and enter nothing.
			        if (zone == 1) 
					{
                		zoneLevel = 1;
                		proceedWithEnter = true;
                	}
                	else if (zone == 2) 
                	{
                		if (app.getCurrentUser() == null || (app.getCurrentUser().expLevel < 10 && app.getCurrentUser().chips < 20000))
                		{
                			AlertDialog alert = (new AlertDialog.Builder(this)).create();
                			alert.setMessage(getString(R.string.only_players_with_experience_level_10_or_higher_or_chips_balance_20_000_or_higher_are_allowed_to_enter_on_that_table));
                			alert.setButton(getString(R.string.ok), new BronzeTableDeniedListener(this, alert));
                			alert.show();
                		}
                		else
        				{
                			zoneLevel = 2;
                			proceedWithEnter = true;
        				}
                	}
                	else if (zone == 3) 
                	{
                		if (app.getCurrentUser() == null || (app.getCurrentUser().expLevel < 28 && app.getCurrentUser().chips < 40000))
                		{
                			AlertDialog alert = (new AlertDialog.Builder(this)).create();
                			alert.setMessage(getString(R.string.only_players_with_experience_level_28_or_higher_or_chips_balance_40_000_or_higher_are_allowed_to_enter_on_that_table));
                			alert.setButton(getString(R.string.ok), new SilverTableDeniedListener(this, alert));
                			alert.show();
                		}
                		else
        				{
                			zoneLevel = 3;
                			proceedWithEnter = true;
        				}
                	}
                	else if (zone == 4)
                	{
                		if (app.getCurrentUser() == null || (app.getCurrentUser().expLevel < 118 && app.getCurrentUser().chips < 80000))
                		{
                			AlertDialog alert = (new AlertDialog.Builder(this)).create();
                			alert.setMessage(getString(R.string.only_players_with_experience_level_118_or_higher_or_chips_balance_80_000_or_higher_are_allowed_to_enter_on_that_table));
                			alert.setButton(getString(R.string.ok), new GoldTableDeniedListener(this, alert));
                			alert.show();
                		}
                		else
        				{
                			zoneLevel = 4;
                			proceedWithEnter = true;  			
        				}
                	}
                	else if (zone == 5)
                	{
                		if (app.getCurrentUser() == null || (app.getCurrentUser().expLevel < 298 && app.getCurrentUser().chips < 200000))
                		{
                			AlertDialog alert = (new AlertDialog.Builder(this)).create();
                			alert.setMessage(getString(R.string.only_players_with_experience_level_298_or_higher_or_chips_balance_200_000_or_higher_are_allowed_to_enter_on_that_table));
                			alert.setButton(getString(R.string.ok), new PlatinumTableDeniedListener(this, alert));
                			alert.show();
                		}
                		else
        				{
                			zoneLevel = 5;
                			proceedWithEnter = true;  				
        				}
                	}
			        
			        // zoneLevel now records the zone while the list still shows categories, so a
			        // later Back redraws categories and stays on this screen.
			        if (proceedWithEnter)
			        {
			        	// Keeps the table id as text, matching what onListItemClick stores in
			        	// selectedTableId.
			        	app.selectedTableId = String.valueOf(id);
			        	
			        	Intent i = new Intent(this, eu.weldaria.games.GameBoard.class);
			        	
			        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
						i.putExtra("id", id);
						i.putExtra("minBuyIn", minBuyIn);
						i.putExtra("maxBuyIn", minBuyIn);
						i.putExtra("seatsPlaying", seatsPlaying);
						i.putExtra("seats", seats);
						
						startActivityForResult(i, 0);
			        }
				}
			}
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
      ProgressDialog dialog = new ProgressDialog(this);
      
      switch (id) 
      {
	      // Unlike the spinner in SubMenu, this one can be cancelled with Back.
	      case loadingDialogId:
	        dialog.setIndeterminate(true);
	        dialog.setCancelable(true);
	        
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        dialog.setMessage(getString(R.string.loading_table_please_wait_));
	        break;
	      default:
	        dialog = null;
      }

      return dialog;
    }
    
    @Override
    protected void onDestroy()
    {
    	// Clearing and nulling happen only while the static map is still this instance's, so a
    	// newer instance's tables survive this one's destruction; when onCreate finished early,
    	// ownTablesById is null and a live map is left alone.
    	if (tablesById != null && tablesById == ownTablesById)
    	{
    		tablesById.clear();
    	}
    
    	if (tableList != null)
    	{
    		tableList.clear();
    	}
    	
    	if (tablesById == ownTablesById)
    	{
    		tablesById = null;
    	}
    	
    	tableList = null;
    	
    	System.gc();
    	
    	super.onDestroy();
    }
    
    @Override 
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
    	super.onListItemClick(l, v, position, id);
    	
    	// The item is the row HashMap from tableRows, a category row at level 0 and a table row
    	// otherwise.
    	HashMap o  = (HashMap)this.getListAdapter().getItem(position);
    	
    	if (zoneLevel == 0)
    	{
    		// Category ids "0" to "4" map to zoneLevel 1 to 5; iron is open to everyone and the
    		// rest use the same bars as the launch extras in onCreate.
    		String z = (String)o.get("id_");
            
            if (z != null && z.equals("0"))
            {
	            zoneLevel = 1;
	            
	            // Called on the UI thread, so this runs at once: the classic adapter goes in
	            // before loadTables(null) rebuilds rows from the tables already held, and when
	            // none are held the rows stay as they were.
	            runOnUiThread(new Runnable()
	            {
	        			public void run()
	        			{
	        				classicHeaders.setVisibility(View.VISIBLE);
	                        mainHeaders.setVisibility(View.GONE);
	                        setListAdapter(classicAdapter);
	                        
	                        loadTables(null);
	        			}
	            });           
            }
            else if (z != null && z.equals("1"))
        	{
        		// A refused user keeps zoneLevel 0 and sees a dialog whose listener is given the
        		// alert.
        		if (app.getCurrentUser() == null || (app.getCurrentUser().expLevel < 10 && app.getCurrentUser().chips < 20000))
        		{
        			AlertDialog alert = (new AlertDialog.Builder(this)).create();
        			alert.setMessage(getString(R.string.only_players_with_experience_level_10_or_higher_or_chips_balance_20_000_or_higher_are_allowed_to_enter));
        			alert.setButton(getString(R.string.ok), new BronzeZoneDeniedListener(this, alert));
        			alert.show();
        		}
        		else
				{        		
        			zoneLevel = 2;
        			
        			runOnUiThread(new Runnable()
		            {
		        			public void run()
		        			{
		        				classicHeaders.setVisibility(View.VISIBLE);
		                        mainHeaders.setVisibility(View.GONE);
		                        setListAdapter(classicAdapter);
		                        
		                        loadTables(null);
		        			}
		            }); 				
				}
        	}
            else if (z != null && z.equals("2"))
        	{
        		if (app.getCurrentUser() == null || (app.getCurrentUser().expLevel < 28 && app.getCurrentUser().chips < 40000))
        		{
        			AlertDialog alert = (new AlertDialog.Builder(this)).create();
        			alert.setMessage(getString(R.string.only_players_with_experience_level_28_or_higher_or_chips_balance_40_000_or_higher_are_allowed_to_enter));
        			alert.setButton(getString(R.string.ok), new SilverZoneDeniedListener(this, alert));
        			alert.show();
        		}
        		else
				{        			
        			zoneLevel = 3;
        			runOnUiThread(new Runnable()
		            {
		        			public void run()
		        			{
		        				classicHeaders.setVisibility(View.VISIBLE);
		                        mainHeaders.setVisibility(View.GONE);
		                        setListAdapter(classicAdapter);
		                        
		                        loadTables(null);
		        			}
		            });      				
				}
        	}
            else if (z != null && z.equals("3"))
        	{
        		if (app.getCurrentUser() == null || (app.getCurrentUser().expLevel < 118 && app.getCurrentUser().chips < 80000))
        		{
        			AlertDialog alert = (new AlertDialog.Builder(this)).create();
        			alert.setMessage(getString(R.string.only_players_with_experience_level_118_or_higher_or_chips_balance_80_000_or_higher_are_allowed_to_enter));
        			alert.setButton(getString(R.string.ok), new GoldZoneDeniedListener(this, alert));
        			alert.show();
        		}
        		else
				{    				
        			zoneLevel = 4;
        			runOnUiThread(new Runnable()
		            {
		        			public void run()
		        			{
		        				classicHeaders.setVisibility(View.VISIBLE);
		                        mainHeaders.setVisibility(View.GONE);
		                        setListAdapter(classicAdapter);
		                        
		                        loadTables(null);
		        			}
		            }); 
				}
        	}
            else if (z != null && z.equals("4"))
        	{
        		if (app.getCurrentUser() == null || (app.getCurrentUser().expLevel < 298 && app.getCurrentUser().chips < 200000))
        		{
        			AlertDialog alert = (new AlertDialog.Builder(this)).create();
        			alert.setMessage(getString(R.string.only_players_with_experience_level_298_or_higher_or_chips_balance_200_000_or_higher_are_allowed_to_enter));
        			alert.setButton(getString(R.string.ok), new PlatinumZoneDeniedListener(this, alert));
        			alert.show();
        		}
        		else
				{
        			zoneLevel = 5;
        			runOnUiThread(new Runnable()
		            {
		        			public void run()
		        			{
		        				classicHeaders.setVisibility(View.VISIBLE);
		                        mainHeaders.setVisibility(View.GONE);
		                        setListAdapter(classicAdapter);
		                        
		                        loadTables(null);
		        			}
		            }); 
				}
        	}
    	}
    	else
    	{
    		// Inside a zone, id_ holds the table id text used as the tablesById key.
    		String tableId = (String)o.get("id_");
    		
    		Table table = null;
    		
    		if (tablesById != null)
    		{	
    			if (tableId != null)
    			{
    				table = (Table)tablesById.get(tableId);
    				
    				// selectedTableId is set before it is known whether the table is held.
    				app.selectedTableId = tableId;
    			}
    			
    			// A row whose id is not held opens nothing.
    			if (table != null)
        		{
    				Intent i = new Intent(this, eu.weldaria.games.GameBoard.class);
    				
    				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				
    				// Same extras as the 158 path in onActivityResult, so GameBoard receives one
    				// shape of launch data from either place.
    				i.putExtra("id", table.id);
    				i.putExtra("minBuyIn", table.minBuyIn);
					i.putExtra("maxBuyIn", table.maxBuyIn);
					i.putExtra("seatsPlaying", table.seatsPlaying);
					i.putExtra("seats", table.seatCount);
					
					startActivityForResult(i, 0);
        		}
    		}
    	}
    }
}
