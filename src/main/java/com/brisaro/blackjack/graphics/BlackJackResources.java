package com.brisaro.blackjack.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.sounds.SoundResource;
import com.brisaro.common.graphics.Resources;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.sounds.CommonSoundResource;

import java.util.HashMap;
import java.util.Map;

import unnamed.BitmapScaler;
import unnamed.SoundManager;

/**
 * Loads every table bitmap, drawable and sound in one pass, publishing rising progress values as
 * it goes.
 */
public class BlackJackResources extends Resources {

	public Bitmap bj_dust, star_iron, star_bronze, star_silver, star_platinum, star_gold, pic_ranking, loadingPlayerImage;
	public Bitmap ins, hit_i, hit_i_pressed, stand_i, stand_i_pressed, split_i, split_i_pressed, split_i_inactive,
			double_i;
	public Bitmap double_i_pressed, double_i_inactive, bj_icon, bj_icon_crank, bj_icon_shadow, chips_bet;
	public Drawable bet_middle, ins_middle, deal_i, deal_i_pressed, clear_i, clear_i_pressed, c_covered, c_covered_mid;
	public HashMap<String, Integer> cards_hash;
	public Bitmap chip_100, chip_20, chip_500, chip_2k, chip_10k, chip_50k, chip_100k, chip_250k, chip_500k, chip_1m,
			chip_5m, chip_10m, chip_50m, chip_100m, chip_500m, chip_pressed;
	public Bitmap[] chips;

	public Drawable ins_yes_i, ins_yes_i_pressed, ins_no_i, ins_no_i_pressed, exp_bar_empty, exp_bar_full_left,
			exp_bar_full_right;
	public Drawable send_gift0_pressed, send_gift0, send_gift1_pressed, send_gift1, send_gift2_pressed, send_gift2,
			send_gift3, send_gift3_pressed;

	public Bitmap sit_button_arrow, sit_button_shadow, mBackgroundImage;
	public static Bitmap defaultAvatar;

	/**
	 * Static, so the getters return null until specificLoad has run, and each later load replaces
	 * both managers.
	 */
	private static SoundManager soundManager;
	private static CommonSoundManager blackJackSoundManager;

	private static float[] aspectRatios = { 1.3333334f, 1.5f, 1.6666666f, 1.7777778f };

	public BlackJackResources() {
		// Fixed at 15 slots, one per chip denomination filled at the end of specificLoad; adding a
		// denomination needs a larger array.
		chips = new Bitmap[15];
		cards_hash = new HashMap<String, Integer>();
	}

	public static CommonSoundManager getBlackJackSoundManager() {
		return blackJackSoundManager;
	}

	public static SoundManager getSoundManager() {
		return soundManager;
	}

