/*
 * Receives presses of the exit, reconnect and Wi-Fi settings buttons.
 */
package com.brisaro.blackjack.interfaces;

public interface ReconnectDialogListener {

    void onExitButtonPressed();

    void onReconnectButtonPressed();

    void onWiFiSettingsButtonPressed();
}
