/*
 * Describes one virtual gift: the gift id, table, sender, receiver, value, game id and game mode.
 * Every setter only assigns its field.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.common.platform.responses.enumerations.GameMode;

public class VirtualGiftEventResponse {
    public int virtual_gift_id;
    public long table_id;
    public long from_general_uid;
    /**
     * The single receiver id; to_general_uids below holds several receivers in one String.
     */
    public long to_general_uid;

    /**
     * Set by its own setter, independently of to_general_uid, so either one, both or neither may
     * be filled.
     */
    public String to_general_uids;
    public long value;
    public int specific_to_game_id;
    /**
     * Stays null until setGameMode is called, so readers must check it before use.
     */
    public GameMode gameMode;

    public void setVirtualGiftId(int virtual_gift_id) {
        this.virtual_gift_id = virtual_gift_id;
    }

    public void setTableId(long table_id) {
        this.table_id = table_id;
    }

    public void setFromGeneralUId(long from_general_uid) {
        this.from_general_uid = from_general_uid;
    }

    public void setToGeneralUId(long to_general_uid) {
        this.to_general_uid = to_general_uid;
    }

    public void setToGeneralUIds(String to_general_uids) {
        this.to_general_uids = to_general_uids;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void setSpecificToGameId(int specific_to_game_id) {
        this.specific_to_game_id = specific_to_game_id;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }
}
