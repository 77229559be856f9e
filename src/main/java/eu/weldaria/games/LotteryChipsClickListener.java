package eu.weldaria.games;

import android.view.View;

/** Shows the lottery panel instead of the offer wall panel. */
public class LotteryChipsClickListener implements View.OnClickListener {
	private final Game game;

	public LotteryChipsClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.lotteryChips.setVisibility(View.VISIBLE);
		game.offerWallChips.setVisibility(View.GONE);
	}
}
