package eu.weldaria.games;

import android.view.View;

import eu.weldaria.games.utils.NumberFormatter;

/** Opens the panel of the challenges waiting for this player, at the first one. */
public class OpenClickListener implements View.OnClickListener {
	private final Tournaments tournaments;

	public OpenClickListener(Tournaments tournaments) {
		this.tournaments = tournaments;
	}

	public void onClick(View v) {
		tournaments.optionIndex = 0;
		show(tournaments);
	}

	/** The waiting challenge at optionIndex, or null when there is none. */
	static ChallengeItem current(Tournaments tournaments) {
		int count = tournaments.pendingAdapter.getCount();
		return tournaments.optionIndex >= 0 && tournaments.optionIndex < count
				? (ChallengeItem) tournaments.pendingAdapter.getItem(tournaments.optionIndex) : null;
	}

	/** Shows the waiting challenge at optionIndex, with arrows to the ones before and after it. */
	static void show(Tournaments tournaments) {
		ChallengeItem item = current(tournaments);
		if (item == null) {
			tournaments.challengeShowContainer.setVisibility(View.GONE);
			return;
		}
		int count = tournaments.pendingAdapter.getCount();
		tournaments.showTitle.setText((tournaments.optionIndex + 1) + " / " + count);
		tournaments.showText.setText("#" + item.otherThan(tournaments.app.currentUserId) + "  " + NumberFormatter.format(item.fee)
				+ " -> " + NumberFormatter.format(item.prize));
		tournaments.showTextNote.setText(String.valueOf(item.rounds));
		tournaments.leftShowButton.setVisibility(tournaments.optionIndex > 0 ? View.VISIBLE : View.INVISIBLE);
		tournaments.rightShowButton.setVisibility(tournaments.optionIndex < count - 1 ? View.VISIBLE : View.INVISIBLE);
		ChallengeAdapter.picture(tournaments, item.otherThan(tournaments.app.currentUserId), tournaments.opponentShowPicture);
		tournaments.challengeShowContainer.setVisibility(View.VISIBLE);
	}
}
