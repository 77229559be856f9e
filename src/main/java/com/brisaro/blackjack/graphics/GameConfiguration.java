/*
 * Holds one table's game state and builds and reads the card shoe. The shoe is a string of
 * two-digit card codes. shuffledShoe fills it with four runs of 1 to 52 in random order,
 * getHitCard reads from its front, and getFirstCards reads a pair of cards from its back, one pair
 * per seat index. setMoves keeps the raw moves string and its parsed array in step, and setGameId
 * clears the last-playing marker for the new game.
 */
package com.brisaro.blackjack.graphics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import unnamed.EngineMessage;
import unnamed.LevelCalculator;

public class GameConfiguration {
    public static final int T_BGS_TIME = 6500;
    public static final int T_BGS_TIME_LIMITED = 5000;
    public static final int T_BGS_TIME_LIMITED_PLUS = 6000;
    public static int EMPTY = 0;
    public static int BET = 1;
    public static int PLAY = 2;
    public static int MOTHER_PLAYING = 3;
    public static int GAME_OVER = 4;
    public static int INSURANCE = 5;
    public static int CSTEPS = 10;
    public static int CSTEPS_SPLIT = 10;
    public static int CSTEPS_RECOVER = 10;
    public static int DELAY_FRAMES = 15;
    public static final int HOME = 0;
    /**
     * HOME and INIT share the value 0, so a state of 0 matches both.
     */
    public static final int INIT = 0;
    public static int ALERT_FRAMES = 300;
    public static final int LATER = 1;
    public static final int BET_WAITING_TIME = 12000;
    public static final int PLAY_WAITING_TIME = 23000;
    public static final int PLAY_EXTRA_2ND_HAND_TIME = 10000;
    public static final int INS_WAITING_TIME = 10000;
    public static final int SEAT_ON_TOUR = 12;
    public static final int PLAYER = 7;
    public static final int PLAYER_FINISHED = 8;
    public static final int PLAYER_VIEWING_MOTHER = 9;
    public static final int PLAYER_WAIT_FIN_GAME_AF = 10;
    public static final int PLAYER_BET_DONE = 11;
    public static final int PLAYER_NOT_BET = 4;
    public static final int PLAYER_START_GAME = 3;
    public static final int PLAYER_WAIT_FIN_GAME = 5;
    public static final int PLAYER_WAIT_TURN = 6;
    public static final int VIEWER = 1;
    public static final int VIEWER_NOW = 2;
    public String game_id;
    public long r_s_time;
    public int return_status_code;
    public String shoe;
    public String table_status;
    public int status;
    public String moves;
    public String[] movesTable;
    public String last_move;
    public int player_state = HOME;

    public int player_state_back = -1;
    public int prog_state = 0;
    public List<EngineMessage> moves_to_execute = new ArrayList<>();
    public int last_who_is_playing = -1;
    public int who_is_playing = -1;
    public boolean is_mother_played = false;

    public void setShoe(String shoe) {
        this.shoe = shoe;
    }

    public void setLastMove(String last_move) {
        this.last_move = last_move;
    }

    public void setWhoIsPlaying(int who_is_playing) {
        this.who_is_playing = who_is_playing;
    }

    public void setLastWhoIsPlaying(int last_who_is_playing) {
        this.last_who_is_playing = last_who_is_playing;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMoves(String moves) {
        // The literal text "null" counts as a real null, and clearing both fields keeps the string
        // and the parsed array from disagreeing.
        if (moves == null || moves.equals("null")) {
            this.moves = null;
            this.movesTable = null;
            return;
        }
        this.moves = moves;
        this.movesTable = parseMoves(this.moves);
    }

    public void setGameId(String game_id) {
        this.game_id = game_id;
        this.last_who_is_playing = -1;
    }

    public void setReturnStatusCode(int return_status_code) {
        this.return_status_code = return_status_code;
    }

    /**
     * Splits on commas through LevelCalculator.tokenize and copies each token in order into a new
     * array; a null input returns null.
     */
    public static String[] parseMoves(String moves_s) {
        String[] moves = null;
        if (moves_s != null) {
            Vector<String> mT = LevelCalculator.tokenize(moves_s, ",");
            moves = new String[mT.size()];
            if (mT != null && mT.size() > 0) {
                for (int i = 0; i < mT.size(); i++) {
                    moves[i] = mT.elementAt(i);
                }
            }
        }
        return moves;
    }

    public void setTableStatus(String table_status) {
        this.table_status = table_status;
    }

    public void setRSTime(long r_s_time) {
        this.r_s_time = r_s_time;
    }

    /**
     * Returns two cards (four characters) counted from the shoe's end: seat s takes [len-(s+1)*4,
     * len-s*4), so in a 416-character shoe seat 0 gets 412..416 and seat 2 gets 404..408. A
     * TablePlayer whose status is not PLAYER uses t.seats as the index instead. An index past the
     * shoe's length makes substring throw.
     */
    public String getFirstCards(TablePlayer tp, Table t) {
        if (this.shoe == null || this.shoe.length() < 4) {
            return null;
        }
        if (tp.status == TablePlayer.PLAYER) {
            return this.shoe.substring(this.shoe.length() - ((tp.seat + 1) * 4), this.shoe.length() - (tp.seat * 4));
        }
        return this.shoe.substring(this.shoe.length() - ((t.seats + 1) * 4), this.shoe.length() - (t.seats * 4));
    }

    /**
     * Reads the two-character code at the front; returns null when the shoe holds fewer than two
     * characters.
     */
    public String getHitCard() {
        if (this.shoe == null || this.shoe.length() < 2) {
            return null;
        }
        return this.shoe.substring(0, 2);
    }

    /**
     * Result is 208 cards written as 416 characters, two digits per card.
     */
    public void shuffledShoe() {
        Random r = new Random();
        int[] cards = new int[208];
        int i = 0;
        int which = 1;
        int next = 52;
        int l = 0;
        // Fill four decks: two counting down from 52, two counting up from 1
        while (l < cards.length) {
            cards[l] = next;
            // Runs 1 and 2 count 52 down to 1, and runs 3 and 4 count 1 up to 52. Each branch
            // switches runs only after the end value is stored, so each run writes 52 values and l
            // reaches 208 as run 4 ends.
            if (which == 1 && next != 1) {
                next--;
            } else if (which == 1) {
                which = 2;
                next = 52;
            } else if (which == 2 && next != 1) {
                next--;
            } else if (which == 2) {
                which = 3;
                next = 1;
            } else if (which == 3 && next != 52) {
                next++;
            } else if (which == 3) {
                which = 4;
                next = 1;
            } else if (which == 4 && next != 52) {
                next++;
            } else if (which == 4) {
                which = 5;
                next = 1;
            }
            l++;
        }
        // Each position is swapped with a random one at or before it.
        for (int k = 0; k < cards.length; k++) {
            // other lies in 0..k inclusive, so a card may swap with itself, as the Fisher-Yates
            // shuffle requires.
            int other = r.nextInt(k + 1);
            int tmp = cards[k];
            cards[k] = cards[other];
            cards[other] = tmp;
        }
        this.shoe = "";
        while (true) {
            if (i >= cards.length) {
                return;
            }
            // Values below 10 get a leading zero (7 becomes "07", 45 stays "45"), so every card is
            // two characters wide for the fixed-width reads above.
            if (cards[i] < 10) {
                this.shoe = this.shoe + "0" + cards[i];
            } else {
                this.shoe = this.shoe + cards[i];
            }
            i++;
        }
    }
}
