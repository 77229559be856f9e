/*
 * Buttons that send a fixed game event up a chain of parent elements when tapped. They can also
 * take game events from a source and let an evaluator decide whether they are visible and enabled.
 * The first constructor makes a plain tappable button. The second registers for permitted playing
 * actions, starts shrunk to zero and takes taps only once scaled back to full width. The
 * overridden X-scale setter attaches or detaches the click listener.
 */
package com.brisaro.blackjack.views.ingame.player_actions_bar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainButton;
import com.brisaro.blackjack.events.DispatchCenter;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.EvaluateActionsForButton;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.AdjustSize;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.views.ingame.layout.SmallRatioLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionButton extends GameEventChainButton {

    /**
     * Source that onDetachedFromWindow unregisters from. In the first constructor it is a new
     * dispatch center of the button's own.
     */
    public final TypedGameEventSource eventSource;
    public final GameEvent actionEvent;
    public final EvaluateActionsForButton actionEvaluator;

    public ActionButton(Context context, ViewGroup.LayoutParams layoutParams, GameEventChainElement parentElement, GameEvent actionEvent, List<ViewState> imageResources) {
        super(context);
        this.actionEvent = actionEvent;
        this.actionEvaluator = null;
        this.eventSource = new DispatchCenter();
        setParentElement(parentElement);
        setOnClickListener(this);
        setBackgroundResource(imageResources, layoutParams);
    }

    public ActionButton(Context context, ViewGroup.LayoutParams layoutParams, TypedGameEventSource source, GameEventChainElement parentElement, List<ViewState> imageResources, GameEvent actionEvent, EvaluateActionsForButton actionEvaluator) {
        super(context);
        this.actionEvent = actionEvent;
        setParentElement(parentElement);
        source.registerForType( this, new ArrayList<>(Collections.singletonList(GameEvent.EventType.PLAYING_ACTIONS_PERMITTED)));
        setClickable(true);
        setBackgroundResource(imageResources, layoutParams);
        setOnClickListener(this);
        // Scaling to zero goes through the setScaleX override and clears the listener set just
        // above. The button then ignores taps until its X scale is exactly 1.
        setScaleX(0f);
        setScaleY(0f);
        eventSource = source;
        this.actionEvaluator = actionEvaluator;
    }

    @Override
    public void onClick(View v) {
        // Flips selection before forwarding, so repeated taps alternate the selected state.
        setSelected(!isSelected());
        getParentElement().onChainEventOccurred(actionEvent);
    }

    @Override
    public void onDetachedFromWindow() {
        eventSource.unRegister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGameEventReceived(GameEvent e) {
        // INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
        setVisibility(actionEvaluator.isVisible(e) ? View.VISIBLE : View.INVISIBLE);
        setEnabled(actionEvaluator.isEnabled(e));
    }

    @Override
    public void setBackgroundResource(List<ViewState> images, ViewGroup.LayoutParams layoutParams) {
        setBackgroundResourcesForStates(images);
        // The first image in the list is the default state and drives the size adjustment, so the
        // list must not be empty.
        new AdjustSize(images.get(0).resource).adjust(layoutParams, getContext());
        setLayoutParams(new SmallRatioLayout(getContext()).scaleLayoutParams(layoutParams));
    }

    @Override
    public void setEnabled(boolean enabled) {
        setAlpha(enabled ? 1.0f : 0.4f);
        super.setEnabled(enabled);
    }

    @Override
    public void setScaleX(float scale) {
        super.setScaleX(scale);
        // Exact comparison: any partial scale, such as mid-animation, leaves taps switched off.
        if (scale == 1) {
            setOnClickListener(this);
        } else {
            setOnClickListener(null);
        }
    }
}
