/*
 * Shows a full-screen alert. Its text is either looked up from an alert_code extra or, when no
 * code is given, taken from the alert_message extra. At creation, the continue button gets a
 * NextLevelContinueClickListener and a NextLevelTimerThread is started; both are given this
 * activity. autoDismiss and the 5000 dismissDelay are protected, so other classes in the package
 * can read them.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import eu.weldaria.games.utils.NumberFormatter;

public class NextLevelAlert extends Activity {

	private static int idleState = 0;
	private static int shownState = 1;

	protected boolean autoDismiss = true;

	protected int dismissDelay = 5000;

	private Button continueButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_alert);
		TextView tv = (TextView) findViewById(R.id.tv);
		String code = getIntent().getStringExtra("alert_code");
		String message = getIntent().getStringExtra("alert_message");
		String mode = getIntent().getStringExtra("mode");
		// A code takes precedence over a message; when both extras are absent, setText receives
		// null.
		if (code != null) {
			tv.setText(NumberFormatter.getAlertText(code, this));
		} else {
			tv.setText(message);
		}

		continueButton = (Button) findViewById(R.id.continue_button);
		continueButton.setOnClickListener(new NextLevelContinueClickListener(this

		));
		// The timer thread starts only after the view and button are set up, so it runs against a
		// fully built screen.
		Thread thread = new NextLevelTimerThread(this);
		thread.start();

	}
}
