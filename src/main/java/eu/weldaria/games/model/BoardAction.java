/*
 * Only holds data: a type code set at construction, with amount, hand and table set afterwards
 * through the setters.
 */
package eu.weldaria.games.model;

/**
 * A player's action, queued from the board's touch thread to its rules thread.
 */
public class BoardAction {

	public static final int ACTION_DEAL = 1, ACTION_HIT = 2, ACTION_STAND = 3, ACTION_DOUBLE = 4, ACTION_INSURANCE = 5;
	/**
	 * Aliases of the ACTION_ codes, so DEAL equals 1; SPLIT (6) and DEALER_PLAY (7) exist only
	 * here, and ACTION_DOUBLE has no alias.
	 */
	public static final int DEAL = ACTION_DEAL, HIT = ACTION_HIT, STAND = ACTION_STAND, SPLIT = 6,
			INSURANCE = ACTION_INSURANCE, DEALER_PLAY = 7;

	public int type;
	public boolean doubled;
	public long amount;
	public Hand hand;
	public Table table;

	public BoardAction(int type) {
		this.type = type;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setHand(Hand hand) {
		this.hand = hand;
	}

	public void setTable(Table table) {
		this.table = table;
	}
}
