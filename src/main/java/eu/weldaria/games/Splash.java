package eu.weldaria.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.facebook.android.Login;

/**
 * The way online: the login screen, which goes on to the online menu when a session is saved. The offline
 * menu opens it with startOnlineGame set, which is used up here.
 */
public class Splash extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((GameApp) getApplication()).startOnlineGame = false;
		startActivity(new Intent(this, Login.class));
		finish();
	}
}
