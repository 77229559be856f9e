/*
 * Stand-in game server (not the product's server, which is not rebuilt): the JSON shapes it sends,
 * one object per line, with the field names the client's messages.server classes read.
 */
package standin.game;

import com.google.gson.Gson;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns server messages into JSON lines: Gson writes a Msg with its nested Player, Hand and
 * Metrics objects, leaving null fields out, and line appends the newline. Each Msg stamps itself
 * when built, as current UTC time in yyyyMMddHHmmssSSS digits parsed to a long.
 */
final class Wire {

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS").withZone(ZoneOffset.UTC);

    private Wire() {
    }

    /** The server's clock as the client parses it: UTC digits yyyyMMddHHmmssSSS. */
    static long timestamp() {
        return Long.parseLong(STAMP.format(Instant.now()));
    }

    static String line(Object message) {
        return GSON.toJson(message) + "\n";
    }

    /** A server message; null fields are left out. */
    static final class Msg {
        String action;
        long timestamp = timestamp();
        String state;
        long roundSerial;
        List<Player> players;
        Player dealer;
        Long currentPlayerId;
        Integer duration;
        String playerAction;
        String actionType;
        String body;
        Long playerId;
        String playerName;
        Integer seat;
        Integer virtualGiftId;
        long[] toPlayerIds;
        String sbType;
        Long sbMaxBetAmount;
        Boolean deckShuffled;
        Integer roundsToNextShuffle;
        Integer tournamentMatchId;
        Integer tournamentType;
        Integer tournamentLevel;
        Integer round;
        Long winnerPlayerId;
        Long loserPlayerId;
        String opponentName;
        Long winnerPrize;
        Long loserPrize;
        Object ladder;

        Msg(String action) {
            this.action = action;
        }
    }

    static final class Player {
        Long playerId;
        String name;
        Integer seat;
        Long stakes;
        Integer level;
        Float progress;
        Long experience;
        Boolean levelUp;
        Metrics playerMetrics;
        List<Hand> hands = new ArrayList<>();
        Integer handIndex;
        Boolean insurancePaid;
        Boolean canBet;
        Boolean canHit;
        Boolean canStand;
        Boolean canDouble;
        Boolean canSplit;
        Boolean canSurrender;
        byte[] roundResult;
        long[] handDelta;
        Long sidebetAmount;
        Long sidebetWonAmount;
        Integer inactivityRounds;
    }

    static final class Hand {
        String[] cards;
        long bet;
        Boolean doublePaid;

        Hand(List<String> cards, long bet, boolean doublePaid) {
            this.cards = cards.toArray(new String[0]);
            this.bet = bet;
            this.doublePaid = doublePaid ? Boolean.TRUE : null;
        }
    }

    static final class Metrics {
        boolean levelUp;
        int roundsToNextLevel;
        int nextLevel;
        float progressDiff;
    }
}
