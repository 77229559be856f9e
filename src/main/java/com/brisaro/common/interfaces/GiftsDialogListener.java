/*
 * Single callback sending a gift id, to all players or not.
 */
package com.brisaro.common.interfaces;

public interface GiftsDialogListener {
    void onSendButtonPressed(long giftId, boolean forAllPlayers);
}
