/*
 * Stand-in game server of the older GameApp generation (not the product's server, which is not
 * rebuilt): the TCP line server that graphics.ReaderDaemon and WriterDaemon talk to, on the
 * loopback address only, written from the client's code. It reads "cmd=..." lines (open, join,
 * bet, hit, stand, split, insurance, standup, exit, chat_message, start_game, view) and '.'
 * keep-alives; it answers with pipe-separated status lines
 * (code|game id|last move|who is playing|end time|status|moves|shoe|player|player...) at normal
 * tables and with JSON lines ({"general":{...},"pl_0":{...},...}) at tournament tables, sends '.'
 * every second and "._113{json}" events (chat, gifts, level-up and shuffle info).
 * It deals from a shuffled shoe that goes out with every line (the client takes its own hit cards
 * and the dealer's draws from the front of it), plays the dealer to 17 (standing on a soft 17),
 * settles the bets and books the chips through standin.game.GameServer.accounts (the platform
 * stand-in). A tournament match is heads-up against a house player over the given rounds.
 *
 * start(port) / startTournament(port): listen (port 0 takes a free one) and return the port;
 * stop(); host(): the address to hand out; seated(tableId): who sits at a table;
 * tournament(...): the match a buy-in set up;
 * virtualGift(...): a gift bought through the platform, shown at the table; betMillis,
 * turnMillis and roundsPerShoe: the timings and the shoe length in rounds; stackedCards: cards
 * dealt next (as a development server takes them).
 */
package standin.legacy;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import standin.game.GameServer;
import unnamed.LevelCalculator;

public final class LegacyGameServer {

    /** Table status and seat status as the client's GameConfiguration and TablePlayer read them. */
    static final int BET = 1, PLAY = 2, MOTHER_PLAYING = 3, GAME_OVER = 4, INSURANCE = 5;
    static final int SU_SEAT = 1, SU_BET = 2, SU_PLAYER = 3, SU_FINISHED = 4, SU_BET_DONE = 5;
    static final long HOUSE_ID = 9_100_000_000L;

    public static volatile long betMillis = 15000;
    public static volatile long turnMillis = 23000;
    /** Rounds dealt from one shoe before it is shuffled again. */
    public static volatile int roundsPerShoe = 6;
    /** Like a development server: cards (two-digit codes) put on top of the shoe for the next deal. */
    public static volatile String stackedCards;

    private static final Gson gson = new Gson();
    private static final List<ServerSocket> servers = new ArrayList<>();
    private static final List<Conn> conns = new CopyOnWriteArrayList<>();
    private static final Map<String, Tab> tables = new HashMap<>();
    /** Tournament matches set up by a buy-in: table id to {fee, prize, rounds}. */
    private static final Map<Long, long[]> matches = new HashMap<>();
    private static ScheduledExecutorService timer;
    private static int games = 1000;

    private LegacyGameServer() {
    }

    public static String host() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public static int start(int port) throws IOException {
        return listen(port, false);
    }

    public static int startTournament(int port) throws IOException {
        return listen(port, true);
    }

