/*
 * Application subclass that holds the game's process-wide state. onCreate reads saved settings and
 * offline-player totals from the "BLACKJACK_PREFS" shared preferences, loads six sounds into a
 * SoundPool, derives a dp value from screen density, starts a StartupTask, decodes the table and
 * button bitmaps, and creates the lock objects. Screens then read the public fields directly, play
 * sounds through playSound keyed by the static sound constants, and persist values with the save
 * helpers. Phase, mode, slot and the current user are reached only through accessors that each
 * synchronize on their own lock, so onCreate must have run before any of them is called.
 */
package eu.weldaria.games;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;

import eu.weldaria.games.model.Hand;

import java.util.HashMap;

public class GameApp extends Application {
	public String versionName;
	public float screenDensity;
	/**
	 * Maps each static sound key (soundCard, soundChips, and so on) to the sample ID that
	 * SoundPool.load returned; it is a raw map, so playSound casts the value back to int.
	 */
	private HashMap soundIds;
	public boolean isLoaded;
	public Bitmap placeBitmap;
	public Bitmap placeDownBitmap;
	public Bitmap placeDownHlBitmap;
	public Bitmap placeDownTjBitmap;
	public Bitmap placeDownTouchBitmap;
	public Bitmap backProgBitmap;
	public Bitmap chipsBet1Bitmap;
	public Bitmap chipsBet1VBitmap;
	public Bitmap chipsBitmap;
	public Bitmap starIronBitmap;
	public Bitmap starBronzeBitmap;
	public Bitmap starSilverBitmap;
	public Bitmap starGoldBitmap;
	public Bitmap starPlatinumBitmap;
	public Bitmap insBitmap;
	public Bitmap picProfileBitmap;
	public Bitmap expBarFullMidBitmap;
	public Bitmap playMiddleBitmap;
	public Bitmap hitIBitmap;
	public Bitmap hitIPressedBitmap;
	public Bitmap standIBitmap;
	public Bitmap standIPressedBitmap;
	public Bitmap hitIVBitmap;
	public Bitmap hitIPressedVBitmap;
	public Bitmap standIVBitmap;
	public Bitmap standIPressedVBitmap;
	public Bitmap splitIBitmap;
	public Bitmap splitIPressedBitmap;
	public Bitmap splitIInactiveBitmap;
	public Bitmap doubleIBitmap;
	public Bitmap doubleIPressedBitmap;
	public Bitmap doubleIInactiveBitmap;
	public long totalGames;
	public long totalLoses;
	public long totalWins;
	public long totalDraws;
	public int dpValue;
	public String dpValueText;
	public boolean goldMember;
	public boolean ppaCompleted;
	private int phase;
	/**
	 * mode starts at 0 and slot at -1 here, while phase is set to 0 at the end of onCreate.
	 */
	private int mode = 0;
	private int slot = -1;
	/**
	 * All lock objects stay null until onCreate creates them; synchronizing on a null lock throws
	 * NullPointerException.
	 */
	private Object phaseLock;
	private Object modeLock;
	private Object slotLock;
	public Object firstLock;
	public Object secondLock;
	public Object thirdLock;
	public Object fourthLock;
	public boolean soundsEnabled = true;
	public boolean vibrationEnabled;
	public boolean chatEnabled = true;
	public boolean chatInfoEnabled;
	public boolean offlineNotified;
	private boolean firstTime;
	public boolean firstTimeTour;
	private boolean firstTimeOfflineLs;
	private Object currentUserLock;
	private Hand currentUser;
	private Hand offlineUser;
	private AudioManager audioManager;
	/**
	 * These values serve only as keys into soundIds, and the six are distinct, so each sound gets
	 * its own entry.
	 */
	public static int soundCard = 31;
	public static int soundChips = 30;
	public static int soundFlipCard = 32;
	public static int soundStars = 34;
	public static int soundAlert = 33;
	public static int soundChat = 35;
	//shared preferences for saving offline data
	public SharedPreferences preferences;
	private SoundPool soundPool;
	public eu.weldaria.games.model.Table currentTable;
	public String firstSpareText;
	public String secondSpareText;
	public String thirdSpareText;
	public String fourthSpareText;
	private int firstState = 0;
	private int secondState = 1;
	public long lastExpLevel;
	public boolean spareFlag;
	public String seventhSpareText;
	public String fifthSpareText = null;
	public String sixthSpareText = null;
	public long secondSpareLong = -1L;
	public int firstSpareInt;
	public long firstSpareLong;
	public int secondSpareInt;
	public int thirdSpareInt;
	// the names under which the screens and boards read and write the state above (locks, tokens, saved hand)
	public Object tableLock, pauseLock, chatLock, popupLock;
	public String savedShoe, savedDealerCodes, savedHandCodes, savedSplitCodes, mappAccessCode, fbAccessToken, selectedTableId;
	public int savedSplitAllowed, savedRound, savedInsuranceState;
	public long savedBet, currentUserId = -1L;
	public boolean tournamentWon, refreshPending, startOnlineGame;
	/**
	 * The aliases are copied once, at class initialization, from the constants declared above (30
	 * and 33); assigning soundChips or soundAlert later does not change them.
	 */
	public static int SOUND_BET = soundChips, SOUND_ERROR = soundAlert, errorSound = soundAlert;
	/**
	 * Each of these fields is assigned in onCreate to one of the bitmaps decoded there, so it
	 * shares the same Bitmap object rather than holding a copy.
	 */
	public Bitmap buttonAUpBitmap, buttonADownBitmap, buttonBUpBitmap, buttonBDownBitmap, buttonCUpBitmap, buttonCDownBitmap,
			buttonCInactiveBitmap, buttonDUpBitmap, buttonDDownBitmap, buttonDInactiveBitmap, seatTagBitmap, seatArrowBitmap,
			leftPanelBitmap, rightPanelBitmap;

