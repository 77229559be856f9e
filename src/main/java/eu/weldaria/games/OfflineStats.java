/*
 * Builds a vertical layout in code, without a title bar, with one white text line for each offline
 * total read from GameApp and a button that opens RankingOff.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import eu.weldaria.games.utils.NumberFormatter;

/** The offline player's statistics (games, wins, losses, draws), with the way to the offline ranking. */
public class OfflineStats extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, so the title is removed before
		// the layout is built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GameApp app = (GameApp) getApplication();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// labels and values are parallel arrays that the loop pairs by index, so a new statistic
		// needs an entry in both; for example, index 2 gives "Losses: " followed by the formatted
		// totalLoses.
		String[] labels = { "Games", "Wins", "Losses", "Draws" };
		long[] values = { app.totalGames, app.totalWins, app.totalLoses, app.totalDraws };
		for (int i = 0; i < labels.length; i++) {
			TextView line = new TextView(this);
			line.setText(labels[i] + ": " + NumberFormatter.format(values[i]));
			line.setTextColor(Color.WHITE);
			line.setTextSize(11);
			layout.addView(line);
		}
		Button ranking = new Button(this);
		ranking.setText("Ranking");
		ranking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(OfflineStats.this, RankingOff.class));
			}
		});
		layout.addView(ranking);
		setContentView(layout);
	}
}
