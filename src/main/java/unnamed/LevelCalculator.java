/*
 * Levels come from the square root of experience. The start and end of the current level are
 * derived from that level, and the level factor divides the experience a hand earns. Every alias
 * method only delegates to one calculate method. The rest are standalone text and colour helpers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import java.util.Vector;

/**
 * The older table's levels and helpers, under every name its files call them by.
 * Level L starts at 100 * (L - 1)^2 experience (level 2 at 100, level 10 at 8,100). A hand earns
 * its stake divided by 10 times the player's level group (1 below level 10, then 28, 118, 298,
 * 1198), half of that on a push.
 */
public class LevelCalculator {

    public static int calculateLevel(long experience) {
        // For example, 8,099 experience gives sqrt(80.99) ≈ 8.99 and level 9, while 8,100 gives
        // level 10. Negative experience counts as 0, which is level 1.
        return 1 + (int) Math.floor(Math.sqrt(Math.max(0, experience) / 100.0));
    }

    public static int getLevel(long experience) { return calculateLevel(experience); }

    public static int level(long experience) { return calculateLevel(experience); }

    public static long calculatePreviousLevelExperience(long experience) {
        long level = calculateLevel(experience);
        // Gives the experience at which the current level began; 250 experience is level 2, which
        // began at 100.
        return 100 * (level - 1) * (level - 1);
    }

    public static long getPreviousLevelExperience(long experience) { return calculatePreviousLevelExperience(experience); }

    public static long prevLevelExperience(long experience) { return calculatePreviousLevelExperience(experience); }

    public static long previousLevelExperience(long experience) { return calculatePreviousLevelExperience(experience); }

    public static long getLevelStartExperience(long experience) { return calculatePreviousLevelExperience(experience); }

    public static long calculateNextLevelExperience(long experience) {
        long level = calculateLevel(experience);
        // Gives the experience at which the next level begins; 250 experience gives 400.
        return 100 * level * level;
    }

    public static long getNextLevelExperience(long experience) { return calculateNextLevelExperience(experience); }

    public static long nextLevelExperience(long experience) { return calculateNextLevelExperience(experience); }

    public static long getLevelEndExperience(long experience) { return calculateNextLevelExperience(experience); }

    public static int calculateLevelFactor(long experience) {
        int level = calculateLevel(experience);
        // The result runs from 1 to 6 and serves as the divisor in calculateExperienceGain.
        return level < 10 ? 1 : level < 28 ? 2 : level < 118 ? 3 : level < 298 ? 4 : level < 1198 ? 5 : 6;
    }

    public static int getLevelGroup(long experience) { return calculateLevelFactor(experience); }

    public static long calculateExperienceGain(long bet, int levelFactor, boolean push) {
        // A stake of 500 at factor 2 earns 500 / 20 = 25, or 12 on a push. abs lets a negative
        // stake earn the same. Math.max(1, ...) keeps a zero or negative factor from dividing by
        // zero or flipping the sign.
        long gain = Math.abs(bet) / (10L * Math.max(1, levelFactor));
        return push ? gain / 2 : gain;
    }

    public static long getExperience(long bet, int levelGroup, boolean push) { return calculateExperienceGain(bet, levelGroup, push); }

    public static long getTournamentExperience(long bet, int levelGroup, boolean push) { return calculateExperienceGain(bet, levelGroup, push); }

    /**
     * Splits at every occurrence of the literal separator, empty fields included.
     */
    public static Vector<String> split(String text, String separator) {
        Vector<String> parts = new Vector<String>();
        int start = 0;
        int at;
        // split("a,,b", ",") gives "a", "", "b". A trailing separator adds an empty last field,
        // and text without the separator comes back as a single field.
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, at));
            start = at + separator.length();
        }
        parts.add(text.substring(start));
        return parts;
    }

    public static Vector<String> tokenize(String text, String separator) { return split(text, separator); }

    public static boolean isNumber(String text) {
        try {
            // Surrounding spaces are allowed. Null, non-numeric text and values outside the long
            // range all land in the catch and give false.
            Long.parseLong(text.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The text of a server alert code: the string resource alert_<code>, or "" when there is none.
     */
    public static String getAlertText(String code, Context context) {
        // getIdentifier returns 0 when no resource has that name.
        int id = context.getResources().getIdentifier("alert_" + code, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String getEscapedJS(String text, Activity activity) {
        // Backslashes are doubled first; otherwise the backslashes added by the later escapes
        // would be doubled as well. The result can sit inside a single- or double-quoted
        // JavaScript string.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n");
    }

    /**
     * Moves the colour's hue towards the given hue by fraction (0 keeps the colour).
     */
    public static int blend(int color, float hue, float fraction) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the hue moves; saturation, value and alpha stay as they were. Hue 0 moved toward
        // 120 at fraction 0.5 becomes 60.
        hsv[0] += (hue - hsv[0]) * fraction;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int fadeColor(int color, float fraction) {
        return withAlpha(color, fraction);
    }

    public static int withAlpha(int color, float alpha) {
        // The RGB bits are kept and the existing alpha is scaled; alpha 255 at 0.5 becomes 127.
        return (color & 0x00FFFFFF) | ((int) (Color.alpha(color) * alpha) << 24);
    }
}
