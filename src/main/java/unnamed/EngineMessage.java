package unnamed;

import com.brisaro.blackjack.graphics.TablePlayer;

/**
 * One move queued for a table's engine thread: its type, the player it is for and its amount.
 * Timer moves share the type of the move they stand for (an automatic bet is a bet, an automatic
 * stand or a blackjack is a stand), and a round that ends is a round over.
 */
public class EngineMessage {
    public static final int BET = 1;
    public static final int AUTO_BET = BET;
    public static final int HIT = 2;
    public static final int STAND = 3;
    public static final int AUTO_STAND = STAND;
    public static final int PLAY_BLACKJACK = STAND;
    public static final int SPLIT = 4;
    public static final int INSURANCE = 5;
    public static final int PLAY_INSURANCE = INSURANCE;
    public static final int JOIN_TABLE = 6;
    public static final int EXIT_TABLE = 7;
    public static final int ROUND_OVER = 8;
    public static final int END_ROUND = ROUND_OVER;
    public static final int FIRST_CARDS = 9;
    public static final int HAND_UPDATE = 10;
    public static final int MOTHER_PLAY = 11;
    public static final int DEAL = 12;
    public static final int NEXT_HAND = 13;

    public final int type;
    public TablePlayer player;
    public long bet;
    public int seatId;
    public boolean doubleBet;
    public String value;

    public EngineMessage(int type) {
        this.type = type;
    }

    public void setPlayer(TablePlayer player) {
        this.player = player;
    }

    public void setAmount(long amount) {
        this.bet = amount;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A join's one argument is the seat it asks for.
     */
    public void addArgument(String argument) {
        this.seatId = Integer.parseInt(argument);
    }
}
