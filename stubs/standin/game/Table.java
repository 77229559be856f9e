/*
 * Stand-in game server (not the product's server, which is not rebuilt): one blackjack table, or
 * one heads-up tournament match, with the ordinary rules. Six-deck shoe, dealer stands on all 17s
 * and peeks under an ace or a ten, blackjack pays 3:2, insurance 2:1, late surrender, up to three
 * hands by splitting, double on any two cards. Runs on the server's single event-loop thread.
 */
package standin.game;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

final class Table {

    static final int BET_MS = 15000;
    static final int INSURANCE_MS = 8000;
    static final int PLAY_MS = 15000;
    static final int DEAL_MS = 2500;
    static final int CARD_MS = 500;
    static final int SHOWDOWN_MS = 6000;
    static final int BOT_MS = 1500;
    /** Rounds a seated player may let pass without betting before the seat is freed. */
    static final int INACTIVE_ROUNDS = 3;
    /** Rounds played to go up one level. */
    static final int LEVEL_ROUNDS = 5;

    static final byte LOSE = 0;
    static final byte PUSH = 1;
    static final byte WIN = 2;
    static final byte SURRENDER = 3;
    static final byte BLACKJACK = 4;

    enum State { WAITING, BETTING, DEALING, SELECT_INSURANCE, PLAYING, SHOWDOWN, TOURNAMENT_FINISHED }

    static final class Hand {
        final List<String> cards = new ArrayList<>();
        long bet;
        boolean doubled;
        boolean surrendered;
        boolean done;

        int score() {
            return Shoe.score(cards);
        }
    }

    static final class Seat {
        final GameServer.User user;
        final boolean bot;
        GameServer.Conn conn;
        long stakes;
        long stakesAtStart;
        final List<Hand> hands = new ArrayList<>();
        int handIndex;
        boolean canBet;
        boolean insuranceDecided;
        boolean insurancePaid;
        long sidebet;
        long sidebetWon;
        byte[] result;
        long[] delta;
        int inactive;
        boolean levelUp;

        Seat(GameServer.User user, boolean bot, long stakes) {
            this.user = user;
            this.bot = bot;
            this.stakes = stakes;
            this.stakesAtStart = stakes;
        }

        Hand hand() {
            return hands.get(handIndex);
        }

        long originalBet() {
            Hand h = hands.get(0);
            return h.doubled ? h.bet / 2 : h.bet;
        }

        boolean hasBlackjack() {
            return hands.size() == 1 && Shoe.isBlackjack(hands.get(0).cards);
        }
    }

    /** The heads-up match a tournament table plays. */
    static final class Match {
        final int id;
        final int type;
        final int level;
        final int rounds;
        final long prize;
        int round = 1;
        Seat human;
        Seat bot;

        Match(int id, int type, int level, int rounds, long prize) {
            this.id = id;
            this.type = type;
            this.level = level;
            this.rounds = rounds;
            this.prize = prize;
        }
    }

    final int id;
    final long minBet;
    final long maxBet;
    final long sbMaxBet;
    final Match match;
    final Seat[] seats;
    final List<GameServer.Conn> conns = new ArrayList<>();
    final Shoe shoe = new Shoe();
    final List<String> dealer = new ArrayList<>();
    State state = State.WAITING;
    long serial;
    boolean revealed;
    boolean shuffled;
    int current = -1;
    long deadline;
    ScheduledFuture<?> timer;

    Table(int id, int seats, long minBet, long maxBet, long sbMaxBet, Match match) {
        this.id = id;
        this.seats = new Seat[seats];
        this.minBet = minBet;
        this.maxBet = maxBet;
        this.sbMaxBet = sbMaxBet;
        this.match = match;
    }

    // ---- messages ----

    Wire.Msg msg(String action) {
        Wire.Msg m = new Wire.Msg(action);
        m.roundSerial = serial;
        if (match != null) {
            m.tournamentMatchId = match.id;
            m.tournamentType = match.type;
            m.tournamentLevel = match.level;
            m.round = match.round;
        }
        return m;
    }