	@Override
	public void specificLoad() {

		Context context = GameApp.getInstance();


		bet_middle = context.getResources().getDrawable(2130837619);
		ins_middle = context.getResources().getDrawable(2130838085);

		c_covered = context.getResources().getDrawable(2130837615);
		c_covered_mid = context.getResources().getDrawable(2130837616);

		
		// Keys are two-digit, zero-padded strings "01" to "52"; a lookup with "1" instead of "01"
		// finds nothing. Values are drawable resource ids.
		cards_hash.put("01",new Integer(2130837674));
		cards_hash.put("02",new Integer(2130837710));
		cards_hash.put("03",new Integer(2130837664));
		cards_hash.put("04",new Integer(2130837668));
		cards_hash.put("05",new Integer(2130837672));
		cards_hash.put("06",new Integer(2130837677));
		cards_hash.put("07",new Integer(2130837681));
		cards_hash.put("08",new Integer(2130837686));
		cards_hash.put("09",new Integer(2130837690));
		cards_hash.put("10",new Integer(2130837694));
		cards_hash.put("11",new Integer(2130837699));
		cards_hash.put("12",new Integer(2130837703));
		cards_hash.put("13",new Integer(2130837708));
		cards_hash.put("14",new Integer(2130837663));
		cards_hash.put("15",new Integer(2130837707));
		cards_hash.put("16",new Integer(2130837713));
		cards_hash.put("17",new Integer(2130837667));
		cards_hash.put("18",new Integer(2130837671));
		cards_hash.put("19",new Integer(2130837676));
		cards_hash.put("20",new Integer(2130837680));
		cards_hash.put("21",new Integer(2130837684));
		cards_hash.put("22",new Integer(2130837689));
		cards_hash.put("23",new Integer(2130837693));
		cards_hash.put("24",new Integer(2130837698));
		cards_hash.put("25",new Integer(2130837702));
		cards_hash.put("26",new Integer(2130837706));
		cards_hash.put("27",new Integer(2130837685));
		cards_hash.put("28",new Integer(2130837711));
		cards_hash.put("29",new Integer(2130837665));
		cards_hash.put("30",new Integer(2130837669));
		cards_hash.put("31",new Integer(2130837673));
		cards_hash.put("32",new Integer(2130837678));
		cards_hash.put("33",new Integer(2130837682));
		cards_hash.put("34",new Integer(2130837687));
		cards_hash.put("35",new Integer(2130837691));
		cards_hash.put("36",new Integer(2130837695));
		cards_hash.put("37",new Integer(2130837700));
		cards_hash.put("38",new Integer(2130837704));
		cards_hash.put("39",new Integer(2130837709));
		cards_hash.put("40",new Integer(2130837662));
		cards_hash.put("41",new Integer(2130837696));
		cards_hash.put("42",new Integer(2130837712));
		cards_hash.put("43",new Integer(2130837666));
		cards_hash.put("44",new Integer(2130837670));
		cards_hash.put("45",new Integer(2130837675));
		cards_hash.put("46",new Integer(2130837679));
		cards_hash.put("47",new Integer(2130837683));
		cards_hash.put("48",new Integer(2130837688));
		cards_hash.put("49",new Integer(2130837692));
		cards_hash.put("50",new Integer(2130837697));
		cards_hash.put("51",new Integer(2130837701));
		cards_hash.put("52",new Integer(2130837705));
		
		// All four gift slots load the same normal and pressed ids, so they look identical.
		send_gift0 = context.getResources().getDrawable(2130837979);
		send_gift0_pressed = context.getResources().getDrawable(2130837974);

		send_gift1 = context.getResources().getDrawable(2130837979);
		send_gift1_pressed = context.getResources().getDrawable(2130837974);

		send_gift2 = context.getResources().getDrawable(2130837979);
		send_gift2_pressed = context.getResources().getDrawable(2130837974);

		send_gift3 = context.getResources().getDrawable(2130837979);
		send_gift3_pressed = context.getResources().getDrawable(2130837974);

		clear_i = context.getResources().getDrawable(2130837765);
		clear_i_pressed = context.getResources().getDrawable(2130837766);

		deal_i = context.getResources().getDrawable(2130837900);
		deal_i_pressed = context.getResources().getDrawable(2130837901);

		ins_yes_i = context.getResources().getDrawable(2130838091);
		ins_yes_i_pressed = context.getResources().getDrawable(2130838092);

		ins_no_i = context.getResources().getDrawable(2130838087);
		ins_no_i_pressed = context.getResources().getDrawable(2130838088);
		
		

		// Decoded before the first progress report, so it is ready while the progress bar is still
		// near zero.
		loadingPlayerImage = BitmapFactory.decodeResource(context.getResources(), 2130838361);

		// Progress only rises, from 5 to 99, and never reaches 100 in this method; inserted steps
		// must keep that order.
		progress = 5;
		publishProgress(progress);

		progress = 10;
		publishProgress(progress);
		chips_bet = BitmapFactory.decodeResource(context.getResources(), 2130837735);
		progress = 20;
		publishProgress(progress);
		
		
		
		// Blocks the loading thread for one second. An interrupt is swallowed and clears the
		// interrupt flag, so loading carries on. The three sleeps add about three seconds in
		// total.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ie) {
		}

		star_iron = BitmapFactory.decodeResource(context.getResources(), 2130838427);
		star_bronze = BitmapFactory.decodeResource(context.getResources(), 2130838425);
		star_silver = BitmapFactory.decodeResource(context.getResources(), 2130838429);
		progress = 30;
		publishProgress(progress);
		star_gold = BitmapFactory.decodeResource(context.getResources(), 2130838426);
		star_platinum = BitmapFactory.decodeResource(context.getResources(), 2130838428);

		ins = BitmapFactory.decodeResource(context.getResources(), 2130838084);
		progress = 35;
		publishProgress(progress);
		pic_ranking = BitmapFactory.decodeResource(context.getResources(), 2130838337);
		progress = 40;
		publishProgress(progress);
		sit_button_arrow = BitmapFactory.decodeResource(context.getResources(), 2130838443);
		sit_button_shadow = BitmapFactory.decodeResource(context.getResources(), 2130838444);
		hit_i = BitmapFactory.decodeResource(context.getResources(), 2130838060);
		hit_i_pressed = BitmapFactory.decodeResource(context.getResources(), 2130838061);

