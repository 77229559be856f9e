package eu.weldaria.games;

import android.view.View;
import android.widget.CheckBox;

/** The chat info check box: sets the flag and saves it under "chat_info_enabled". */
public class ChatInfoEnabledClickListener implements View.OnClickListener {
	private final Settings settings;

	public ChatInfoEnabledClickListener(Settings settings) {
		this.settings = settings;
	}

	public void onClick(View v) {
		settings.gameApp.chatInfoEnabled = ((CheckBox) v).isChecked();
		settings.saveBooleanPref("chat_info_enabled", settings.gameApp.chatInfoEnabled);
	}
}
