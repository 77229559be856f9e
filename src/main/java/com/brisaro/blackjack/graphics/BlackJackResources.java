/*
 * Loads the blackjack table's images, the card-face resource table and the two sound banks in one
 * sequential pass of specificLoad, reporting milestones through the inherited publishProgress as
 * it goes. Drawables and card ids come first, then decoded bitmaps, scaled icons and the chips
 * array, and finally the sound maps and their managers, with one-second pauses between stages.
 * Screens read the results straight from the public fields. The sound managers are static and
 * reached through the two getters, so they are null until specificLoad has run.
 */
package com.brisaro.blackjack.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.sounds.SoundResource;
import com.brisaro.common.graphics.Resources;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.sounds.CommonSoundResource;

import java.util.HashMap;
import java.util.Map;

import unnamed.BitmapScaler;
import unnamed.SoundManager;

/**
 * Game-specific part of resource loading; every field stays null until specificLoad assigns it,
 * except chips and cards_hash, which the constructor creates empty.
 */
public class BlackJackResources extends Resources {

	public Bitmap bj_dust, star_iron, star_bronze, star_silver, star_platinum, star_gold, pic_ranking, loadingPlayerImage;
	public Bitmap ins, hit_i, hit_i_pressed, stand_i, stand_i_pressed, split_i, split_i_pressed, split_i_inactive,
			double_i;
	public Bitmap double_i_pressed, double_i_inactive, bj_icon, bj_icon_crank, bj_icon_shadow, chips_bet;
	public Drawable bet_middle, ins_middle, deal_i, deal_i_pressed, clear_i, clear_i_pressed, c_covered, c_covered_mid;
	/**
	 * Keys are two-digit and zero-padded, "01" to "52", so a lookup with "1" instead of "01" finds
	 * nothing and returns null.
	 */
	public HashMap<String, Integer> cards_hash;
	public Bitmap chip_100, chip_20, chip_500, chip_2k, chip_10k, chip_50k, chip_100k, chip_250k, chip_500k, chip_1m,
			chip_5m, chip_10m, chip_50m, chip_100m, chip_500m, chip_pressed;
	/**
	 * Fixed at 15 slots, one per chip_ bitmap except chip_pressed; specificLoad fills every index,
	 * and until then each slot is null.
	 */
	public Bitmap[] chips;

	public Drawable ins_yes_i, ins_yes_i_pressed, ins_no_i, ins_no_i_pressed, exp_bar_empty, exp_bar_full_left,
			exp_bar_full_right;
	public Drawable send_gift0_pressed, send_gift0, send_gift1_pressed, send_gift1, send_gift2_pressed, send_gift2,
			send_gift3, send_gift3_pressed;

	public Bitmap sit_button_arrow, sit_button_shadow, mBackgroundImage;
	public static Bitmap defaultAvatar;

	/**
	 * Built at the end of specificLoad from the sounds map; because the field is static, a second
	 * load replaces it for every caller.
	 */
	private static SoundManager soundManager;
	/**
	 * Built alongside soundManager from the commonSounds map, with the same null-before-load rule.
	 */
	private static CommonSoundManager blackJackSoundManager;

	private static float[] aspectRatios = { 1.3333334f, 1.5f, 1.6666666f, 1.7777778f };

	/**
	 * Only allocates the two containers; no resource is touched here, so construction needs no
	 * Context.
	 */
	public BlackJackResources() {
		chips = new Bitmap[15];
		cards_hash = new HashMap<String, Integer>();
	}

	public static CommonSoundManager getBlackJackSoundManager() {
		return blackJackSoundManager;
	}

	public static SoundManager getSoundManager() {
		return soundManager;
	}