	@Override
	public void onCreate() {
		super.onCreate();

		//alocam si preluam datele din shared prefrerences pentru datele offline (daca exista)
		try {
			// Each read below supplies a default for a missing key; if any read throws, the catch
			// leaves the remaining fields at their declared values, and offlineUser can stay null.
			preferences = getSharedPreferences("BLACKJACK_PREFS", Context.MODE_PRIVATE);
			if (preferences != null) {
				this.vibrationEnabled = preferences.getBoolean("vibration_enabled", false);
				this.soundsEnabled = preferences.getBoolean("sounds_enabled", true);
				this.chatEnabled = preferences.getBoolean("chat_enabled", true);
				this.chatInfoEnabled = preferences.getBoolean("chat_info_enabled", false);
				this.offlineNotified = preferences.getBoolean("offline_is_notified", false);
				this.firstTime = preferences.getBoolean("first_time", false);
				this.firstTimeTour = preferences.getBoolean("first_time_tour", false);
				this.firstTimeOfflineLs = preferences.getBoolean("first_time_offline_ls", false);
				this.ppaCompleted = preferences.getBoolean("is_ppa_completed", false);
				this.goldMember = preferences.getBoolean("gold_member", false);
				this.lastExpLevel=preferences.getLong("last_exp_level",0);

				// The same "off_name" key fills both string arguments, so both get the saved name,
				// or "Guest" when none is saved.
				this.offlineUser = new Hand(preferences.getLong("off_user_id", -1), preferences.getString("off_name", "Guest"),
						preferences.getLong("off_score", 0), preferences.getInt("off_level", 0),
						preferences.getString("off_name", "Guest"), preferences.getLong("off_experience", 0));
				this.totalGames = preferences.getLong("off_total_games", 0);
				this.totalWins = preferences.getLong("off_total_wins", 0);
				this.totalLoses = preferences.getLong("off_total_loses", 0);
				this.totalDraws = preferences.getLong("off_total_draws", 0);

			} else {
				this.vibrationEnabled = false;
				this.soundsEnabled = true;
				this.chatEnabled = true;
				this.chatInfoEnabled = false;
				this.offlineNotified = false;
				this.firstTime = false;
				this.firstTimeTour = false;
				this.firstTimeOfflineLs = false;
				this.ppaCompleted = false;
				this.goldMember = false; 
				this.lastExpLevel=0;

				this.offlineUser = new Hand(-1, "Guest", 0, 0, "Guest", 0);
				this.totalGames = 0;
				this.totalWins = 0;
				this.totalLoses = 0;
				this.totalDraws = 0;

			}
		} catch (Exception ex) {
			String info = "exception:" + ex;
		}

		//incarcare sunete
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		//id-urile sunetelor incarcate
		soundIds = new HashMap<>();
		//load ul pentru sunete efectiv iar id-ul sunetului e calculat automat
		int cardSoundId = soundPool.load(this, R.raw.card, 1);
		// Example: the key soundCard (31) maps to whatever sample ID the pool assigned to
		// R.raw.card.
		soundIds.put(soundCard, cardSoundId);

		int alertSoundId = soundPool.load(this, R.raw.alert, 1);
		soundIds.put(soundAlert, alertSoundId);

		int chipsSoundId = soundPool.load(this, R.raw.chips, 1);
		soundIds.put(soundChips, chipsSoundId);

		int flipCardSoundId = soundPool.load(this, R.raw.flip_card, 1);
		soundIds.put(soundFlipCard, flipCardSoundId);

		int starsSoundId = soundPool.load(this, R.raw.stars, 1);
		soundIds.put(soundStars, starsSoundId);

		int chatSoundId = soundPool.load(this, R.raw.chat, 1);
		soundIds.put(soundChat, chatSoundId);

		audioManager = (AudioManager) this.getBaseContext()
				.getSystemService(Context.AUDIO_SERVICE);

		// versionName stays null if the package lookup throws NameNotFoundException.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		screenDensity = getResources().getDisplayMetrics().density;

		// The density is compared exactly: 0.75 gives 20, 1.0 gives 30, and every other value, for
		// example 1.5 or 2.0, gives 50, with the text form kept in step.
		float density = getResources().getDisplayMetrics().density;
		if (density == 0.75f) {
			dpValueText = "20";
			dpValue = 20;
		} else if (density == 1.0f) {
			dpValueText = "30";
			dpValue = 30;
		} else {
			dpValueText = "50";
			dpValue = 50;
		}


		// The task is started before the bitmaps are decoded and the locks created below, so if it
		// reads those fields before onCreate returns it can see null.
		StartupTask task = new StartupTask(this);
		task.start();

		//bitmaps
		this.placeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.place);
		this.placeDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.place_down);
		this.placeDownHlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.place_down_hl);
		this.placeDownTjBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.place_down_tj);
		this.placeDownTouchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.place_down_touch);
		this.backProgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_prog);
		this.chipsBet1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chips_bet_1);
		this.chipsBet1VBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chips_bet_1_v);
		this.chipsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chips);
		this.starIronBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star_iron);
		this.starBronzeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star_bronze);
		this.starSilverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star_silver);
		this.starGoldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star_gold);
		this.starPlatinumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star_platinum);
		this.insBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ins);
		this.picProfileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_profile);
		this.expBarFullMidBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exp_bar_full_mid);
		this.playMiddleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_middle);
		this.hitIBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hit_i);
		this.hitIPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hit_i_pressed);
		this.standIBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stand_i);
		this.standIPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stand_i_pressed);
		this.hitIVBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hit_i_v);
		this.hitIPressedVBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hit_i_pressed_v);
		this.standIVBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stand_i_v);
		this.standIPressedVBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stand_i_pressed_v);
		this.splitIBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.split_i);
		this.splitIPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.split_i_pressed);
		this.splitIInactiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.split_i_inactive);
		this.doubleIBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.double_i);
		this.doubleIPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.double_i_pressed);
		this.doubleIInactiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.double_i_inactive);
		// The button, seat and panel fields are plain aliases, so any change to one of these
		// Bitmap objects is visible through both names.
		buttonAUpBitmap = standIVBitmap; buttonADownBitmap = standIPressedVBitmap;
		buttonBUpBitmap = hitIVBitmap; buttonBDownBitmap = hitIPressedVBitmap;
		buttonCUpBitmap = splitIBitmap; buttonCDownBitmap = splitIPressedBitmap; buttonCInactiveBitmap = splitIInactiveBitmap;
		buttonDUpBitmap = doubleIBitmap; buttonDDownBitmap = doubleIPressedBitmap; buttonDInactiveBitmap = doubleIInactiveBitmap;
		seatTagBitmap = placeBitmap; seatArrowBitmap = placeDownBitmap; leftPanelBitmap = rightPanelBitmap = backProgBitmap;

		isLoaded = false;
		phaseLock = new Object();
		slotLock = new Object();
		modeLock = new Object();
		currentUserLock = new Object();
		// Each pair of names shares one monitor, so code that synchronizes on firstLock excludes
		// code that synchronizes on tableLock, and likewise for the other three pairs.
		firstLock = tableLock = new Object();
		secondLock = pauseLock = new Object();
		thirdLock = chatLock = new Object();
		this.fourthLock = popupLock = new Object();
		this.phase = 0;

	}

	/**
	 * Looks up the sample ID for the given key and plays it once at priority 1, with no loop (0)
	 * and normal rate (1.0), using the current music-stream volume for both channels. A key
	 * missing from soundIds unboxes null and throws NullPointerException. soundsEnabled is not
	 * consulted here, so that choice is left to the caller.
	 */
	public final void playSound(int soundId) {

		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int index = (int) soundIds.get(soundId);
		soundPool.play(index, volume, volume, 1, 0, 1f);

	}

	@Override
	public void onTerminate() {

		// Once the pool is released and set to null, a later playSound call would throw
		// NullPointerException.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}

	}

	/**
	 * Guarded by currentUserLock so that getCurrentUser on another thread sees the latest
	 * reference.
	 */
	public final void setCurrentUser(Hand currentUser) {
		synchronized (currentUserLock) {
			this.currentUser = currentUser;
		}
	}

	/**
	 * Functie generala pentru salvarea datelor local.
	 */
	public final void saveString(String key, String value) {

		// commit writes to disk synchronously on the calling thread, and its boolean success
		// result is ignored; the other save helpers below follow the same pattern.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();

	}

	public final void saveBoolean(String key, boolean value) {

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();

	}

	public final void saveInt(String key, int value) {

		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();

	}

	public final void saveLong(String key, long value) {

		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();

	}

	/**
	 * Se verifica daca a trecut mai mult de o zi de la ultima autentificare salvata.
	 * Daca a trecut mai mult de o zi se salveaza momentul curent si se returneaza true, daca nu, se returneaza false.
	 */
	public final boolean checkDailyLogin() {

		// The threshold is 24*60*60*1000 = 86,400,000 ms, which fits in an int.
		boolean daily = false;

		SharedPreferences.Editor editor = preferences.edit();
		// A missing key gives 0, so the first call ever returns true and stores the current time.
		long lastLogin = preferences.getLong("off_last_time_login", 0);

		// Example: with the last saved login one hour ago, the difference of 3,600,000 ms is below
		// the threshold and the method returns false. The timestamp is written only on a true
		// result, so each window is measured from the last call that returned true. A clock set
		// back before lastLogin gives a negative difference and also returns false.
		if ((System.currentTimeMillis() - lastLogin) > (24 * 60 * 60 * 1000)) {

			daily = true;
			editor.putLong("off_last_time_login", System.currentTimeMillis());
			editor.commit();

		}else{
			daily=false;
		}

		return daily;

	}



	public final Hand getCurrentUser() {
		synchronized (currentUserLock) {
			return currentUser;
		}
	}

	/**
	 * Same reference as getCurrentUser, read under the same lock.
	 */
	public final Hand getPlayer() {
		return getCurrentUser();
	}

	/**
	 * Unlike the current user, this read is not synchronized; it returns the object built in
	 * onCreate.
	 */
	public final Hand getOfflineUser() {

		return offlineUser;
	}

	/**
	 * Slot, phase and mode each have their own lock, so changing two of them is not atomic as a
	 * pair; a reader can see the new phase together with the old mode.
	 */
	public final void setSlot(int slot) {
		synchronized (slotLock) {
			this.slot = slot;
		}
	}

	public final void setPhase(int phase) {
		synchronized (phaseLock) {
			this.phase = phase;
		}
	}

	public final void setMode(int mode) {
		synchronized (modeLock) {
			this.mode = mode;
		}
	}

	public final int getSlot() {
		synchronized (slotLock) {
			return slot;
		}
	}

	/**
	 * The value returned is 0 after onCreate until a caller sets another phase.
	 */
	public final int getPhase() {
		synchronized (phaseLock) {
			return phase;
		}
	}

	public final int getMode() {
		synchronized (modeLock) {
			return mode;
		}
	}
}
