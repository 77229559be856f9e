package eu.weldaria.games;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/** The offer wall for free chips. The offer service is not part of the game; there are no offers, and a tap closes it. */
public class ShowOffers extends Activity {
	/** What the screen says (CheckOffer says its own). */
	String message = "No offers are available at the moment.";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView text = new TextView(this);
		text.setText(message);
		text.setTextColor(Color.WHITE);
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(text);
	}
}
