/*
 * Shows an in-game settings panel with four checkbox rows (background music, sound effects, dealer
 * voice, radio pause), each mirrored to a boolean in the shared preferences. onCreate finds the
 * views, loads each checkbox from preferences through the refresh methods and then attaches
 * listeners that write changes back. Tapping a row toggles its checkbox, which fires that
 * checkbox's listener. While the dialog is registered, preference changes made anywhere re-run the
 * matching refresh, and onStop unregisters it. Background-sound and radio changes are also
 * forwarded to the host's listener.
 */
package com.brisaro.blackjack.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brisaro.blackjack.BlackjackApplication;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralSmallDialog;
import com.brisaro.feedfm.FeedFmInterface;

import eu.weldaria.games.R;

public class InGameSettingsDialog extends GeneralSmallDialog implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Host callback; only background sounds and radio pause reach it, the other two settings go
	 * only to preferences.
	 */
	public interface InGameSettingsDialogListener {
    	public void onBackgroundSoundsChanged(boolean enabled);
    	public void onRadioPauseChanged(boolean forUser);
	}
	
	public final Context hostContext;
	/**
	 * When true, the radio row is hidden whatever the player state.
	 */
	public final boolean readOnly;
	public InGameSettingsDialogListener settingsListener;
	public CheckBox backgroundMusicCheckBox;
	public CheckBox soundEffectsCheckBox;
	public CheckBox dealerVoiceCheckBox;
	public CheckBox radioCheckBox;
	public LinearLayout backgroundMusicLayout;
	public LinearLayout soundEffectsLayout;
	public LinearLayout dealerVoiceLayout;
	public LinearLayout radioLayout;
	/**
	 * Assigned in onCreate; every listener and refresh method dereferences it, so none of them may
	 * run before onCreate.
	 */
	public SharedPreferences preferences;
	
	public final CompoundButton.OnCheckedChangeListener soundEffectsListener=new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) 
		{
			// commit writes synchronously and triggers onSharedPreferenceChanged on this dialog,
			// which refreshes this same checkbox to the value just stored.
			SharedPreferences.Editor edt=preferences.edit();
			edt.putBoolean(InGameSettingsDialog.this.hostContext.getString(R.string.quick_settings_sounds_preference_key), arg1);
			edt.commit();
		}
	};
	
	public final CompoundButton.OnCheckedChangeListener dealerVoiceListener=new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SharedPreferences.Editor edt=preferences.edit();
			edt.putBoolean(InGameSettingsDialog.this.hostContext.getString(R.string.quick_settings_dealer_voice_preference_key), isChecked);
			edt.commit();			
		}
	};
	
	public final CompoundButton.OnCheckedChangeListener radioListener=new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			SharedPreferences.Editor edt=preferences.edit();
			edt.putBoolean(InGameSettingsDialog.this.hostContext.getString(R.string.in_game_radio_userPause), isChecked);
			edt.commit();
			// Called after commit, so the host already sees the updated preference;
			// settingsListener must be non-null here.
			settingsListener.onRadioPauseChanged(isChecked);
		}
	
	};
	
	public CompoundButton.OnCheckedChangeListener backgroundSoundsListener=new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) 
		{
			SharedPreferences.Editor edt=preferences.edit();
			edt.putBoolean(InGameSettingsDialog.this.hostContext.getString(R.string.quick_settings_background_sounds_preference_key), arg1);
			edt.commit();
			InGameSettingsDialog.this.settingsListener.onBackgroundSoundsChanged(arg1);
		}
	};
	
	/**
	 * The second flag is kept as readOnly and only affects whether the radio row is shown.
	 */
	public InGameSettingsDialog(Context context, boolean inGlobal, InGameSettingsDialogListener settingsListener) {
		super(context, R.layout.ingame_settings_dialog);
		this.hostContext=context;
		this.readOnly=inGlobal;
		this.settingsListener=settingsListener;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		preferences=CommonApplication.getInstance().getPreferences();
		// Paired with the unregister call in onStop.
		preferences.registerOnSharedPreferenceChangeListener(this);
		backgroundMusicCheckBox=(CheckBox)findViewById(R.id.bj_ingame_backgroundMusicChk);
		soundEffectsCheckBox=(CheckBox)findViewById(R.id.bj_ingame_soundEffectsChk);
		dealerVoiceCheckBox=(CheckBox)findViewById(R.id.bj_ingame_dealerVoiceChk);
		radioCheckBox=(CheckBox)findViewById(R.id.bj_ingame_radioChk);
		backgroundMusicLayout=(LinearLayout)findViewById(R.id.bj_ingame_backgroundMusicLL);
		soundEffectsLayout=(LinearLayout)findViewById(R.id.bj_ingame_soundEffectsLL);
		dealerVoiceLayout=(LinearLayout)findViewById(R.id.bj_ingame_dealerVoiceLL);
		radioLayout=(LinearLayout)findViewById(R.id.bj_ingame_radioLL);

        View.OnClickListener general=new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A click on any other row toggles this detached checkbox,
				// which has no listener, so nothing is saved.
				CheckBox chk=new CheckBox(InGameSettingsDialog.this.getContext());
				if (v==backgroundMusicLayout)
					chk=backgroundMusicCheckBox;
				else if (v==soundEffectsLayout)
					chk=soundEffectsCheckBox;
				else if (v==dealerVoiceLayout)
					chk=dealerVoiceCheckBox;
				else if (v==radioLayout)
					chk=radioCheckBox;
				// Changing the checked state in code fires the checkbox's change listener, so a
				// row tap saves exactly as a direct tap on the checkbox does.
				if (chk.isChecked())
					chk.setChecked(false);
				else
					chk.setChecked(true);
			}
        	
        };
        backgroundMusicLayout.setOnClickListener(general);
        soundEffectsLayout.setOnClickListener(general);
        dealerVoiceLayout.setOnClickListener(general);
        radioLayout.setOnClickListener(general);
        
        // Each refresh detaches and reattaches its own listener, so loading the stored values here
        // writes nothing back; the four setOnCheckedChangeListener calls that follow repeat what
        // each refresh already ends with.
        refreshBackgroundSounds();
        refreshSoundEffects();
        refreshDealerVoice();
        refreshRadio();
		backgroundMusicCheckBox.setOnCheckedChangeListener(backgroundSoundsListener);
		soundEffectsCheckBox.setOnCheckedChangeListener(soundEffectsListener);
		dealerVoiceCheckBox.setOnCheckedChangeListener(dealerVoiceListener);
		radioCheckBox.setOnCheckedChangeListener(radioListener);

		FeedFmInterface feedFmInterface=BlackjackApplication.feedFmInterface;
		// The radio row is shown only when a player interface exists and reports a player,
		// readOnly is false and the main response's feedfm_privilege equals 1; otherwise it is
		// GONE and takes no space.
		if ((feedFmInterface!=null) && (feedFmInterface.isPlayerAvailable()) && !readOnly && 
				((CommonApplication.getInstance().getMainResponse().feedfm_privilege==1)))
				radioLayout.setVisibility(View.VISIBLE);
		else
			radioLayout.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		// Keys are matched by resolving the string resources on every call; a key other than these
		// four is ignored.
		if (hostContext.getString(R.string.quick_settings_background_sounds_preference_key).equals(key))
			refreshBackgroundSounds();
		else if (hostContext.getString(R.string.quick_settings_sounds_preference_key).equals(key))
			refreshSoundEffects();
		else if (hostContext.getString(R.string.quick_settings_dealer_voice_preference_key).equals(key))
			refreshDealerVoice();
		else if (hostContext.getString(R.string.in_game_radio_userPause).equals(key))
			refreshRadio();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// After this the preferences no longer call back into this dialog, so changes made while
		// it is hidden do not touch its checkboxes.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	public final void refreshBackgroundSounds()
	{
		// Removing the listener before setChecked stops the refresh from committing the value
		// again and from notifying settingsListener; without it, each preference change would
		// commit and call back into onSharedPreferenceChanged again.
		backgroundMusicCheckBox.setOnCheckedChangeListener(null);
		backgroundMusicCheckBox.setChecked(preferences.getBoolean(hostContext.getString(
				R.string.quick_settings_background_sounds_preference_key), 
				hostContext.getResources().getBoolean(R.bool.quick_settings_chat_balloons_preference_default_value)));
		backgroundMusicCheckBox.setOnCheckedChangeListener(backgroundSoundsListener);
	}

	public final void refreshDealerVoice()
	{
		dealerVoiceCheckBox.setOnCheckedChangeListener(null);
		dealerVoiceCheckBox.setChecked(preferences.getBoolean(hostContext.getString(R.string.quick_settings_dealer_voice_preference_key), 
				hostContext.getResources().getBoolean(R.bool.quick_settings_dealer_voice_preference_key_default_value)));
		dealerVoiceCheckBox.setOnCheckedChangeListener(dealerVoiceListener);
	}
	
	public final void refreshRadio()
	{
		radioCheckBox.setOnCheckedChangeListener(null);
		boolean def = preferences.getBoolean(hostContext.getString(R.string.in_game_radio_userPause),false);
		// A missing key reads as false, so the checkbox starts unchecked.
		radioCheckBox.setChecked(preferences.getBoolean(hostContext.getString(R.string.in_game_radio_userPause),false));
		radioCheckBox.setOnCheckedChangeListener(radioListener);
	}
	
	public final void refreshSoundEffects()
	{
		soundEffectsCheckBox.setOnCheckedChangeListener(null);
		soundEffectsCheckBox.setChecked(preferences.getBoolean(hostContext.getString(
				R.string.quick_settings_sounds_preference_key), 
				hostContext.getResources().getBoolean(R.bool.quick_settings_sounds_preference_default_value)));
		soundEffectsCheckBox.setOnCheckedChangeListener(soundEffectsListener);
	}
	




}