    private static synchronized int listen(int port, boolean tour) throws IOException {
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        servers.add(ss);
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor();
            timer.scheduleAtFixedRate(LegacyGameServer::tick, 1, 1, TimeUnit.SECONDS);
        }
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Conn c = new Conn(ss.accept(), tour);
                    conns.add(c);
                    new Thread(c, "legacy-conn").start();
                }
            } catch (IOException closed) {
                // stop() closed the socket
            }
        }, "legacy-accept");
        t.setDaemon(true);
        t.start();
        return ss.getLocalPort();
    }

    public static synchronized void stop() {
        for (ServerSocket ss : servers) {
            try {
                ss.close();
            } catch (IOException ignored) {
            }
        }
        servers.clear();
        for (Conn c : conns) {
            c.close();
        }
        conns.clear();
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        tables.clear();
        matches.clear();
    }

    /** The players seated at a normal table (the lobby's seats playing). */
    public static synchronized long[] seated(long tableId) {
        Tab t = tables.get("n" + tableId);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; t != null && i < t.seats.length; i++) {
            if (t.seats[i] != null) ids.add(t.seats[i].id);
        }
        return ids.stream().mapToLong(Long::longValue).toArray();
    }

    /** A tournament match bought in on the platform: played heads-up over rounds, the winner takes the prize. */
    public static synchronized void tournament(long tableTourId, long fee, long prize, int rounds) {
        matches.put(tableTourId, new long[]{fee, prize, rounds});
    }

    /** A gift bought through the platform: shown at the table where its sender (or else a receiver) sits. */
    public static synchronized void virtualGift(long giftId, long from, String toIds, long value) {
        for (Tab t : tables.values()) {
            boolean here = t.seatOf(from) != null;
            for (String to : toIds.split(",")) here |= !to.trim().isEmpty() && t.seatOf(Long.parseLong(to.trim())) != null;
            if (here) {
                JsonObject g = new JsonObject();
                g.addProperty("virtual_gift_id", giftId);
                g.addProperty("from_general_uid", from);
                g.addProperty("to_general_uids", toIds);
                g.addProperty("value", value);
                JsonObject e = new JsonObject();
                e.addProperty("event_id", 1);
                e.add("virtualGiftEventResponse", g);
                t.sendAll("._113" + e);
            }
        }
    }

    private static synchronized void tick() {
        for (Conn c : conns) {
            c.send(".");
        }
        long now = System.currentTimeMillis();
        for (Tab t : tables.values()) {
            t.timeouts(now);
        }
    }

    // ------------------------------------------------------------------ one connection

    static final class Conn implements Runnable {
        final Socket socket;
        final boolean tour;
        PrintWriter out;
        Tab tab;
        long uid;
        String name;
        int level = 1;
        long chips;

        Conn(Socket socket, boolean tour) {
            this.socket = socket;
            this.tour = tour;
        }

        synchronized void send(String line) {
            if (out != null) {
                out.println(line);
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                synchronized (this) {
                    out = new PrintWriter(socket.getOutputStream(), true);
                }
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("cmd=")) {
                        synchronized (LegacyGameServer.class) {
                            command(line);
                        }
                    }
                }
            } catch (IOException dropped) {
                // the client went away
            } finally {
                conns.remove(this);
                synchronized (LegacyGameServer.class) {
                    if (tab != null) {
                        tab.conns.remove(this);
                    }
                }
            }
        }

        private void command(String line) {
            Map<String, String> p = new HashMap<>();
            int msg = line.indexOf("&message=");
            // the chat message goes last and is not encoded: it is everything after "message="
            String head = msg < 0 ? line : line.substring(0, msg);
            for (String kv : head.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    p.putIfAbsent(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
            String cmd = p.get("cmd");
            if ("open".equals(cmd)) {
                open(p);
                return;
            }
            if (tab == null) {
                return;
            }
            Seat me = tab.seatOf(uid);
            switch (cmd) {
                case "join":
                    tab.join(this, Integer.parseInt(p.get("s_id")), Long.parseLong(p.get("amount")));
                    break;
                case "bet":
                    if (me != null) tab.bet(me, Long.parseLong(p.get("bet")));
                    break;
                case "hit":
                    if (me != null) tab.hit(me, "1".equals(p.get("double_bet")));
                    break;
                case "stand":
                    if (me != null) tab.stand(me);
                    break;
                case "split":
                    if (me != null) tab.split(me);
                    break;
                case "insurance":
                    if (me != null) tab.insurance(me, Integer.parseInt(p.get("ins")));
                    break;
                case "standup":
                    if (me != null) tab.leave(me);
                    break;
                case "exit":
                    if (me != null) tab.leave(me);
                    tab.conns.remove(this);
                    tab = null;
                    close();
                    break;
                case "chat_message":
                    if (msg >= 0) tab.chat(this, line.substring(msg + "&message=".length()));
                    break;
                case "start_game":
                case "view":
                    tab.ready(this);
                    break;
                default:
                    break;
            }
        }

        private void open(Map<String, String> p) {
            uid = Long.parseLong(p.get("u_id"));
            long tableId = Long.parseLong(p.get("t_id"));
            GameServer.Accounts a = GameServer.accounts;
            GameServer.User u = a == null ? null : a.user(p.get("access_code"));
            name = u != null ? u.name : "Player" + uid;
            level = u != null ? u.level : 1;
            chips = u != null ? u.chips : 100000;
            String key = (tour ? "t" : "n") + tableId;
            tab = tables.get(key);
            if (tab == null) {
                long[] m = matches.getOrDefault(tableId, new long[]{1000, 2000, 5});
                tab = new Tab(tableId, tour, tour ? 2 : 4, m);
                tables.put(key, tab);
            }
            tab.conns.add(this);
            tab.opened(this);
        }
    }

    // ------------------------------------------------------------------ seats and tables

    static final class Seat {
        long id;
        String name;
        int level;
        long xp;
        long balance;
        long total;
        int su = SU_BET;
        long bet;
        String h1;
        String h2;
        int ins;
        int db;
        int hp = 1;
        long stake;

        String wire(int seat) {
            StringBuilder b = new StringBuilder("id:" + id + ",st:" + seat + ",su:" + su + ",bt:" + bet + ",bl:" + balance
                    + ",tc:" + total + ",ex:" + xp + ",lv:" + level + ",in:" + ins + ",db:" + db + ",hp:" + hp
                    + ",nm:" + name.replaceAll("[,|:]", " "));
            if (h1 != null) b.append(",h1:").append(h1);
            if (h2 != null) b.append(",h2:").append(h2);
            return b.toString();
        }

        JsonObject json(int seat) {
            JsonObject o = new JsonObject();
            for (String kv : wire(seat).split(",")) {
                o.addProperty(kv.substring(0, 2), kv.substring(3));
            }
            return o;
        }
    }

    static final class Tab {
        final long id;
        final boolean tour;
        final Seat[] seats;
        final List<Conn> conns = new CopyOnWriteArrayList<>();
        final long fee;
        final long prize;
        int rounds;
        int status = BET;
        String gameId = "g" + (++games);
        String move = "null";
        int wp = -1;
        long et;
        String shoe = "";
        String dealer;
        int roundsToShuffle;
        /** the house player's moves are made on the next tick */
        boolean houseTurn;
        boolean settled;

        Tab(long id, boolean tour, int seats, long[] match) {
            this.id = id;
            this.tour = tour;
            this.seats = new Seat[seats];
            this.fee = match[0];
            this.prize = match[1];
            this.rounds = (int) match[2];
            shuffle();
        }

        Seat seatOf(long uid) {
            for (Seat s : seats) {
                if (s != null && s.id == uid) return s;
            }
            return null;
        }

        int index(Seat s) {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] == s) return i;
            }
            return -1;
        }

        void shuffle() {
            List<String> cards = new ArrayList<>();
            for (int d = 0; d < 6; d++) {
                for (int c = 1; c <= 52; c++) cards.add(String.format("%02d", c));
            }
            Collections.shuffle(cards);
            shoe = String.join("", cards);
            roundsToShuffle = roundsPerShoe;
        }

        String draw() {
            String c = shoe.substring(0, 2);
            shoe = shoe.substring(2);
            return c;
        }

        // -------------------------------------------------------------- what goes out

        String line(String code) {
            if (tour) {
                JsonObject g = new JsonObject();
                g.addProperty("cd", code);
                g.addProperty("id", gameId);
                g.addProperty("mv", move);
                g.addProperty("wp", "" + wp);
                g.addProperty("et", "" + et);
                g.addProperty("st", "" + status);
                g.addProperty("ms", "null");
                g.addProperty("sh", shoe);
                g.addProperty("rs", "" + rounds);
                JsonObject o = new JsonObject();
                o.add("general", g);
                int n = 0;
                for (int i = 0; i < seats.length; i++) {
                    if (seats[i] != null) o.add("pl_" + n++, seats[i].json(i));
                }
                if (dealer != null) {
                    JsonObject d = new JsonObject();
                    d.addProperty("id", "0");
                    d.addProperty("st", "-1");
                    d.addProperty("h1", dealer);
                    o.add("pl_" + n, d);
                }
                return o.toString();
            }
            StringBuilder b = new StringBuilder(code + "|" + gameId + "|" + move + "|" + wp + "|" + et + "|" + status + "|null|" + shoe);
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] != null) b.append('|').append(seats[i].wire(i));
            }
            if (dealer != null) b.append("|id:0,st:-1,h1:").append(dealer);
            return b.toString();
        }

        void sendAll(String line) {
            for (Conn c : conns) c.send(line);
        }

        /** The same status to everyone; the one who asked gets it under its own code. */
        void update(Conn asker, String code) {
            for (Conn c : conns) c.send(line(c == asker ? code : "200"));
        }

        void opened(Conn c) {
            if (tour) {
                if (seatOf(c.uid) == null) {
                    seats[0] = seated(c.uid, c.name, c.level, fee);
                    Seat house = seated(HOUSE_ID, "House", 1, fee);
                    seats[1] = house;
                    newRound();
                }
                c.send(line(status == BET ? "201" : "200"));
                return;
            }
            boolean any = false;
            for (Seat s : seats) any |= s != null;
            c.send(any ? line("200") : "-");
        }

        Seat seated(long uid, String name, int level, long balance) {
            Seat s = new Seat();
            s.id = uid;
            s.name = name;
            s.level = level;
            s.balance = balance;
            s.total = balance;
            s.xp = 100L * (level - 1) * (level - 1);
            return s;
        }

        void join(Conn c, int seat, long amount) {
            if (seat < 0 || seat >= seats.length || seats[seat] != null || seatOf(c.uid) != null || amount > c.chips) {
                c.send(line("100"));
                return;
            }
            Seat s = seated(c.uid, c.name, c.level, amount);
            s.total = c.chips;
            s.stake = amount;
            seats[seat] = s;
            boolean idle = true;
            for (Seat o : seats) idle &= o == null || o == s || o.su == SU_BET || o.su == SU_SEAT;
            if (idle) {
                if (status != BET) newRound();
                update(c, "201");
            } else {
                s.su = SU_SEAT;
                update(c, "202");
            }
        }

        void newRound() {
            status = BET;
            gameId = "g" + (++games);
            move = "null";
            wp = -1;
            dealer = null;
            settled = false;
            et = System.currentTimeMillis() + betMillis;
            for (Seat s : seats) {
                if (s != null) {
                    s.su = SU_BET;
                    s.bet = 0;
                    s.h1 = s.h2 = null;
                    s.ins = s.db = 0;
                    s.hp = 1;
                }
            }
        }

        void bet(Seat s, long amount) {
            if (status != BET || s.su != SU_BET || amount <= 0 || amount > s.balance) return;
            s.bet = amount;
            s.su = SU_BET_DONE;
            Conn c = conn(s);
            update(c, "210");
            boolean all = true;
            for (Seat o : seats) all &= o == null || o.su != SU_BET || o.id == HOUSE_ID;
            if (all) deal();
        }

        Conn conn(Seat s) {
            for (Conn c : conns) if (c.uid == s.id) return c;
            return null;
        }

        void deal() {
            if (stackedCards != null) {
                shoe = stackedCards + shoe;
                stackedCards = null;
            }
            Seat house = seatOf(HOUSE_ID);
            if (house != null) {
                house.bet = Math.max(1, Math.min(house.balance, fee / 10));
                house.su = SU_BET_DONE;
            }
            for (Seat s : seats) {
                if (s != null && s.su == SU_BET_DONE) {
                    s.su = SU_PLAYER;
                    s.h1 = "";
                } else if (s != null) {
                    s.su = SU_SEAT;
                }
            }
            String d1 = null;
            for (int round = 0; round < 2; round++) {
                for (Seat s : seats) if (s != null && s.su == SU_PLAYER) s.h1 += draw();
                if (round == 0) d1 = draw();
                else dealer = d1 + draw();
            }
            status = value(dealer.substring(0, 2)) == 1 ? INSURANCE : PLAY;
            move = "fc:";
            nextTurn(-1);
            update(null, "200");
        }

        /** Gives the turn to the next seat still playing after the given one, or plays the dealer. */
        void nextTurn(int after) {
            for (int i = after + 1; i < seats.length; i++) {
                if (seats[i] != null && seats[i].su == SU_PLAYER) {
                    wp = i;
                    et = System.currentTimeMillis() + turnMillis;
                    houseTurn = seats[i].id == HOUSE_ID;
                    return;
                }
            }
            wp = -1;
            houseTurn = false;
            if (dealer != null) playDealer();
        }

        boolean onTurn(Seat s) {
            return (status == PLAY || status == INSURANCE) && wp == index(s);
        }

        void hit(Seat s, boolean dbl) {
            if (!onTurn(s)) return;
            String card = draw();
            int i = index(s);
            if (dbl && s.h2 == null && s.h1.length() == 4) {
                s.db = 1;
                if (!tour) s.bet *= 2;
            }
            if (s.hp == 1) s.h1 += card;
            else s.h2 += card;
            move = "ht" + s.hp + ":" + i + "_" + card;
            if (total(s.hp == 1 ? s.h1 : s.h2) > 21 || s.db == 1) {
                finishHand(s);
            } else {
                update(null, "200");
            }
        }

        void stand(Seat s) {
            if (!onTurn(s)) return;
            move = "st:" + index(s);
            finishHand(s);
        }

        /** After a split the first hand's end moves play to the second, which gets its second card. */
        void finishHand(Seat s) {
            int i = index(s);
            if (s.hp == 1 && s.h2 != null) {
                s.hp = 2;
                s.h2 += draw();
                update(null, "200");
                return;
            }
            s.su = SU_FINISHED;
            nextTurn(i);
            if (!settled) update(null, "200");
        }

        void split(Seat s) {
            if (!onTurn(s) || s.h2 != null || s.h1.length() != 4
                    || Integer.parseInt(s.h1.substring(0, 2)) % 13 != Integer.parseInt(s.h1.substring(2)) % 13) return;
            s.h2 = s.h1.substring(2);
            s.h1 = s.h1.substring(0, 2) + draw();
            move = "sp:" + index(s);
            et += 10000;
            update(null, "200");
        }

        void insurance(Seat s, int ins) {
            if (!onTurn(s) || s.ins != 0) return;
            s.ins = ins;
            update(null, "200");
        }

        /** The dealer shows the covered card and draws from the shoe's front to 17; then the bets are settled. */
        void playDealer() {
            status = MOTHER_PLAYING;
            move = "mp:";
            String shown = dealer;
            String hand = dealer;
            String rest = shoe;
            while (dealerMustDraw(hand)) {
                hand += rest.substring(0, 2);
                rest = rest.substring(2);
            }
            // the line goes out with the two dealt cards and the draws still at the front of the shoe
            update(null, "200");
            dealer = hand;
            shoe = rest;
            settle();
            dealer = shown;
        }

        void settle() {
            Map<Long, long[]> levelUps = new HashMap<>();
            settled = true;
            status = GAME_OVER;
            int dealerTotal = total(dealer);
            boolean dealerBj = dealerTotal == 21 && dealer.length() == 4;
            for (Seat s : seats) {
                if (s == null || s.su != SU_FINISHED) continue;
                long stake = tour && s.db == 1 ? 2 * s.bet : s.bet;
                long won = result(s.h1, s.h2 == null, stake, dealerTotal, dealerBj);
                if (s.h2 != null) won += result(s.h2, false, s.bet, dealerTotal, dealerBj);
                if (s.ins == 1) {
                    long insBet = (!tour && s.db == 1 ? s.bet / 2 : s.bet) / 2;
                    won += dealerBj ? 2 * insBet : -insBet;
                }
                s.balance += won;
                s.total += won;
                // experience as the client counts it: a tenth of the stake per level group, one more for a win
                s.xp += (won > 0 ? 1 : 0) + LevelCalculator.getExperience(stake, LevelCalculator.getLevelGroup(s.xp), won == 0);
                if (s.id != HOUSE_ID && !tour) levelUps.put(s.id, book(s, won));
            }
            roundsToShuffle--;
            if (tour) {
                rounds--;
            }
            infoEvents(levelUps);
        }

        static long result(String hand, boolean single, long bet, int dealerTotal, boolean dealerBj) {
            int t = total(hand);
            boolean bj = single && t == 21 && hand.length() == 4;
            if (t > 21) return -bet;
            if (bj && !dealerBj) return bet * 3 / 2;
            if (dealerBj && !bj) return -bet;
            if (dealerTotal > 21 || t > dealerTotal) return bet;
            return t == dealerTotal ? 0 : -bet;
        }

        /** Books a seat's round; returns the level reached and its chips bonus, {0, 0} without a level-up. */
        long[] book(Seat s, long won) {
            GameServer.Accounts a = GameServer.accounts;
            int level = LevelCalculator.level(s.xp);
            long[] levelUp = {0, 0};
            if (level > s.level) {
                long bonus = 1000L * level;
                s.level = level;
                s.balance += bonus;
                s.total += bonus;
                won += bonus;
                levelUp = new long[]{level, bonus};
            }
            if (a != null) a.book(s.id, won, s.level);
            return levelUp;
        }

        /** After a round, one info event to each: its level-up, if any, and the shoe, shuffled when its rounds are used up. */
        void infoEvents(Map<Long, long[]> levelUps) {
            int shuffled = 0;
            if (roundsToShuffle <= 0) {
                shuffle();
                shuffled = 1;
            }
            for (Conn c : conns) {
                long[] up = levelUps.getOrDefault(c.uid, new long[]{0, 0});
                c.send("._113" + info((int) up[0], up[1], shuffled));
            }
        }

        String info(int levelUp, long bonus, int shuffled) {
            JsonObject i = new JsonObject();
            i.addProperty("level_up", levelUp);
            i.addProperty("chips_bonus", bonus);
            i.addProperty("show_bonus_dialog", 0);
            i.addProperty("shuffle", shuffled);
            i.addProperty("rounds_to_next_shuffle", roundsToShuffle);
            JsonObject e = new JsonObject();
            e.addProperty("event_id", 2);
            e.add("gameInfoEventResponse", i);
            return e.toString();
        }

        /** A player back from a round (start_game) or a viewer (view) gets the next round, which starts when none runs. */
        void ready(Conn c) {
            if (tour && settled && rounds <= 0) {
                finishMatch();
                return;
            }
            if (settled || status == GAME_OVER) newRound();
            Seat s = seatOf(c.uid);
            c.send(line(s != null && status == BET && s.su == SU_BET ? "201" : "200"));
        }

        void finishMatch() {
            Seat me = seats[0];
            Seat house = seats[1];
            String winner = me.balance >= house.balance ? "" + me.id : "" + house.id;
            if (me.balance >= house.balance) {
                GameServer.Accounts a = GameServer.accounts;
                if (a != null) a.book(me.id, prize, me.level);
            }
            JsonObject o = new JsonObject();
            JsonObject g = new JsonObject();
            g.addProperty("cd", "214");
            g.addProperty("wn", winner);
            o.add("general", g);
            sendAll(o.toString());
            matches.remove(id);
        }

        void leave(Seat s) {
            int i = index(s);
            seats[i] = null;
            if (wp == i) nextTurn(i);
            boolean any = false;
            for (Seat o : seats) any |= o != null;
            if (!any) {
                newRound();
                sendAll("-");
            } else {
                update(null, "200");
            }
        }

        /** A chat line goes to the others at the table: the sender shows its own line as it sends it. */
        void chat(Conn from, String json) {
            JsonObject m = gson.fromJson(json, JsonObject.class);
            JsonObject e = new JsonObject();
            e.addProperty("event_id", 0);
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            list.add(m);
            e.add("cMessages", list);
            for (Conn c : conns) if (c != from) c.send("._113" + e);
        }

        void timeouts(long now) {
            if (houseTurn && wp >= 0 && seats[wp] != null) {
                Seat h = seats[wp];
                if (total(h.h1) < 17) hit(h, false);
                else stand(h);
                return;
            }
            // a player who lets the turn run out stands (the client stands on its own first)
            if ((status == PLAY || status == INSURANCE) && wp >= 0 && now > et + 5000) {
                stand(seats[wp]);
            }
            // once the betting time is over, the bets placed are dealt; players without one sit out
            boolean anyBet = false;
            for (Seat s : seats) anyBet |= s != null && s.su == SU_BET_DONE;
            if (status == BET && anyBet && now > et + 2000) deal();
        }
    }

    // ------------------------------------------------------------------ cards

    /** Card codes "01".."52": the rank is code % 13 + 1, an ace is 1, and 10 and up count 10. */
    static int value(String card) {
        return Math.min(10, Integer.parseInt(card) % 13 + 1);
    }

    /** The best total of a hand: an ace counts 11 where that stays at 21 or under. */
    static int total(String hand) {
        int t = 0;
        boolean ace = false;
        for (int i = 0; i + 2 <= hand.length(); i += 2) {
            int v = value(hand.substring(i, i + 2));
            t += v;
            ace |= v == 1;
        }
        return ace && t + 10 <= 21 ? t + 10 : t;
    }

    static boolean dealerMustDraw(String hand) {
        return total(hand) < 17;
    }
}
