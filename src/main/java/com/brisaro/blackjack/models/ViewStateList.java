/*
 * Builds a StateListDrawable from view states whose images load asynchronously. load() requests
 * each resource's bitmap and stores it keyed by its state. Once every state has a bitmap,
 * callback() adds the images in selected, pressed, default order and hands the drawable to the
 * caller.
 */
package com.brisaro.blackjack.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.interfaces.StateListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewStateList {

    private final List<ViewState> states;
    /**
     * Fixed lookup order for the drawable. The empty set matches any view state, so it must stay
     * last or it would hide the selected and pressed images.
     */
    private final ArrayList<int[]> defstates = new ArrayList<>();
    private Map<ViewState, Bitmap> statesMap = new HashMap<>();
    private final Context context;

    public ViewStateList(List<ViewState> states, Context context) {
        this.states = states;
        this.context = context;
        defstates.add(new int[]{android.R.attr.state_selected});
        defstates.add(new int[]{android.R.attr.state_pressed});
        defstates.add(new int[0]);
    }

    private void callback(StateListDrawable stateListDrawable) {
        for (int[] def : defstates) {
            // The resource 0 does not matter, because ViewState equality looks only at the first
            // attribute. A stored state whose first attribute is neither selected nor pressed, and
            // which is not empty, is never added.
            ViewState viewState = new ViewState(def, 0);
            if (!statesMap.containsKey(viewState)) {
                continue;
            }
            Bitmap bitmap = statesMap.get(viewState);
            stateListDrawable.addState(viewState.states, new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private boolean checkIfFinished() {
        return statesMap.size() == states.size();
    }


    /**
     * With an empty state list no load starts, so onListCreated is never called.
     */
    public void load(final StateListCallback stateListCallback) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        for (final ViewState state : states) {
            Image.Loader.getInstance().load(state.resource, context, new Image.LoadCallback() {
                @Override
                public void onImage(Bitmap bitmap) {
                    statesMap.put(state, bitmap);
                    if (checkIfFinished()) {
                        callback(stateListDrawable);
                        stateListCallback.onListCreated(stateListDrawable);
                    }
                }
            });
        }
    }
}