    /** A message that carries the whole table: state, seats, dealer, whose turn and time left. */
    Wire.Msg info(String action) {
        Wire.Msg m = msg(action);
        m.state = state.name();
        m.players = new ArrayList<>();
        for (Seat s : seats) {
            if (s != null) {
                m.players.add(player(s));
            }
        }
        if (!dealer.isEmpty()) {
            m.dealer = new Wire.Player();
            m.dealer.hands.add(new Wire.Hand(revealed ? dealer : dealer.subList(0, 1), 0, false));
        }
        if (state == State.PLAYING) {
            m.currentPlayerId = current >= 0 ? seats[current].user.id : 0L;
        }
        long left = deadline - System.currentTimeMillis();
        if (timed() && left > 0) {
            m.duration = (int) left;
        }
        if (sbMaxBet > 0) {
            m.sbType = "perfectPairs";
            m.sbMaxBetAmount = sbMaxBet;
        }
        if (shuffled) {
            m.deckShuffled = true;
        }
        m.roundsToNextShuffle = shoe.roundsToShuffle();
        return m;
    }

    private boolean timed() {
        return state == State.BETTING || state == State.SELECT_INSURANCE || state == State.PLAYING;
    }

    private Wire.Player player(Seat s) {
        Wire.Player p = new Wire.Player();
        p.playerId = s.user.id;
        p.name = s.user.name;
        p.seat = indexOf(s);
        p.stakes = s.stakes;
        p.level = s.user.level;
        p.progress = s.user.xp / (float) LEVEL_ROUNDS;
        p.experience = (long) s.user.xp;
        p.canBet = s.canBet;
        if (s.levelUp) {
            p.levelUp = true;
            p.playerMetrics = new Wire.Metrics();
            p.playerMetrics.levelUp = true;
            p.playerMetrics.nextLevel = s.user.level + 1;
            p.playerMetrics.roundsToNextLevel = LEVEL_ROUNDS - s.user.xp;
        }
        for (Hand h : s.hands) {
            p.hands.add(new Wire.Hand(h.cards, h.bet, h.doubled));
        }
        if (!s.hands.isEmpty()) {
            p.handIndex = s.handIndex;
            p.insurancePaid = s.insurancePaid;
            p.sidebetAmount = s.sidebet;
            p.sidebetWonAmount = s.sidebetWon;
        }
        if (state == State.PLAYING && hasOpenHand(s)) {
            Hand h = s.hand();
            boolean two = h.cards.size() == 2;
            p.canHit = h.score() < 21;
            p.canStand = true;
            p.canDouble = two && s.stakes >= h.bet && h.score() < 21;
            p.canSplit = two && s.hands.size() < 3 && s.stakes >= h.bet
                    && Shoe.value(h.cards.get(0)) == Shoe.value(h.cards.get(1));
            p.canSurrender = two && s.hands.size() == 1 && !h.doubled;
        }
        if (s.result != null) {
            p.roundResult = s.result;
            p.handDelta = s.delta;
        }
        if (s.inactive > 0) {
            p.inactivityRounds = s.inactive;
        }
        return p;
    }

    void broadcast(Wire.Msg m) {
        String line = Wire.line(m);
        for (GameServer.Conn c : new ArrayList<>(conns)) {
            c.send(line);
        }
    }

    void error(GameServer.Conn c, String type) {
        Wire.Msg m = msg("ERROR");
        m.actionType = type;
        c.send(Wire.line(m));
    }

    // ---- seats and connections ----

