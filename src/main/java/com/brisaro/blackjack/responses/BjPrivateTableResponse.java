/*
 * Mutable record of one private table: its owner, server and table ids, seat counts, buy-in range,
 * side bet and invitation code.
 */
package com.brisaro.blackjack.responses;

public class BjPrivateTableResponse {
    public long ownerGuid;
    public boolean canPlay = false;
    public boolean available = false;
    public String ownerName;
    public int gameServerId;
    public int tableId;
    public int seatsPlaying;
    public int maxNumberOfSeats;
    public long minBuyIn;
    public long maxBuyIn;
    public String sidebet;
    public String invitationCode;
    public long estimatedReleaseTimestamp;
}
