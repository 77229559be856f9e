/*
 * Two ways of leaving a table. all returns a new array of both in declaration order.
 */
package com.brisaro.blackjack.enums;

public enum LeaveTableAction {

    EXIT,
    EXIT_AND_JOIN_SPECIFIC_TABLE;

    public static LeaveTableAction[] all(){
        return new LeaveTableAction[]{
                EXIT,
                EXIT_AND_JOIN_SPECIFIC_TABLE
        };
    }
}