    int indexOf(Seat s) {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] == s) {
                return i;
            }
        }
        return -1;
    }

    Seat seatOf(long playerId) {
        for (Seat s : seats) {
            if (s != null && s.user.id == playerId) {
                return s;
            }
        }
        return null;
    }

    /** JOIN_TABLE: the connection watches the table; a player who kept a seat gets it back. */
    void join(GameServer.Conn c) {
        if (!conns.contains(c)) {
            conns.add(c);
        }
        Seat s = seatOf(c.user.id);
        if (s != null) {
            s.conn = c;
        }
        c.send(Wire.line(info("TABLE_STATE")));
    }

    /** The connection is gone; its seat is kept for a reconnect until the player stops betting. */
    void left(GameServer.Conn c) {
        conns.remove(c);
        for (Seat s : seats) {
            if (s != null && s.conn == c) {
                s.conn = null;
            }
        }
    }

    void sitIn(GameServer.Conn c, Long amount, Integer seat) {
        if (match != null) {
            error(c, "SIT_IN_FAILED_SEAT_TAKEN");
            return;
        }
        if (seat == null || seat < 0 || seat >= seats.length) {
            error(c, "SIT_IN_FAILED_INVALID_SEAT_NUMBER");
            return;
        }
        Seat mine = seatOf(c.user.id);
        if (mine != null || seats[seat] != null) {
            error(c, "SIT_IN_FAILED_SEAT_TAKEN");
            return;
        }
        long chips = amount == null ? 0 : amount;
        if (chips < minBet) {
            error(c, "SIT_IN_FAILED_NOT_ENOUGH_CHIPS");
            return;
        }
        Long platformChips = GameServer.chipsOf(c.user);
        if (platformChips != null && platformChips < chips) {
            error(c, "SIT_IN_FAILED_PLATFORM_NOT_ENOUGH_CHIPS");
            return;
        }
        Seat s = new Seat(c.user, false, chips);
        s.conn = c;
        seats[seat] = s;
        GameServer.seatsChanged(this);
        Wire.Msg m = msg("SIT_IN");
        m.seat = seat;
        m.playerId = c.user.id;
        m.playerName = c.user.name;
        broadcast(m);
        ladder(s);
        if (state == State.WAITING) {
            startBetting();
        } else if (state == State.BETTING) {
            s.canBet = s.stakes >= minBet;
            broadcast(info("STATE_CHANGED"));
        }
    }

    /** STAND_UP (only between rounds) and SIT_OUT free the seat; a bet not dealt yet comes back. */
    void standUp(GameServer.Conn c, boolean leaving) {
        Seat s = seatOf(c.user.id);
        if (match != null && leaving && state != State.TOURNAMENT_FINISHED) {
            finish(false);
            return;
        }
        if (s == null || match != null) {
            return;
        }
        if (!leaving && state != State.WAITING && state != State.BETTING) {
            return;
        }
        remove(s);
    }

    void remove(Seat s) {
        if (state == State.BETTING && !s.hands.isEmpty()) {
            s.stakes += s.hands.get(0).bet + s.sidebet;
            s.hands.clear();
        } else if (!s.hands.isEmpty() && state != State.SHOWDOWN && !s.bot) {
            GameServer.book(s.user, s.stakes - s.stakesAtStart);
        }
        int i = indexOf(s);
        seats[i] = null;
        GameServer.seatsChanged(this);
        Wire.Msg m = msg("SIT_OUT");
        m.playerId = s.user.id;
        m.seat = i;
        broadcast(m);
        if (state == State.PLAYING && current == i) {
            nextTurn();
        } else if (state == State.BETTING && allBet()) {
            deal();
        }
    }

    /** The player's league standing, to that player alone, when the platform keeps one. */
    private void ladder(Seat s) {
        Object ladder = s.bot || s.conn == null || match != null ? null : GameServer.ladder(s.user);
        if (ladder != null) {
            Wire.Msg m = msg("LADDER_UPDATE");
            m.ladder = ladder;
            s.conn.send(Wire.line(m));
        }
    }

    void chat(GameServer.Conn c, String body) {
        Wire.Msg m = msg("CHAT_MESSAGE");
        m.body = body;
        m.playerId = c.user.id;
        m.playerName = c.user.name;
        broadcast(m);
    }

    void gift(long from, long[] to, int giftId) {
        Wire.Msg m = msg("VIRTUAL_GIFT");
        m.playerId = from;
        m.toPlayerIds = to;
        m.virtualGiftId = giftId;
        broadcast(m);
    }

    // ---- the round ----

    private void schedule(Runnable r, long ms) {
        if (timer != null) {
            timer.cancel(false);
        }
        timer = GameServer.schedule(r, ms);
    }

    private void timeLimit(long ms) {
        deadline = System.currentTimeMillis() + GameServer.scaled(ms);
    }

    void startBetting() {
        serial = GameServer.nextSerial();
        dealer.clear();
        revealed = false;
        current = -1;
        shuffled = shoe.needsShuffle();
        if (shuffled) {
            shoe.shuffle();
        }
        boolean anyone = false;
        for (Seat s : seats) {
            if (s == null) {
                continue;
            }
            s.hands.clear();
            s.handIndex = 0;
            s.insuranceDecided = false;
            s.insurancePaid = false;
            s.sidebet = 0;
            s.sidebetWon = 0;
            s.result = null;
            s.delta = null;
            s.stakesAtStart = s.stakes;
            s.canBet = s.stakes >= minBet;
            anyone |= !s.bot;
        }
        if (!anyone) {
            state = State.WAITING;
            broadcast(info("STATE_CHANGED"));
            return;
        }
        state = State.BETTING;
        timeLimit(BET_MS);
        schedule(this::betTimeUp, GameServer.scaled(BET_MS));
        broadcast(info("STATE_CHANGED"));
        shuffled = false;
        for (Seat s : seats) {
            if (s != null && s.bot && s.canBet) {
                GameServer.schedule(() -> botBet(s), GameServer.scaled(BOT_MS));
            }
        }
    }

    void payBet(GameServer.Conn c, Long amount, Long sidebet) {
        Seat s = seatOf(c.user.id);
        long bet = amount == null ? 0 : amount;
        long sb = sidebet == null ? 0 : sidebet;
        if (s == null || !bet(s, bet, sb)) {
            error(c, "BET_FAILED");
        }
    }

    private boolean bet(Seat s, long bet, long sb) {
        if (state != State.BETTING || !s.canBet || bet < minBet || bet > maxBet || sb < 0 || sb > sbMaxBet
                || bet + sb > s.stakes) {
            return false;
        }
        Hand h = new Hand();
        h.bet = bet;
        s.hands.add(h);
        s.sidebet = sb;
        s.stakes -= bet + sb;
        s.canBet = false;
        s.inactive = 0;
        if (allBet()) {
            deal();
        } else {
            broadcast(info("STATE_CHANGED"));
        }
        return true;
    }

    private boolean allBet() {
        for (Seat s : seats) {
            if (s != null && s.canBet) {
                return false;
            }
        }
        return true;
    }

    private void betTimeUp() {
        for (Seat s : seats) {
            if (s != null && s.canBet) {
                s.canBet = false;
                s.inactive++;
                if (match == null && (s.inactive >= INACTIVE_ROUNDS || s.conn == null && s.inactive > 1)) {
                    remove(s);
                }
            }
        }
        if (state == State.BETTING) {
            deal();
        }
    }

    private List<Seat> playing() {
        List<Seat> list = new ArrayList<>();
        int first = match == null ? 0 : (match.round - 1) % 2;
        for (int k = 0; k < seats.length; k++) {
            Seat s = seats[(first + k) % seats.length];
            if (s != null && !s.hands.isEmpty()) {
                list.add(s);
            }
        }
        return list;
    }

    void deal() {
        List<Seat> in = playing();
        if (in.isEmpty()) {
            afterShowdown();
            return;
        }
        state = State.DEALING;
        for (int round = 0; round < 2; round++) {
            for (Seat s : in) {
                s.hands.get(0).cards.add(shoe.draw());
            }
            dealer.add(shoe.draw());
        }
        for (Seat s : in) {
            if (s.sidebet > 0) {
                List<String> c = s.hands.get(0).cards;
                int mult = Shoe.perfectPairsMultiplier(c.get(0), c.get(1));
                s.sidebetWon = s.sidebet * mult;
                if (mult > 0) {
                    s.stakes += s.sidebet + s.sidebetWon;
                }
            }
        }
        broadcast(info("STATE_CHANGED"));
        schedule(this::afterDeal, GameServer.scaled(DEAL_MS + CARD_MS * 2L * (in.size() + 1)));
    }

    private void afterDeal() {
        if (Shoe.value(dealer.get(0)) == 1) {
            boolean any = false;
            for (Seat s : playing()) {
                s.insuranceDecided = s.stakes < s.originalBet() / 2;
                any |= !s.insuranceDecided;
            }
            if (any) {
                state = State.SELECT_INSURANCE;
                timeLimit(INSURANCE_MS);
                schedule(this::peek, GameServer.scaled(INSURANCE_MS));
                broadcast(info("STATE_CHANGED"));
                for (Seat s : playing()) {
                    if (s.bot && !s.insuranceDecided) {
                        GameServer.schedule(() -> insurance(s, false), GameServer.scaled(BOT_MS));
                    }
                }
                return;
            }
        }
        peek();
    }

    void insurance(GameServer.Conn c, boolean pay) {
        Seat s = seatOf(c.user.id);
        if (s == null || !insurance(s, pay)) {
            error(c, pay ? "PAY_INSURANCE_FAILED" : "REJECT_INSURANCE_FAILED");
        }
    }

    private boolean insurance(Seat s, boolean pay) {
        if (state != State.SELECT_INSURANCE || s.hands.isEmpty() || s.insuranceDecided) {
            return false;
        }
        s.insuranceDecided = true;
        if (pay) {
            s.insurancePaid = true;
            s.stakes -= s.originalBet() / 2;
        }
        Wire.Msg m = info("PLAYER_ACTION");
        m.playerAction = pay ? "PAY_INSURANCE" : "REJECT_INSURANCE";
        m.currentPlayerId = s.user.id;
        broadcast(m);
        for (Seat o : playing()) {
            if (!o.insuranceDecided) {
                return true;
            }
        }
        peek();
        return true;
    }

    /** The dealer looks under an ace or a ten: a blackjack ends the round at once. */
    private void peek() {
        if (Shoe.isBlackjack(dealer)) {
            showdown();
        } else {
            state = State.PLAYING;
            for (Seat s : playing()) {
                if (s.hasBlackjack()) {
                    s.hands.get(0).done = true;
                }
            }
            nextTurn();
        }
    }

    private boolean hasOpenHand(Seat s) {
        for (int i = 0; i < s.hands.size(); i++) {
            if (!s.hands.get(i).done) {
                s.handIndex = i;
                return true;
            }
        }
        return false;
    }

    /** Gives the turn to the first seat, in playing order, that still has a hand to play. */
    private void nextTurn() {
        for (Seat s : playing()) {
            if (hasOpenHand(s)) {
                current = indexOf(s);
                giveTurn(s);
                return;
            }
        }
        current = -1;
        dealerPlays();
    }

    private void giveTurn(Seat s) {
        timeLimit(PLAY_MS);
        schedule(() -> act(s, "STAND"), GameServer.scaled(PLAY_MS));
        broadcast(info("STATE_CHANGED"));
        if (s.bot) {
            GameServer.schedule(() -> botPlays(s), GameServer.scaled(BOT_MS));
        }
    }

    void action(GameServer.Conn c, String action) {
        Seat s = seatOf(c.user.id);
        if (s == null || !act(s, action)) {
            error(c, action.equals("SURRENDER") ? "UNKNOWN_ERROR" : action + "_FAILED");
        }
    }

    private boolean act(Seat s, String action) {
        if (state != State.PLAYING || current < 0 || seats[current] != s || !hasOpenHand(s)) {
            return false;
        }
        Wire.Player allowed = player(s);
        Hand h = s.hand();
        switch (action) {
            case "HIT":
                if (!allowed.canHit) {
                    return false;
                }
                h.cards.add(shoe.draw());
                h.done = h.score() >= 21;
                break;
            case "STAND":
                h.done = true;
                break;
            case "DOUBLE_HIT":
                if (!allowed.canDouble) {
                    return false;
                }
                s.stakes -= h.bet;
                h.bet *= 2;
                h.doubled = true;
                h.cards.add(shoe.draw());
                h.done = true;
                break;
            case "SPLIT":
                if (!allowed.canSplit) {
                    return false;
                }
                Hand second = new Hand();
                second.bet = h.bet;
                s.stakes -= h.bet;
                second.cards.add(h.cards.remove(1));
                s.hands.add(s.handIndex + 1, second);
                h.cards.add(shoe.draw());
                second.cards.add(shoe.draw());
                if (Shoe.value(h.cards.get(0)) == 1) {
                    h.done = true;
                    second.done = true;
                }
                break;
            case "SURRENDER":
                if (!allowed.canSurrender) {
                    return false;
                }
                h.surrendered = true;
                h.done = true;
                break;
            default:
                return false;
        }
        boolean goOn = hasOpenHand(s);
        if (goOn) {
            timeLimit(PLAY_MS);
            schedule(() -> act(s, "STAND"), GameServer.scaled(PLAY_MS));
        } else {
            deadline = 0;
        }
        Wire.Msg m = info("PLAYER_ACTION");
        m.playerAction = action;
        m.currentPlayerId = s.user.id;
        broadcast(m);
        if (!goOn) {
            nextTurn();
        } else if (s.bot) {
            GameServer.schedule(() -> botPlays(s), GameServer.scaled(BOT_MS));
        }
        return true;
    }

    private void dealerPlays() {
        revealed = true;
        boolean live = false;
        for (Seat s : playing()) {
            for (Hand h : s.hands) {
                live |= !h.surrendered && h.score() <= 21 && !s.hasBlackjack();
            }
        }
        while (live && Shoe.score(dealer) < 17) {
            dealer.add(shoe.draw());
        }
        showdown();
    }

    private void showdown() {
        revealed = true;
        state = State.SHOWDOWN;
        deadline = 0;
        int dealerScore = Shoe.score(dealer);
        boolean dealerBJ = Shoe.isBlackjack(dealer);
        for (Seat s : playing()) {
            s.result = new byte[s.hands.size()];
            s.delta = new long[s.hands.size()];
            boolean natural = s.hasBlackjack();
            for (int i = 0; i < s.hands.size(); i++) {
                Hand h = s.hands.get(i);
                int score = h.score();
                byte r;
                long d;
                if (h.surrendered) {
                    r = SURRENDER;
                    d = -h.bet / 2;
                } else if (natural) {
                    r = dealerBJ ? PUSH : BLACKJACK;
                    d = dealerBJ ? 0 : h.bet * 3 / 2;
                } else if (score > 21 || dealerBJ) {
                    r = LOSE;
                    d = -h.bet;
                } else if (dealerScore > 21 || score > dealerScore) {
                    r = WIN;
                    d = h.bet;
                } else if (score == dealerScore) {
                    r = PUSH;
                    d = 0;
                } else {
                    r = LOSE;
                    d = -h.bet;
                }
                s.result[i] = r;
                s.delta[i] = d;
                s.stakes += h.bet + d;
            }
            if (s.insurancePaid && dealerBJ) {
                s.stakes += s.originalBet() / 2 * 3;
            }
            s.levelUp = false;
            if (!s.bot) {
                s.levelUp = GameServer.roundPlayed(s.user, match == null ? s.stakes - s.stakesAtStart : 0);
            }
        }
        broadcast(info("STATE_CHANGED"));
        for (Seat s : playing()) {
            ladder(s);
        }
        schedule(this::afterShowdown, GameServer.scaled(SHOWDOWN_MS));
    }

    private void afterShowdown() {
        for (Seat s : seats) {
            if (s != null) {
                s.levelUp = false;
            }
        }
        if (match != null) {
            Seat me = match.human;
            Seat other = match.bot;
            boolean broke = me.stakes < minBet || other.stakes < minBet;
            if ((match.round >= match.rounds || broke) && (me.stakes != other.stakes || broke)) {
                finish(me.stakes > other.stakes);
                return;
            }
            match.round++;
        }
        startBetting();
    }

    private void finish(boolean won) {
        if (timer != null) {
            timer.cancel(false);
        }
        state = State.TOURNAMENT_FINISHED;
        deadline = 0;
        Wire.Msg m = info("STATE_CHANGED");
        m.winnerPlayerId = won ? match.human.user.id : match.bot.user.id;
        m.loserPlayerId = won ? match.bot.user.id : match.human.user.id;
        m.opponentName = match.bot.user.name;
        m.winnerPrize = match.prize;
        m.loserPrize = 0L;
        broadcast(m);
        GameServer.matchFinished(this, won);
    }

    // ---- the tournament opponent ----

    private void botBet(Seat s) {
        long[] choice = {1, 2, 5, 10};
        long bet = minBet * choice[Shoe.RANDOM.nextInt(choice.length)];
        bet(s, Math.min(bet, s.stakes), 0);
    }

    /** Plays by a simple basic strategy: split aces and eights, double on 10 and 11, hit below 17. */
    private void botPlays(Seat s) {
        if (state != State.PLAYING || current < 0 || seats[current] != s || !hasOpenHand(s)) {
            return;
        }
        Wire.Player p = player(s);
        Hand h = s.hand();
        int v = Shoe.value(h.cards.get(0));
        if (p.canSplit && (v == 1 || v == 8)) {
            act(s, "SPLIT");
        } else if (p.canDouble && (h.score() == 10 || h.score() == 11) && !Shoe.isSoft(h.cards)) {
            act(s, "DOUBLE_HIT");
        } else if (h.score() < 17 || h.score() == 17 && Shoe.isSoft(h.cards)) {
            act(s, "HIT");
        } else {
            act(s, "STAND");
        }
    }
}
