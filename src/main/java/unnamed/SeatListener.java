package unnamed;

/**
 * Told by a BuyInDialog when the player confirms a buy-in for a seat.
 */
public interface SeatListener {
    void onBuyIn(long buyIn, int seat);
}
