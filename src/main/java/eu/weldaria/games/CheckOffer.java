package eu.weldaria.games;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/** Checks for a completed offer of the offer wall. The offer service is not part of the game; no offer is completed, and a tap closes it. */
public class CheckOffer extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView text = new TextView(this);
		text.setText("No completed offer was found.");
		text.setTextColor(Color.WHITE);
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(text);
	}
}