	/**
	 * Runs straight through with no early return; only the sleeps are wrapped in try blocks, so an
	 * exception from any resource call leaves specificLoad and stops the rest of the load.
	 */
	@Override
	public void specificLoad() {

		// The Context comes from GameApp.getInstance() rather than from a parameter, so that
		// instance must exist before loading starts.
		Context context = GameApp.getInstance();


		// These stay as Drawable objects rather than decoded bitmaps, so whoever draws them must
		// set their bounds first.
		bet_middle = context.getResources().getDrawable(R.drawable.bet_middle);
		ins_middle = context.getResources().getDrawable(R.drawable.ins_middle);

		c_covered = context.getResources().getDrawable(R.drawable.deck_c_covered);
		c_covered_mid = context.getResources().getDrawable(R.drawable.deck_c_covered_mid);

		
		// Only resource ids are stored, not images; Card takes such an id as resId and loads the
		// Drawable itself. Within each block of 13 keys the ids run through the 2 to 9 resources,
		// then t, j, q and k, and end with the resource suffixed 1. The blocks go deck_c, deck_d,
		// deck_h, deck_s, so "13" is deck_c1 and "14" opens the next block with deck_d2.
		cards_hash.put("01",new Integer(R.drawable.deck_c2));
		cards_hash.put("02",new Integer(R.drawable.deck_c3));
		cards_hash.put("03",new Integer(R.drawable.deck_c4));
		cards_hash.put("04",new Integer(R.drawable.deck_c5));
		cards_hash.put("05",new Integer(R.drawable.deck_c6));
		cards_hash.put("06",new Integer(R.drawable.deck_c7));
		cards_hash.put("07",new Integer(R.drawable.deck_c8));
		cards_hash.put("08",new Integer(R.drawable.deck_c9));
		cards_hash.put("09",new Integer(R.drawable.deck_ct));
		cards_hash.put("10",new Integer(R.drawable.deck_cj));
		cards_hash.put("11",new Integer(R.drawable.deck_cq));
		cards_hash.put("12",new Integer(R.drawable.deck_ck));
		cards_hash.put("13",new Integer(R.drawable.deck_c1));
		cards_hash.put("14",new Integer(R.drawable.deck_d2));
		cards_hash.put("15",new Integer(R.drawable.deck_d3));
		cards_hash.put("16",new Integer(R.drawable.deck_d4));
		cards_hash.put("17",new Integer(R.drawable.deck_d5));
		cards_hash.put("18",new Integer(R.drawable.deck_d6));
		cards_hash.put("19",new Integer(R.drawable.deck_d7));
		cards_hash.put("20",new Integer(R.drawable.deck_d8));
		cards_hash.put("21",new Integer(R.drawable.deck_d9));
		cards_hash.put("22",new Integer(R.drawable.deck_dt));
		cards_hash.put("23",new Integer(R.drawable.deck_dj));
		cards_hash.put("24",new Integer(R.drawable.deck_dq));
		cards_hash.put("25",new Integer(R.drawable.deck_dk));
		cards_hash.put("26",new Integer(R.drawable.deck_d1));
		cards_hash.put("27",new Integer(R.drawable.deck_h2));
		cards_hash.put("28",new Integer(R.drawable.deck_h3));
		cards_hash.put("29",new Integer(R.drawable.deck_h4));
		cards_hash.put("30",new Integer(R.drawable.deck_h5));
		cards_hash.put("31",new Integer(R.drawable.deck_h6));
		cards_hash.put("32",new Integer(R.drawable.deck_h7));
		cards_hash.put("33",new Integer(R.drawable.deck_h8));
		cards_hash.put("34",new Integer(R.drawable.deck_h9));
		cards_hash.put("35",new Integer(R.drawable.deck_ht));
		cards_hash.put("36",new Integer(R.drawable.deck_hj));
		cards_hash.put("37",new Integer(R.drawable.deck_hq));
		cards_hash.put("38",new Integer(R.drawable.deck_hk));
		cards_hash.put("39",new Integer(R.drawable.deck_h1));
		cards_hash.put("40",new Integer(R.drawable.deck_s2));
		cards_hash.put("41",new Integer(R.drawable.deck_s3));
		cards_hash.put("42",new Integer(R.drawable.deck_s4));
		cards_hash.put("43",new Integer(R.drawable.deck_s5));
		cards_hash.put("44",new Integer(R.drawable.deck_s6));
		cards_hash.put("45",new Integer(R.drawable.deck_s7));
		cards_hash.put("46",new Integer(R.drawable.deck_s8));
		cards_hash.put("47",new Integer(R.drawable.deck_s9));
		cards_hash.put("48",new Integer(R.drawable.deck_st));
		cards_hash.put("49",new Integer(R.drawable.deck_sj));
		cards_hash.put("50",new Integer(R.drawable.deck_sq));
		cards_hash.put("51",new Integer(R.drawable.deck_sk));
		cards_hash.put("52",new Integer(R.drawable.deck_s1));
		
		// Each gift slot calls getDrawable separately on the same two resources, so every slot
		// holds its own Drawable object and bounds set for one slot do not move the others.
		send_gift0 = context.getResources().getDrawable(R.drawable.send_gift);
		send_gift0_pressed = context.getResources().getDrawable(R.drawable.send_gift_pressed);

		send_gift1 = context.getResources().getDrawable(R.drawable.send_gift);
		send_gift1_pressed = context.getResources().getDrawable(R.drawable.send_gift_pressed);

		send_gift2 = context.getResources().getDrawable(R.drawable.send_gift);
		send_gift2_pressed = context.getResources().getDrawable(R.drawable.send_gift_pressed);

		send_gift3 = context.getResources().getDrawable(R.drawable.send_gift);
		send_gift3_pressed = context.getResources().getDrawable(R.drawable.send_gift_pressed);

		clear_i = context.getResources().getDrawable(R.drawable.clear_i);
		clear_i_pressed = context.getResources().getDrawable(R.drawable.clear_i_pressed);

		deal_i = context.getResources().getDrawable(R.drawable.deal_i);
		deal_i_pressed = context.getResources().getDrawable(R.drawable.deal_i_pressed);

		ins_yes_i = context.getResources().getDrawable(R.drawable.ins_yes_i);
		ins_yes_i_pressed = context.getResources().getDrawable(R.drawable.ins_yes_i_pressed);

		ins_no_i = context.getResources().getDrawable(R.drawable.ins_no_i);
		ins_no_i_pressed = context.getResources().getDrawable(R.drawable.ins_no_i_pressed);
		
		

		// Decoded with BitmapFactory defaults, unlike the four icons further down that are sized
		// through BitmapScaler.
		loadingPlayerImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);

