package eu.weldaria.games;

import java.util.ArrayList;

/** The challenges waiting for this player, in the same rows as ChallengeAdapter. */
public class PendingAdapter extends ChallengeAdapter {
	public PendingAdapter(Tournaments tournaments, Tournaments context, ArrayList items) {
		super(tournaments, context, items);
	}
}
