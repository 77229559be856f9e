/*
 * A turn-chip image that marks which seat acts first. It listens only for
 * MOVE_FIRST_ACTION_INDICATOR events and starts out hidden. Each event moves it to the seat
 * position given by the event's index. The first move is instant, because the chip is still
 * hidden, and later moves slide over 666 ms. removeSubView detaches it and stops its event
 * delivery.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.FirstPlayerActionEvent;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.views.ingame.GameEventChainImageView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Collections;

public class FirstPlayerActionIndicator extends GameEventChainImageView implements GameSubView {


    /**
     * Translation offsets, one per seat, indexed by the event's seatIndex; each index an event
     * sends must lie within this array.
     */
    public final PointF[] positions;

    public FirstPlayerActionIndicator(Context context, PointF[] positions, RelativeLayout.LayoutParams param, TypedGameEventSource typedGameEventSource) {
        super(context);
        setBackgroundResource(R.drawable.turn_chip, param);
        typedGameEventSource.registerForType(this, new ArrayList<GameEvent.EventType>(Collections.singletonList(GameEvent.EventType.MOVE_FIRST_ACTION_INDICATOR)));
        this.positions = positions;
        setVisibility(GONE);
    }

    @Override
    public void onGameEventReceived(GameEvent event) {
        // The cast relies on registration being limited to MOVE_FIRST_ACTION_INDICATOR, which
        // carries a FirstPlayerActionEvent.
        FirstPlayerActionEvent actionEvent = (FirstPlayerActionEvent) event;
        ObjectAnimator positionAnimatorX = ObjectAnimator.ofFloat(this, "translationX", positions[actionEvent.seatIndex].x);
        ObjectAnimator positionAnimatorY = ObjectAnimator.ofFloat(this, "translationY", positions[actionEvent.seatIndex].y);
        AnimatorSet animatorSet = new AnimatorSet();
        // While the chip is still GONE, the duration is 0, so it jumps to the seat without sliding
        // across the screen in view; once it is visible, moves slide over 666 ms.
        animatorSet.setDuration(getVisibility() == VISIBLE ? 666 : 0);
        animatorSet.playTogether(positionAnimatorX,positionAnimatorY);
        animatorSet.start();
        // The chip is made visible only after the move starts, which is why the zero-duration
        // check above sees the earlier state.
        setVisibility(VISIBLE);
    }

    @Override
    public void removeSubView(ViewGroup viewGroup, TypedGameEventSource typedGameEventSource) {
        viewGroup.removeView(this);
        typedGameEventSource.unRegister(this);
    }
}
