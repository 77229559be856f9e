/*
 * Shows the options screen for profile, sound, vibration and chat settings. onCreate finishes with
 * result 121 when not in offline mode and GameApp holds neither an access code nor a token.
 * Otherwise it seeds four checkboxes from GameApp flags, shows the logout button that matches the
 * kind of login, trims the sections in offline mode, and hands each button to a listener built
 * with this activity. An AvatarPictureLoader thread is created with the SettingsHandler, and a
 * gallery is backed by an AvatarAdapter. saveBooleanPref writes a flag to GameApp's preferences,
 * and the static sendUserUpdate sends a name or avatar change.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import eu.weldaria.games.utils.HttpConnector;

import java.util.Hashtable;

public class Settings extends Activity {

	ProgressDialog progressDialog;
	GameApp gameApp;
	private Button logoutButton;
	private Button logoutMbButton;

	private CheckBox audioCheckBox;
	private CheckBox vibrationCheckBox;
	private CheckBox chatCheckBox;
	private CheckBox chatInfoCheckBox;

	private Button profileNameButton;
	private Button profilePictureButton;
	private Button otherOptionsButton;
	private Button profilePictureFbButton;
	private Button profileNameFbButton;
	Button profilePictureSaveButton;
	private Button profileNameSaveButton;
	private Button goldMemberButton;
	TextView unlockText;

	EditText profileNameEdit;

	AvatarAdapter avatarAdapter;
	ImageView profilePictureView;

	LinearLayout profilePictureLayout;
	LinearLayout profileNameLayout;
	private LinearLayout profilePictureFbLayout;
	private LinearLayout profileNameFbLayout;

	LinearLayout goldMembersContainer;
	TableLayout otherOptionsTable;
	private TableRow chatRow;
	private TableRow chatInfoRow;
	private TableRow logoutRow;
	AvatarPictureLoader pictureLoader = null;
	/**
	 * The value -2 means no avatar has been chosen; sendUserUpdate leaves the avatar parameter out
	 * for it.
	 */
	int selectedAvatarId = -2;

	/**
	 * Avatar ids in gallery order rather than numeric order: position 3 holds id 7, and position 5
	 * holds id 3.
	 */
	int[] avatarIds = { 0, 1, 2, 7, 8, 3, 4, 9, 10, 5, 6, 11, 12, 13, 14, 15,
			16, 17, 18, 19, 20 };

	final Handler handler = new SettingsHandler(this);

	/**
	 * Builds the update URL and sends it. Mode 1 adds the avatar id unless it is -2. Mode 2 with a
	 * non-null name posts the name as a form field. Every other combination sends a GET. Returns
	 * the response content, or null when the request throws, and closes the connector in every
	 * case.
	 */
	static String sendUserUpdate(int mode, String name, int avatar,
			String mapp_access_code) {
		String response = null;
		HttpConnector userHttp = new HttpConnector();

		try {
			String strUrl = "https://games.example/mobsocial_http/updateUserInfo"
					+ "?l=1";
			// The access code is added to the query only when it is non-null.
			if (mapp_access_code != null) {
				strUrl += "&mapp_access_code=" + mapp_access_code;
			}

			if (mode == 1 && avatar != -2) {
				strUrl += "&inapp_avatar_id=" + avatar;
			}

			strUrl += "&l=1";

			// Example: mode 2 with a name posts inapp_name and lala=1 to the built URL; mode 2
			// with a null name falls through to the GET branch.
			if (mode == 2 && name != null) {
				Hashtable params = new Hashtable();

				params.put("inapp_name", name);
				params.put("lala", "1");

				response = userHttp.sendPostRequest(strUrl, params).content;
			} else {
				response = userHttp.sendGetRequest(strUrl).content;
			}
			String msg = "--------->>" + response;
		} catch (Exception e) {
			Log.e("ERROR", "exception:" + e);
			e.printStackTrace();
		} finally {
			// The finally block closes the connector even after an exception.
			userHttp.close();
		}

		return response;
	}

	/**
	 * commit() writes the change to storage synchronously before it returns.
	 */
	final public void saveBooleanPref(String prefKey, boolean prefValue) {
		SharedPreferences.Editor editor = gameApp.preferences.edit();
		editor.putBoolean(prefKey, prefValue);
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		gameApp = ((GameApp) getApplication());
		setContentView(R.layout.options);

		// Offline mode comes only from the boolean offline extra; without extras it stays false.
		boolean offlineMode = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			offlineMode = extras.getBoolean("offline", false);
		}

		// Offline callers skip the credential check; otherwise having neither credential ends the
		// screen with result 121 before any view is looked up.
		if ((!offlineMode && gameApp.mappAccessCode == null && gameApp.fbAccessToken == null)) {
			setResult(121, new Intent());
			finish();
		} else {
			logoutButton = (Button) findViewById(R.id.logout);
			logoutMbButton = (Button) findViewById(R.id.logout_mb);
			// The access-code logout button starts hidden and is shown below only when there is an
			// access code but no token.
			logoutMbButton.setVisibility(View.GONE);
			audioCheckBox = (CheckBox) findViewById(R.id.audio_enabled);
			vibrationCheckBox = (CheckBox) findViewById(R.id.vibration_enabled);
			chatCheckBox = (CheckBox) findViewById(R.id.chat_enabled);
			chatInfoCheckBox = (CheckBox) findViewById(R.id.chat_info_enabled);
			profileNameButton = (Button) findViewById(R.id.profile_options_name_btn);
			profilePictureButton = (Button) findViewById(R.id.profile_options_picture_btn);
			otherOptionsButton = (Button) findViewById(R.id.other_options_btn);
			goldMemberButton = (Button) findViewById(R.id.gold_member_btn);
			profilePictureFbButton = (Button) findViewById(R.id.profile_options_picture_fb_btn);
			profileNameFbButton = (Button) findViewById(R.id.profile_options_name_fb_btn);
			profilePictureSaveButton = (Button) findViewById(R.id.profile_options_picture_save_btn);
			profileNameSaveButton = (Button) findViewById(R.id.profile_options_name_save_btn);

			goldMembersContainer = (LinearLayout) findViewById(R.id.gold_members_container);
			profilePictureLayout = (LinearLayout) findViewById(R.id.profile_options_picture);
			profileNameLayout = (LinearLayout) findViewById(R.id.profile_options_name);

			profilePictureFbLayout = (LinearLayout) findViewById(R.id.profile_options_picture_fb);
			profileNameFbLayout = (LinearLayout) findViewById(R.id.profile_options_name_fb);

			otherOptionsTable = (TableLayout) findViewById(R.id.other_options);

			chatRow = (TableRow) findViewById(R.id.row_chat);
			chatInfoRow = (TableRow) findViewById(R.id.row_chat_info);
			logoutRow = (TableRow) findViewById(R.id.row_logout);
			unlockText = (TextView) findViewById(R.id.unlock_text);

			profilePictureView = (ImageView) findViewById(R.id.profile_picture);
			profileNameEdit = (EditText) findViewById(R.id.profile_name_edit);

			// Each checkbox mirrors its GameApp flag when the screen opens; changes go through the
			// click listeners set below.
			if (gameApp.soundsEnabled) {
				audioCheckBox.setChecked(true);
			} else {
				audioCheckBox.setChecked(false);
			}

			if (gameApp.vibrationEnabled) {
				vibrationCheckBox.setChecked(true);
			} else {
				vibrationCheckBox.setChecked(false);
			}

			if (gameApp.chatEnabled) {
				chatCheckBox.setChecked(true);
			} else {
				chatCheckBox.setChecked(false);
			}

			if (gameApp.chatInfoEnabled) {
				chatInfoCheckBox.setChecked(true);
			} else {
				chatInfoCheckBox.setChecked(false);
			}

			com.facebook.android.ai.a();
			com.facebook.android.ai.a(new SettingsFacebookListener(this));

			String msg = "myApp.mapp_access_code: " + gameApp.mappAccessCode;

			msg = "myApp.curr_user_id: " + gameApp.currentUserId;

			msg = "myApp.fb_access_token: " + gameApp.fbAccessToken;

			// A token takes precedence over an access code; with neither, logoutButton keeps its
			// layout visibility and logoutMbButton stays gone.
			if (gameApp.fbAccessToken != null) {
				logoutButton.setVisibility(View.VISIBLE);
				logoutMbButton.setVisibility(View.GONE);
			} else if (gameApp.mappAccessCode != null) {
				logoutButton.setVisibility(View.GONE);
				logoutMbButton.setVisibility(View.VISIBLE);
			}

			chatCheckBox.setOnClickListener(new ChatEnabledClickListener(this));

			chatInfoCheckBox.setOnClickListener(new ChatInfoEnabledClickListener(this));

			vibrationCheckBox.setOnClickListener(new VibrationEnabledClickListener(this));

			audioCheckBox.setOnClickListener(new AudioEnabledClickListener(this));

			// Offline mode shows only the other-options table, without its chat, chat-info and
			// logout rows, and hides the profile name and picture entries.
			if (offlineMode) {
				profileNameButton.setVisibility(View.GONE);
				profilePictureButton.setVisibility(View.GONE);
				otherOptionsButton.setVisibility(View.VISIBLE);
				profileNameLayout.setVisibility(View.GONE);
				profilePictureLayout.setVisibility(View.GONE);
				otherOptionsTable.setVisibility(View.VISIBLE);
				chatRow.setVisibility(View.GONE);
				chatInfoRow.setVisibility(View.GONE);
				logoutRow.setVisibility(View.GONE);
			}

			profileNameButton.setOnClickListener(new ProfileNameOptionsClickListener(this));

			profilePictureButton.setOnClickListener(new ProfilePictureOptionsClickListener(this));

			otherOptionsButton.setOnClickListener(new OtherOptionsClickListener(this));

			goldMemberButton.setOnClickListener(new GoldMemberClickListener(this));

			profilePictureFbButton.setOnClickListener(new FbPictureClickListener(this));

			profileNameFbButton.setOnClickListener(new FbNameClickListener(this));

			profilePictureSaveButton.setOnClickListener(new SavePictureClickListener(this));

			profileNameSaveButton.setOnClickListener(new SettingsSaveNameClickListener(this));

			logoutMbButton.setOnClickListener(new MbLogoutClickListener(this));

			logoutButton.setOnClickListener(new FbLogoutClickListener(this));

			Drawable background = getResources().getDrawable(
					R.drawable.pic_ranking);

			// Avatar width in pixels: 150 at density 1.5, 100 at 1.0, and 75 for any other value.
			int pictureWidth = 75;
			if (gameApp.screenDensity == 1.5) {
				pictureWidth = 150;
			} else if (gameApp.screenDensity == 1) {
				pictureWidth = 100;
			}
			// The loader gets the handler created with this activity and is started before the
			// gallery adapter is set.
			pictureLoader = new AvatarPictureLoader(this,
					handler, background, pictureWidth);

			pictureLoader.start();
			Gallery gallery = (Gallery) findViewById(R.id.gallery);
			avatarAdapter = new AvatarAdapter(this,this);
			gallery.setAdapter(avatarAdapter);
			gallery.setOnItemClickListener(new AvatarItemClickListener(this));
			// The gallery opens at position 2.
			gallery.setSelection(2);
			// With a token, the token-specific picture and name sections are shown as well.
			if (gameApp.fbAccessToken != null) {
				profilePictureFbLayout.setVisibility(View.VISIBLE);
				profileNameFbLayout.setVisibility(View.VISIBLE);
			}
			// The current picture is shown only when GameApp has a current user.
			if (gameApp.getCurrentUser() != null) {
				profilePictureView.setImageBitmap(gameApp.getCurrentUser().picture);
			}

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 6, the logout spinner, builds a dialog; every other id returns null.
		ProgressDialog dialog = new ProgressDialog(this);
		switch (id) {
		// logout progress dialog
		case 6:
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getString(R.string.logging_out_please_wait_));
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// The loader is null when onCreate finished early for lack of credentials.
		if (pictureLoader != null) {
			pictureLoader.destroy();
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first back press without repeat, the result is set to RESULT_OK and the screen
		// finishes; the event is still passed to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			this.setResult(RESULT_OK);
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
