package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** Asks the offer wall whether a completed offer has earned chips. */
public class CheckOfferClickListener implements View.OnClickListener {
	private final Game game;

	public CheckOfferClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		game.startActivityForResult(new Intent(game, CheckOffer.class), 1234);
	}
}
