/*
 * Result of a table list request: an int code, the game server status and the tables.
 * TablesResponse_9Code.valueOf turns the int code into a named outcome.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.blackjack.models.BlackjackTournamentTypesResponse;

import java.util.List;

public class TablesResponse_9 {

    public int code;

    public BlackjackTournamentTypesResponse gameServerStatus;

    public List<TableResponse_9> tables;

    public void setCode(int code) {
        this.code = code;
    }

    public void setTables(List<TableResponse_9> tables) {
        this.tables = tables;
    }

    public TablesResponse_9() {
    }

    /**
     * Sets only the code; tables and gameServerStatus stay null.
     */
    public TablesResponse_9(int code) {
        this.code = code;
    }

    public enum TablesResponse_9Code {
        SUCCESS,
        GENERAL_USER_IS_NOT_FOUND,
        ALL_TABLES_ARE_FULL,
        NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Fresh array in declaration order on each call.
         */
        public static TablesResponse_9Code[] getAll() {
            TablesResponse_9Code[] codes = {
                    SUCCESS,
                    GENERAL_USER_IS_NOT_FOUND,
                    ALL_TABLES_ARE_FULL,
                    NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE,
                    MISSING_FIELDS,
                    UNRECOGNIZED
            };
            return codes;
        }

        /**
         * Maps server codes: 200 SUCCESS, 101 user not found, 201 MISSING_FIELDS, 202 tables full,
         * 203 not enough chips; anything else, such as 404, gives UNRECOGNIZED. The case order
         * differs from the constant order.
         */
        public static TablesResponse_9Code valueOf(int code) {
            switch (code) {
                case 200:
                    return SUCCESS;
                case 101:
                    return GENERAL_USER_IS_NOT_FOUND;
                case 202:
                    return ALL_TABLES_ARE_FULL;
                case 203:
                    return NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE;
                case 201:
                    return MISSING_FIELDS;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
