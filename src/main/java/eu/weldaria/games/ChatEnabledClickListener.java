package eu.weldaria.games;

import android.view.View;
import android.widget.CheckBox;

/** The chat check box: sets the flag and saves it under "chat_enabled". */
public class ChatEnabledClickListener implements View.OnClickListener {
	private final Settings settings;

	public ChatEnabledClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		settings.gameApp.chatEnabled = ((CheckBox) v).isChecked();
		settings.saveBooleanPref("chat_enabled", settings.gameApp.chatEnabled);
	}
}
