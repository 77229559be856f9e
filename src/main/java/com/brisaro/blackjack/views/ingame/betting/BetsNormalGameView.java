/*
 * Bet view for the normal game mode; it only supplies the background for each bet box position and
 * leaves all other behaviour to BetsView.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.content.Context;
import android.graphics.PointF;

import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;

import eu.weldaria.games.R;

public class BetsNormalGameView extends BetsView {


    public BetsNormalGameView(Context context, int playerAmount, TypedGameEventSource parent, GameEventChainElement root, PointF rightArrowOrigin) {
        super(context, playerAmount, parent, root, rightArrowOrigin);

    }

    @Override
    public int betViewBackground(int playerPosition) {
        // playerPosition must be 0, 1 or 2, which map to the right, middle and left boxes; any
        // other index throws ArrayIndexOutOfBoundsException.
        int[] betViewBackgrounds = {
                R.drawable.bet_box_right,
                R.drawable.bet_box_middle,
                R.drawable.bet_box_left
        };
        return betViewBackgrounds[playerPosition];
    }
}
