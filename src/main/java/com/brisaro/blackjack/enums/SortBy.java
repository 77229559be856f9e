/*
 * Sort orders, ascending and descending by table, players and stakes. all returns a fresh array in
 * declaration order.
 */
package com.brisaro.blackjack.enums;

public enum SortBy {

    TABLE_ASC,
    TABLE_DESC,
    PLAYERS_ASC,
    PLAYERS_DESC,
    STAKES_ASC,
    STAKES_DESC;

    public static SortBy[] all(){
        return new SortBy[]{
                TABLE_ASC,
                TABLE_DESC,
                PLAYERS_ASC,
                PLAYERS_DESC,
                STAKES_ASC,
                STAKES_DESC
        };
    }
}
