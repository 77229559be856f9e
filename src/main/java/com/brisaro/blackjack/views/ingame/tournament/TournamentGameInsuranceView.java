/*
 * Places insurance chip stacks for the tournament table by overriding InsuranceView's stack
 * positioning.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.content.Context;
import android.graphics.PointF;
import android.widget.FrameLayout;

import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.views.ingame.betting.InsuranceView;

public class TournamentGameInsuranceView extends InsuranceView{

    public TournamentGameInsuranceView(Context context, FrameLayout parent, GameEventChainElement eventChainElement, TypedGameEventSource eventSource, Table table) {
        super(context, parent, eventChainElement, eventSource, table);
    }


    /**
     * Stack 0 sits at three quarters of the width, minus 0.65 of its own width. Every other index
     * sits at one fifth of the width plus half its width, and all stacks sit 10% of their height
     * above the vertical centre. Example: measured width 1000 and stack width 100 put index 0 at
     * x=685 and the others at x=250.
     */
    @Override
    public PointF stackViewPos(int index) {
        if(index == 0) {
            return new PointF(3f*getMeasuredWidth()/4.0f - 0.65f*stackViews[index].getLayoutParams().width, getMeasuredHeight()/2 - 0.1f*stackViews[index].getLayoutParams().height);
        }
        return new PointF(getMeasuredWidth()/5f + stackViews[index].getLayoutParams().width/2 , getMeasuredHeight()/2 - 0.1f*stackViews[index].getLayoutParams().height);
    }
}
