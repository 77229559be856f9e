/*
 * Data-less event of type SETTINGS_BUTTON_CLICKED; listeners react to its type alone.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class SettingsButtonClickedEvent extends GameEvent {
    public SettingsButtonClickedEvent() {
        super(GameEvent.EventType.SETTINGS_BUTTON_CLICKED);
    }
}
