/*
 * Bet area for tournament games with two bet boxes, where index 0 is the right box and index 1 the
 * left box.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.content.Context;
import android.graphics.PointF;

import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.views.ingame.betting.BetsView;

import eu.weldaria.games.R;

public class TournamentBetsView extends BetsView
{
	public TournamentBetsView(Context context,
							  int maxBetViews,
							  TypedGameEventSource source,
							  GameEventChainElement handler,
							  PointF toHerePoint)
	{
		super(context,
				maxBetViews,
				source,
				handler,
				toHerePoint);

		// Highlight order must match betViewBackground, right then left, so each index pairs with
		// its highlight.
		highlightBackgrounds = new int[]
				{
						R.drawable.bet_box_right_highlight,
						R.drawable.bet_box_left_highlight
				};

	}

	@Override
	public int betViewBackground(int index)
	{
		int[] backgs = {
				R.drawable.bet_box_right,
				R.drawable.bet_box_left
		};
		// Any index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
		return backgs[index];
	}

}