		stand_i = BitmapFactory.decodeResource(context.getResources(), 2130838419);
		progress = 43;
		publishProgress(progress);
		stand_i_pressed = BitmapFactory.decodeResource(context.getResources(), 2130838420);
		progress = 45;
		publishProgress(progress);

		progress = 50;
		publishProgress(progress);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ie) {
		}

		split_i = BitmapFactory.decodeResource(context.getResources(), 2130838412);
		split_i_pressed = BitmapFactory.decodeResource(context.getResources(), 2130838415);
		split_i_inactive = BitmapFactory.decodeResource(context.getResources(), 2130838413);

		progress = 60;
		publishProgress(progress);

		double_i = BitmapFactory.decodeResource(context.getResources(), 2130837914);
		double_i_pressed = BitmapFactory.decodeResource(context.getResources(), 2130837917);
		double_i_inactive = BitmapFactory.decodeResource(context.getResources(), 2130837915);

		chip_20 = BitmapFactory.decodeResource(context.getResources(), 2130837721);
		chip_100 = BitmapFactory.decodeResource(context.getResources(), 2130837717);
		chip_500 = BitmapFactory.decodeResource(context.getResources(), 2130837724);
		chip_2k = BitmapFactory.decodeResource(context.getResources(), 2130837723);
		chip_10k = BitmapFactory.decodeResource(context.getResources(), 2130837719);
		chip_50k = BitmapFactory.decodeResource(context.getResources(), 2130837726);
		chip_100k = BitmapFactory.decodeResource(context.getResources(), 2130837718);
		chip_250k = BitmapFactory.decodeResource(context.getResources(), 2130837722);
		chip_500k = BitmapFactory.decodeResource(context.getResources(), 2130837725);
		chip_1m = BitmapFactory.decodeResource(context.getResources(), 2130837720);
		chip_5m = BitmapFactory.decodeResource(context.getResources(), 2130837734);
		chip_10m = BitmapFactory.decodeResource(context.getResources(), 2130837731);
		chip_50m = BitmapFactory.decodeResource(context.getResources(), 2130837733);
		chip_100m = BitmapFactory.decodeResource(context.getResources(), 2130837730);
		chip_500m = BitmapFactory.decodeResource(context.getResources(), 2130837732);

		chip_pressed = BitmapFactory.decodeResource(context.getResources(), 2130837729);

		// Scaled against screen height. The three icon layers share BJ_ICON_SCALE *
		// BJ_ICON_RELATIVE_HEIGHT, while the dust uses BJ_ICON_RELATIVE_HEIGHT alone.
		bj_dust = BitmapScaler.decodeScaled(AllPrecomputations.HEIGHT, context, 2130838405,
				AllPrecomputations.BJ_ICON_RELATIVE_HEIGHT);
		bj_icon = BitmapScaler.decodeScaled(AllPrecomputations.HEIGHT, context, 2130837620,
				AllPrecomputations.BJ_ICON_SCALE * AllPrecomputations.BJ_ICON_RELATIVE_HEIGHT);

		bj_icon_crank = BitmapScaler.decodeScaled(AllPrecomputations.HEIGHT, context, 2130837621,
				AllPrecomputations.BJ_ICON_SCALE * AllPrecomputations.BJ_ICON_RELATIVE_HEIGHT);
		bj_icon_shadow = BitmapScaler.decodeScaled(AllPrecomputations.HEIGHT, context, 2130837622,
				AllPrecomputations.BJ_ICON_SCALE * AllPrecomputations.BJ_ICON_RELATIVE_HEIGHT);
		// Index order follows ascending face value, from chip_20 at 0 to chip_500m at 14.
		chips[0] = chip_20;
		chips[1] = chip_100;
		chips[2] = chip_500;
		chips[3] = chip_2k;
		chips[4] = chip_10k;
		chips[5] = chip_50k;
		chips[6] = chip_100k;
		chips[7] = chip_250k;
		chips[8] = chip_500k;
		chips[9] = chip_1m;
		chips[10] = chip_5m;
		chips[11] = chip_10m;
		chips[12] = chip_50m;
		chips[13] = chip_100m;
		chips[14] = chip_500m;

		// Common sounds go to CommonSoundManager and the rest to SoundManager; keys are the ints a
		// caller must pass to play them.
		Map<Integer, CommonSoundResource> commonSounds = new HashMap<Integer, CommonSoundResource>();
		Map<Integer, SoundResource> sounds = new HashMap<Integer, SoundResource>();

		commonSounds.put(BlackJackSound.SOUND_CHIPS, new CommonSoundResource(2131099678));
		commonSounds.put(BlackJackSound.SOUND_CHIPS_TO_STACK,
				new CommonSoundResource(2131099679));
		commonSounds.put(BlackJackSound.SOUND_CARD, new CommonSoundResource(2131099656));
		commonSounds.put(BlackJackSound.SOUND_CARD_FLIP, new CommonSoundResource(2131099694));

		progress = 80;
		publishProgress(progress);

		commonSounds.put(BlackJackSound.CLINK_SOUND, new CommonSoundResource(2131099696));
		commonSounds.put(BlackJackSound.SOUND_ALERT, new CommonSoundResource(2131099650));
		commonSounds.put(BlackJackSound.SOUND_STARS, new CommonSoundResource(2131099740));
		commonSounds.put(BlackJackSound.SOUND_CHAT, new CommonSoundResource(2131099677));
		commonSounds.put(BlackJackSound.SOUND_GENERAL_BUTTON, new CommonSoundResource(2131099695));
		commonSounds.put(BlackJackSound.SOUND_WIN, new CommonSoundResource(2131099753));
		commonSounds.put(BlackJackSound.BJ_EFFECT, new CommonSoundResource(2131099652));

		// Twenty consecutive ids, 65578 to 65597, with no named constant in BlackJackSound;
		// callers must use these exact values.
		sounds.put(65578, new SoundResource(2131099667));
		sounds.put(65579, new SoundResource(2131099670));
		sounds.put(65580, new SoundResource(2131099671));
		sounds.put(65581, new SoundResource(2131099672));
		sounds.put(65582, new SoundResource(2131099673));
		sounds.put(65583, new SoundResource(2131099674));
		sounds.put(65584, new SoundResource(2131099675));
		sounds.put(65585, new SoundResource(2131099676));
		sounds.put(65586, new SoundResource(2131099657));
		sounds.put(65587, new SoundResource(2131099658));
		sounds.put(65588, new SoundResource(2131099659));
		sounds.put(65589, new SoundResource(2131099660));
		sounds.put(65590, new SoundResource(2131099661));
		sounds.put(65591, new SoundResource(2131099662));
		sounds.put(65592, new SoundResource(2131099663));
		sounds.put(65593, new SoundResource(2131099664));
		sounds.put(65594, new SoundResource(2131099665));
		sounds.put(65595, new SoundResource(2131099666));
		sounds.put(65596, new SoundResource(2131099668));
		sounds.put(65597, new SoundResource(2131099669));

		sounds.put(BlackJackSound.OR_SOUND, new SoundResource(2131099726));
		sounds.put(BlackJackSound.SOUND_BUST, new SoundResource(2131099655));
		sounds.put(BlackJackSound.SOUND_WIN2, new SoundResource(2131099744));
		sounds.put(BlackJackSound.SOUND_LOOSE, new SoundResource(2131099742));
		sounds.put(BlackJackSound.SOUND_PUSH, new SoundResource(2131099729));
		sounds.put(BlackJackSound.SPLIT, new SoundResource(2131099739));

		sounds.put(BlackJackSound.THREE_ROUND, new SoundResource(2131099741));
		sounds.put(BlackJackSound.ONE_ROUND, new SoundResource(2131099724));
		sounds.put(BlackJackSound.TOUR_WIN, new SoundResource(2131099682));
		sounds.put(BlackJackSound.TOUR_LOST, new SoundResource(2131099699));
		sounds.put(BlackJackSound.FIVE_ROUND, new SoundResource(2131099693));
		sounds.put(BlackJackSound.OPP_FIRST, new SoundResource(2131099725));
		sounds.put(BlackJackSound.DEALER_HAS_BJ, new SoundResource(2131099690));
		sounds.put(BlackJackSound.YOU_FIRST, new SoundResource(2131099754));
		sounds.put(BlackJackSound.WELCOME_TOUR, new SoundResource(2131099752));
		sounds.put(BlackJackSound.INSURANCE, new SoundResource(2131099698));
		sounds.put(BlackJackSound.BLACKJACK_SOUND, new SoundResource(2131099653));

		// Built only after both maps are complete; entries added after this point are not
		// registered.
		soundManager = new SoundManager(sounds, .85f);
		blackJackSoundManager = new CommonSoundManager(commonSounds, .9f);

		try {
			Thread.sleep(1000);
		} catch (InterruptedException ie) {
		}
		// Last report; a loader waiting for 100 from this method would never see it.
		progress = 99;
		publishProgress(progress);
	}
}
