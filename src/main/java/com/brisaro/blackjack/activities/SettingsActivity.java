/*
 * Blackjack hooks for the shared settings screen: they add a dealer-voice checkbox bound to a
 * boolean preference key with a resource default, resolve city names through BJCity, and show the
 * rules page from the bundled HTML asset.
 */
package com.brisaro.blackjack.activities;

import com.brisaro.blackjack.models.BJCity;
import com.brisaro.common.dialogs.GameRulesDialog;
import com.brisaro.common.views.SettingsCheckBox;

import eu.weldaria.games.R;

public class SettingsActivity extends com.brisaro.common.activities.SettingsActivity {
   @Override
   public void addGameSettings() {
      SettingsCheckBox dealerVoiceBox = new SettingsCheckBox(this);
      dealerVoiceBox.setUp(this.getString(R.string.in_game_voice_title), R.string.quick_settings_dealer_voice_preference_key, R.bool.quick_settings_dealer_voice_preference_key_default_value);
      this.settingsContainer.addView(dealerVoiceBox, layoutParams);
   }

   @Override
   public String getCityName(int cityId) {
      return BJCity.nameForId(this, cityId);
   }

   @Override
   public void showGameRules() {
      (new GameRulesDialog(this)).showUrl("file:///android_asset/bj_help.html");
   }
}
