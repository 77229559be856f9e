/*
 * Groups the private tables with reservation durations, diamond prices, a result code and a new
 * diamonds balance.
 */
package com.brisaro.blackjack.responses;

import java.util.List;

public class BjPrivateTablesDetailsResponse {
    public long reservationDurationMinutes;
    public long extendReservationDurationMinutes;
    public int acceptInvitationCostInDiamonds;
    public int reservationCostInDiamonds;
    public int code;
    public int newDiamondsBalance;
    public List<BjPrivateTableResponse> privateTables;
}
