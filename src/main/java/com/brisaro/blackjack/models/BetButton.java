/*
 * FrameLayout holding one BetChip whose opacity and clickability follow setEnabled, plus a
 * selection flag that only selected(boolean) changes.
 */
package com.brisaro.blackjack.models;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaro.blackjack.views.ingame.player_actions_bar.BetChip;

public class BetButton extends FrameLayout {

    private boolean isSelected = false;

    private final BetChip betChip;

    public BetButton(Context context,BetChip betChip) {
        super(context);
        this.betChip = betChip;
        addView(betChip);
    }

    public View chip() {
        return betChip;
    }

    public void enableChip() {
        betChip.setAlpha(1);
        betChip.setClickable(true);
        betChip.setFocusable(true);
    }

    public void disableChip() {
        betChip.setAlpha(0.6f);
        betChip.setClickable(false);
        betChip.setFocusable(false);
    }

    public void selected(boolean value) {
        this.isSelected = value;
    }

    /**
     * Does not call super, so only the chip changes: full opacity and clickable, or 60% opacity
     * and neither clickable nor focusable.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if(enabled) {
            enableChip();
        } else {
            disableChip();
        }
    }

    public boolean selected() {
        return isSelected;
    }

}
