package com.brisaro.blackjack.interfaces;

import com.brisaro.common.platform.responses.VirtualGiftResponse;

/**
 * An interface for classes that care about DialogSendGift.
 */
public interface GiftsDialogListener {

    /**
     * Called when the buy-gift button is pressed.
     *
     * @param gift      The gift that must be sent.
     * @param giftsIds The users receivers of the gift.
     */
    void onBuyGiftButtonPressed(VirtualGiftResponse gift, long[] giftsIds);

}
