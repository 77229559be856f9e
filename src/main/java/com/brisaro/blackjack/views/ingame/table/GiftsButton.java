/*
 * Cocktails-image button at the lower left of a FrameLayout, shown only while the local player is
 * seated. It starts hidden, and sit-in and sit-out events for the local player toggle it.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.views.ingame.BitmapScaledButton;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GiftsButton extends BitmapScaledButton implements GameEventListener
{
    public GiftsButton(Context context, TypedGameEventSource source)
    {
        super(context);
        ArrayList<GameEvent.EventType> relevantEvents = new ArrayList<>(Arrays.asList(
                GameEvent.EventType.SIT_IN,
                GameEvent.EventType.SIT_OUT
        ));
        source.registerForType(this, relevantEvents);
        setVisibility(GONE);
        // Normal and pressed images. The pressed entry applies while the button is held.
        List<ViewState> stateList = new ArrayList<>();
        stateList.add(new ViewState(new int[]{}, R.drawable.cocktails_button_normal));
        stateList.add(new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.cocktails_button_pressed));
        // Sized exactly to the normal image, with width and height each read from a fresh BJImage.
        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(
                new BJImage(R.drawable.cocktails_button_normal, getContext()).getSize().width,
                new BJImage(R.drawable.cocktails_button_normal, getContext()).getSize().height);
        // Bottom gravity with a left margin of R.dimen.gen_5dp sets it at the lower left,
        // R.dimen.gen_50dp above the bottom. These params only take effect inside a FrameLayout.
        result.gravity = Gravity.BOTTOM;
        result.leftMargin = (int) getResources().getDimension(R.dimen.gen_5dp);
        result.bottomMargin = (int) getResources().getDimension(R.dimen.gen_50dp);
        setBackgroundResourcesForStates(stateList);
        setLayoutParams(result);
    }

    @Override
    public void onGameEventReceived(GameEvent event)
    {
        // Events of other seats are ignored.
        if (!event.concernsMyself())
        {
            return;
        }

        // Besides SIT_IN, only SIT_OUT can reach here, and it hides the button.
        setVisibility((event.getEventType() == GameEvent.EventType.SIT_IN) ? VISIBLE : GONE );
    }
}
