/*
 * Describes one tournament kind: prize, buy-in, bet range, starting balance, diamond entry prices
 * and per-league bonuses, using the bonus type from BlackjackCityResponse.
 */
package com.brisaro.blackjack.responses;

import com.brisaro.common.module_specific.BlackjackTournamentTicketProduct;

import java.util.List;

public class BlackjackTournamentType {

    public long prize;

    public long buyinAmount;

    /**
     * A byte, so it holds at most 127.
     */
    public byte levels;

    public int ticketsNumber;

    public long minBet;

    public long maxBet;

    public long initialBalance;

    public int id;

    public int buyG3EntryDiamonds;

    public int buyG2EntryDiamonds;

    public List<BlackjackCityResponse.BonusPointsPercentForSingleLeague> leaguesPointsBonusPercent;

    public BlackjackTournamentTicketProduct ticketProduct;
}
