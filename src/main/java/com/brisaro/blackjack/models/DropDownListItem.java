/*
 * Describes a drop-down menu entry: image id arrays for its on and off states, its action, and its
 * current state. In each array the first id is the normal image and the last the pressed one. The
 * copy constructor keeps everything but the state, so a toggle yields a new item.
 */
package com.brisaro.blackjack.models;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.brisaro.blackjack.interfaces.MenuButtonAction;

public class DropDownListItem {

    public final int[] onStateList;
    public final int[] offStateList;
    public final MenuButtonAction action;
    public final boolean state;

    public DropDownListItem(int[] resource){
        // The default action toggles on click, does nothing on execute, and does not toggle the
        // list.
        this(resource, resource, true, new MenuButtonAction() {
            public boolean toggleOnClick(){
                return true;
            }

            public void execute() {}

            public boolean toggleList(){
                return false;
            }
        });
    }

    public DropDownListItem(int[] resource, MenuButtonAction ba){
        this(resource, resource, true, ba);
    }

    public DropDownListItem(int[] onStateList, int[] offStateList, boolean state, MenuButtonAction ba){
        this.onStateList=onStateList;
        this.offStateList =offStateList;
        this.action = ba;
        this.state=state;
    }

    public DropDownListItem(DropDownListItem item, boolean newState){
        this.onStateList = item.onStateList;
        this.offStateList = item.offStateList;
        this.action = item.action;
        this.state=newState;
    }

    public int image(){
        return onStateList[0];
    }

    private StateListDrawable colorStateList(int[] assetsList, Context context) {
        StateListDrawable res = new StateListDrawable();
        // Pressed must be added before the empty state set, because StateListDrawable uses the
        // first match and the empty set matches everything; a one-id array uses that image for
        // both.
        res.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(context, assetsList[assetsList.length-1]));
        res.addState(new int[]{}, ContextCompat.getDrawable(context, assetsList[0]));
        return res;
    }

    public StateListDrawable imageForState(Context context){
        return state?colorStateList(onStateList,context):colorStateList(offStateList,context);
    }
}
