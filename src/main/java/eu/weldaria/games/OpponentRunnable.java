/*
 * Fills the challenge panel of the Tournaments screen from the opponent fields already stored on
 * it, hides the panel of waiting challenges, and shows the challenge panel.
 */
package eu.weldaria.games;

import android.view.View;

import eu.weldaria.games.utils.NumberFormatter;

/** Opened for a friend: the panel to challenge that player, with the player's name, level and balance. */
public class OpponentRunnable implements Runnable {
	private final Tournaments tournaments;

	public OpponentRunnable(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	public void run() {
		// Hiding the waiting-challenge panel first keeps just one of the two panels visible.
		tournaments.challengeShowContainer.setVisibility(View.GONE);
		tournaments.challengeTitle.setText(tournaments.opponentName);
		tournaments.opponentLevel.setText(String.valueOf(tournaments.opponentLevelValue));
		tournaments.opponentScore.setText(NumberFormatter.format(tournaments.opponentScoreValue));
		tournaments.opponentToursWon.setText(String.valueOf(tournaments.opponentExperience));
		ChallengeAdapter.picture(tournaments, tournaments.opponentUserId, tournaments.opponentPicture);
		tournaments.challengeContainer.setVisibility(View.VISIBLE);
	}
}