		// Each milestone is assigned to the inherited progress field and then published. The
		// values only rise, 5, 10, 20 and so on up to 99, so a bar fed by them never moves
		// backwards; 100 is not sent from this method.
		progress = 5;
		publishProgress(progress);

		// 5 and 10 are published back to back, with no work between them.
		progress = 10;
		publishProgress(progress);
		chips_bet = BitmapFactory.decodeResource(context.getResources(), R.drawable.chips_bet_1);
		progress = 20;
		publishProgress(progress);
		
		
		
		// Blocks the loading thread for one second, and an interruption only ends the pause early
		// before loading continues. With the two later pauses, the whole load takes at least three
		// seconds.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ie) {
		}

		// The 30 milestone splits the star bitmaps: iron, bronze and silver are decoded before it,
		// gold and platinum after.
		star_iron = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_iron);
		star_bronze = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_bronze);
		star_silver = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_silver);
		progress = 30;
		publishProgress(progress);
		star_gold = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_gold);
		star_platinum = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_platinum);

		ins = BitmapFactory.decodeResource(context.getResources(), R.drawable.ins);
		progress = 35;
		publishProgress(progress);
		pic_ranking = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_ranking);
		progress = 40;
		publishProgress(progress);
		// Each action button comes as an idle and a pressed bitmap; the 43 and 45 milestones fall
		// between stand_i and stand_i_pressed.
		sit_button_arrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.sit_in_arrow_1);
		sit_button_shadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.sit_button_shadow);
		hit_i = BitmapFactory.decodeResource(context.getResources(), R.drawable.hit_i);
		hit_i_pressed = BitmapFactory.decodeResource(context.getResources(), R.drawable.hit_i_pressed);

		stand_i = BitmapFactory.decodeResource(context.getResources(), R.drawable.stand_i);
		progress = 43;
		publishProgress(progress);
		stand_i_pressed = BitmapFactory.decodeResource(context.getResources(), R.drawable.stand_i_pressed);
		progress = 45;
		publishProgress(progress);

		// 45 and 50 are published one after the other, just before the second pause.
		progress = 50;
		publishProgress(progress);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ie) {
		}

		// split and double also get an inactive image, so each has three bitmaps, where hit and
		// stand have two.
		split_i = BitmapFactory.decodeResource(context.getResources(), R.drawable.split_i);
		split_i_pressed = BitmapFactory.decodeResource(context.getResources(), R.drawable.split_i_pressed);
		split_i_inactive = BitmapFactory.decodeResource(context.getResources(), R.drawable.split_i_inactive);

		progress = 60;
		publishProgress(progress);

		double_i = BitmapFactory.decodeResource(context.getResources(), R.drawable.double_i);
		double_i_pressed = BitmapFactory.decodeResource(context.getResources(), R.drawable.double_i_pressed);
		double_i_inactive = BitmapFactory.decodeResource(context.getResources(), R.drawable.double_i_inactive);

		// Decoded one by one into named fields; the chips array below is filled from these same
		// references, so a field and its array slot name one Bitmap object.
		chip_20 = BitmapFactory.decodeResource(context.getResources(), R.drawable.chip_20);
		chip_100 = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_100);
		chip_500 = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_500);
		chip_2k = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_2k);
		chip_10k = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_10k);
		chip_50k = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_50k);
		chip_100k = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_100k);
		chip_250k = BitmapFactory.decodeResource(context.getResources(), R.drawable.chip_250k);
		chip_500k = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_500k);
		chip_1m = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_1m);
		chip_5m = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_5m);
		chip_10m = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_10m);
		chip_50m = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_50m);
		chip_100m = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_100m);
		chip_500m = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_500m);

		// Kept as a separate bitmap and not placed in chips.
		chip_pressed = BitmapFactory.decodeResource(context.getResources(), R.drawable.betting_chip_glow);

		// Sized by BitmapScaler against AllPrecomputations.HEIGHT as read at load time. bj_dust
		// uses BJ_ICON_RELATIVE_HEIGHT alone, while the three bj_icon variants multiply it by
		// BJ_ICON_SCALE, so those three share one target height.
		bj_dust = BitmapScaler.decodeScaled(AllPrecomputations.HEIGHT, context, R.drawable.bj_dust,
				AllPrecomputations.BJ_ICON_RELATIVE_HEIGHT);
		bj_icon = BitmapScaler.decodeScaled(AllPrecomputations.HEIGHT, context, R.drawable.bj_icon,
				AllPrecomputations.BJ_ICON_SCALE * AllPrecomputations.BJ_ICON_RELATIVE_HEIGHT);

		bj_icon_crank = BitmapScaler.decodeScaled(AllPrecomputations.HEIGHT, context, R.drawable.bj_icon_crank,
				AllPrecomputations.BJ_ICON_SCALE * AllPrecomputations.BJ_ICON_RELATIVE_HEIGHT);
		bj_icon_shadow = BitmapScaler.decodeScaled(AllPrecomputations.HEIGHT, context, R.drawable.bj_icon_shadow,
				AllPrecomputations.BJ_ICON_SCALE * AllPrecomputations.BJ_ICON_RELATIVE_HEIGHT);
		// Index order follows the chip_ fields from chip_20 to chip_500m, and code that indexes
		// chips depends on it. A new chip needs an entry here and a larger size in the
		// constructor, or this assignment throws ArrayIndexOutOfBoundsException.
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

		// Two separate maps: the effects keyed here go to a CommonSoundManager and the rest to the
		// SoundManager. A key put twice into the same map keeps only the later resource.
		Map<Integer, CommonSoundResource> commonSounds = new HashMap<Integer, CommonSoundResource>();
		Map<Integer, SoundResource> sounds = new HashMap<Integer, SoundResource>();

		commonSounds.put(BlackJackSound.SOUND_CHIPS, new CommonSoundResource(R.raw.chips));
		commonSounds.put(BlackJackSound.SOUND_CHIPS_TO_STACK,
				new CommonSoundResource(R.raw.chipstack_place));
		commonSounds.put(BlackJackSound.SOUND_CARD, new CommonSoundResource(R.raw.card));
		commonSounds.put(BlackJackSound.SOUND_CARD_FLIP, new CommonSoundResource(R.raw.flip_card));

		// Published while the effects map is still half filled, before either manager exists.
		progress = 80;
		publishProgress(progress);

		commonSounds.put(BlackJackSound.CLINK_SOUND, new CommonSoundResource(R.raw.clink));
		commonSounds.put(BlackJackSound.SOUND_ALERT, new CommonSoundResource(R.raw.alert));
		commonSounds.put(BlackJackSound.SOUND_STARS, new CommonSoundResource(R.raw.stars));
		commonSounds.put(BlackJackSound.SOUND_CHAT, new CommonSoundResource(R.raw.chat));
		commonSounds.put(BlackJackSound.SOUND_GENERAL_BUTTON, new CommonSoundResource(R.raw.general_button));
		commonSounds.put(BlackJackSound.SOUND_WIN, new CommonSoundResource(R.raw.chipstack_win));
		commonSounds.put(BlackJackSound.BJ_EFFECT, new CommonSoundResource(R.raw.blackjack_anim_sound));

		// Twenty consecutive integer keys pair in order with total_2 to total_21; any new entry
		// must keep the keys and the resource suffixes in step.
		sounds.put(65578, new SoundResource(R.raw.total_2));
		sounds.put(65579, new SoundResource(R.raw.total_3));
		sounds.put(65580, new SoundResource(R.raw.total_4));
		sounds.put(65581, new SoundResource(R.raw.total_5));
		sounds.put(65582, new SoundResource(R.raw.total_6));
		sounds.put(65583, new SoundResource(R.raw.total_7));
		sounds.put(65584, new SoundResource(R.raw.total_8));
		sounds.put(65585, new SoundResource(R.raw.total_9));
		sounds.put(65586, new SoundResource(R.raw.total_10));
		sounds.put(65587, new SoundResource(R.raw.total_11));
		sounds.put(65588, new SoundResource(R.raw.total_12));
		sounds.put(65589, new SoundResource(R.raw.total_13));
		sounds.put(65590, new SoundResource(R.raw.total_14));
		sounds.put(65591, new SoundResource(R.raw.total_15));
		sounds.put(65592, new SoundResource(R.raw.total_16));
		sounds.put(65593, new SoundResource(R.raw.total_17));
		sounds.put(65594, new SoundResource(R.raw.total_18));
		sounds.put(65595, new SoundResource(R.raw.total_19));
		sounds.put(65596, new SoundResource(R.raw.total_20));
		sounds.put(65597, new SoundResource(R.raw.total_21));

		// These BlackJackSound constants share the sounds map with the totals above, so any of
		// them equal to a key from 65578 to 65597 would overwrite that total.
		sounds.put(BlackJackSound.OR_SOUND, new SoundResource(R.raw.or));
		sounds.put(BlackJackSound.SOUND_BUST, new SoundResource(R.raw.bust));
		sounds.put(BlackJackSound.SOUND_WIN2, new SoundResource(R.raw.win_02));
		sounds.put(BlackJackSound.SOUND_LOOSE, new SoundResource(R.raw.loose_01));
		sounds.put(BlackJackSound.SOUND_PUSH, new SoundResource(R.raw.push_01));
		sounds.put(BlackJackSound.SPLIT, new SoundResource(R.raw.splitting));

		sounds.put(BlackJackSound.THREE_ROUND, new SoundResource(R.raw.three_rounds_left));
		sounds.put(BlackJackSound.ONE_ROUND, new SoundResource(R.raw.final_round));
		sounds.put(BlackJackSound.TOUR_WIN, new SoundResource(R.raw.sfx_you_win_the_tournament));
		sounds.put(BlackJackSound.TOUR_LOST, new SoundResource(R.raw.you_lose));
		sounds.put(BlackJackSound.FIVE_ROUND, new SoundResource(R.raw.five_rounds_left));
		sounds.put(BlackJackSound.OPP_FIRST, new SoundResource(R.raw.head_opponent));
		sounds.put(BlackJackSound.DEALER_HAS_BJ, new SoundResource(R.raw.dealer_blackjack_01));
		sounds.put(BlackJackSound.YOU_FIRST, new SoundResource(R.raw.head_me));
		sounds.put(BlackJackSound.WELCOME_TOUR, new SoundResource(R.raw.welcome_tournament));
		sounds.put(BlackJackSound.INSURANCE, new SoundResource(R.raw.insurance));
		sounds.put(BlackJackSound.BLACKJACK_SOUND, new SoundResource(R.raw.blackjack));

		// Both managers are created only after both maps are complete. The second constructor
		// argument is 0.85f here and 0.9f for the effects manager.
		soundManager = new SoundManager(sounds, .85f);
		blackJackSoundManager = new CommonSoundManager(commonSounds, .9f);

		// Third one-second pause; 99, published after it, is the last milestone of the load.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ie) {
		}
		progress = 99;
		publishProgress(progress);
	}
}
