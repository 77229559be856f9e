/*
 * Chat button with a pressed image, placed at the bottom right of a FrameLayout. It starts hidden
 * and is shown or hidden by sit-in and sit-out events for the local player.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatButton extends BitmapScaledImageView implements GameEventListener
{

    public ChatButton(Context context, TypedGameEventSource source)
    {
        super(context);
        ArrayList<GameEvent.EventType> relevantEvents = new ArrayList<>(Arrays.asList(
                GameEvent.EventType.SIT_OUT,
                GameEvent.EventType.SIT_IN
        ));
        source.registerForType(this, relevantEvents);
        setVisibility(GONE);
        // The button gets zero size here. The margins lift it R.dimen.gen_50dp off the bottom and
        // R.dimen.gen_5dp off the right edge.
        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(0, 0);
        result.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        result.bottomMargin = (int) getResources().getDimension(R.dimen.gen_50dp);
        result.rightMargin = (int) getResources().getDimension(R.dimen.gen_5dp);
        setBackgroundResource(
                Arrays.asList(
                        new ViewState(new int[]{}, R.drawable.chat_button),
                        new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.chat_btn_pressed)
                ), result);
    }

    @Override
    public void onGameEventReceived(GameEvent event)
    {
        // Sit events of other players leave the button as it is.
        if (!event.concernsMyself())
        {
            return;
        }
        if (event.getEventType() == GameEvent.EventType.SIT_OUT)
        {
            setVisibility(GONE);
        }
        else
        {
            // Only SIT_IN and SIT_OUT are registered, so this branch handles SIT_IN.
            setVisibility(VISIBLE);
        }
    }
}
