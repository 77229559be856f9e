package com.brisaro.blackjack.interfaces;

import android.view.ViewGroup;

/**
 * Every subView owner should implement this interface to let the subView inform its parent that it finished its duty.
 */
public interface GameSubView {

    /**
     * This method will be called when the subView is done and ready to be removed.
     *
     * @param table The table this subView acts upon.
     * @param eventSource The eventSource that holds registration info for this subView.
     */
    void removeSubView(ViewGroup table, TypedGameEventSource eventSource);
}
