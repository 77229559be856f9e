/*
 * Static accessors for quick-settings toggles stored in the application's shared preferences, each
 * keyed by a string resource. Dealer voice, sounds and background sounds read as true when never
 * set. Panel sounds reads as false and is the only toggle with setters here.
 */
package com.brisaro.blackjack.settings;

import android.content.SharedPreferences;

import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

public abstract class QuickSettingsPrefs {
    /**
     * Every call reads the preferences afresh, so a change made elsewhere is seen on the next
     * call.
     */
    public static boolean isDealerVoiceEnabled() {
        return CommonApplication.getInstance().getPreferences().getBoolean(CommonApplication.getInstance().getString(R.string.quick_settings_dealer_voice_preference_key), true);
    }

    public static boolean isSoundsEnabled() {
        return CommonApplication.getInstance().getPreferences().getBoolean(CommonApplication.getInstance().getString(R.string.quick_settings_sounds_preference_key), true);
    }

    public static boolean isBackgroundSoundsEnabled() {
        return CommonApplication.getInstance().getPreferences().getBoolean(CommonApplication.getInstance().getString(R.string.quick_settings_background_sounds_preference_key), true);
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory preferences update at once, so
     * isPanelSoundsEnabled returns the new value immediately.
     */
    public static void enablePanelSounds() {
        final SharedPreferences.Editor preferences = CommonApplication.getInstance().getPreferences().edit();
        preferences.putBoolean(CommonApplication.getInstance().getString(R.string.quick_settings_panel_sounds_preference_key), true);
        preferences.apply();
    }

    public static void disablePanelSounds() {
        final SharedPreferences.Editor preferences = CommonApplication.getInstance().getPreferences().edit();
        preferences.putBoolean(CommonApplication.getInstance().getString(R.string.quick_settings_panel_sounds_preference_key), false);
        preferences.apply();
    }

    /**
     * The default is false, unlike the other toggles, so panel sounds are off until
     * enablePanelSounds is called.
     */
    public static boolean isPanelSoundsEnabled() {
        return CommonApplication.getInstance().getPreferences().getBoolean(CommonApplication.getInstance().getString(R.string.quick_settings_panel_sounds_preference_key), false);
    }
}
