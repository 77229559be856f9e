/*
 * Reads the system setting for developer options, treating a missing value as off, and opens the
 * development settings screen with request code 0.
 */
package com.brisaro.blackjack.models;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class DevOptions {
    final Activity activity;

    public DevOptions(Activity ctx){
        activity=ctx;
    }

    public boolean isEnabled() {
        return Settings.Secure.getInt(activity.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED , 0) > 0;
    }

    public void open(){
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS),0);
    }
}
