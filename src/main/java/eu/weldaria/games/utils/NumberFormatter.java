package eu.weldaria.games.utils;

import android.content.Context;
import com.brisaro.common.util.FormatMoney;
import java.net.URLDecoder;
import unnamed.LevelCalculator;

/**
 * This generation's number, level and text helpers: the older table's LevelCalculator (its level curve,
 * split, tokenize, getAlertText, getLevelStartExperience, getNextLevelExperience) under the further names
 * these files call, with chip amounts formatted by FormatMoney ("11,000"). Where two names are called
 * for one thing, the second hands on to the first.
 */
public class NumberFormatter extends LevelCalculator {

	public static String format(long amount) {
		return FormatMoney.format(amount);
	}

	public static String formatNumber(long amount) {
		return format(amount);
	}

	/** A name as the server sends it, URL-encoded. */
	public static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	public static String lookupMessage(String code, Context context) {
		return getAlertText(code, context);
	}

	public static String readText(String code, Context context) {
		return lookupMessage(code, context);
	}

	public static long expFloor(long experience) {
		return getLevelStartExperience(experience);
	}

	public static long levelFloor(long experience) {
		return expFloor(experience);
	}

	public static long expCeiling(long experience) {
		return getNextLevelExperience(experience);
	}

	public static long levelCeil(long experience) {
		return expCeiling(experience);
	}

	public static int levelFor(long experience) {
		return calculateLevel(experience);
	}

	public static long experienceFactor(long experience) {
		return calculateLevelFactor(experience);
	}

	public static long levelOf(long experience) {
		return experienceFactor(experience);
	}

	public static long experienceFor(long amount, long factor, boolean push) {
		return calculateExperienceGain(amount, (int) factor, push);
	}

	public static long scale(long amount, long factor, boolean push) {
		return experienceFor(amount, factor, push);
	}
}
