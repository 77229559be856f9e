package com.facebook.android;

import android.content.Intent;

import eu.weldaria.games.Game;

/**
 * Login's listener for Facebook session events. A sign-in hands the token to the app and opens the
 * game, as Login does for a saved session.
 */
public class FacebookSessionListener implements ai.Listener {
    private final Login login;

    public FacebookSessionListener(Login login) {
        this.login = login;
    }

    @Override
    public void onLoginSucceeded() {
        login.app.fbAccessToken = login.facebook.b();
        Intent gameIntent = new Intent(login, Game.class);
        gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        login.startActivity(gameIntent);
        login.killProcessOnDestroy = false;
        login.finish();
    }

    @Override
    public void onLogout() {
    }
}
