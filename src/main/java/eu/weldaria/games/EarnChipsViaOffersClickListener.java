package eu.weldaria.games;

import android.view.View;

/** Shows the offer wall panel instead of the lottery panel. */
public class EarnChipsViaOffersClickListener implements View.OnClickListener {
	private final Game game;

	public EarnChipsViaOffersClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.offerWallChips.setVisibility(View.VISIBLE);
		game.lotteryChips.setVisibility(View.GONE);
	}
}
