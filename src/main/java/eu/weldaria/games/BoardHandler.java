package eu.weldaria.games;

import android.view.KeyEvent;
import android.view.View;

/** The exit button of the tournament table: the same question as Back, whether to leave the tournament. */
public class BoardHandler implements View.OnClickListener {
	private final GameBoardTour tour;

	public BoardHandler(GameBoardTour tour) {
		this.tour = tour;
	}

	public void onClick(View v) {
		tour.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
