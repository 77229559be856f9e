/*
 * Shows a full-screen feedback screen. After inflating the like layout, it adds a white text view
 * with a feedback prompt to the like_view container. Clicks on the post button go to a
 * LikePostClickListener built with this activity. The application object is cast to GameApp and
 * kept in gameApp.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Like extends Activity {

	private LinearLayout likeLayout;
	private GameApp gameApp;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, so removing the title and
		// setting the fullscreen flag come first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.like);
		gameApp = ((GameApp) getApplication());

		likeLayout = (LinearLayout) findViewById(R.id.like_view);

		TextView tv = new TextView(this);
		tv
				.setText(R.string.you_can_leave_your_feedback_on_the_market_by_clicking_the_button_below_rate_the_game_with_5_stars_if_you_enjoyed_it_and_leave_your_comments_to_help_us_improve_it_even_further_);
		tv.setTextColor(Color.WHITE);
		// The value 11 is in scaled pixels (sp), the unit setTextSize(float) uses.
		tv.setTextSize(11);
		likeLayout.addView(tv);

		Button postButton = (Button) findViewById(R.id.post_button);
		postButton.setOnClickListener(new LikePostClickListener(this));

	}

}
