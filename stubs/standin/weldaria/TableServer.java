/*
 * Stand-in for the oldest generation's table server (eu.weldaria.games; the game's own server is not
 * rebuilt), written from the client's code: a TCP line server on the loopback address that the live and
 * tournament tables (views.BettingView / PlayerSeatView, views.ChatController) talk to, plus the
 * tournament challenges that the web stand-in (WeldariaServer) answers through it.
 *
 * The app finds it through the system property "weldaria.table" (host:port), by default 127.0.0.1:8491;
 * start(port) / stop() for the start command and the tests.
 *
 * Table lines. The client opens with "cmd=open&kind=table|tour&t_id=..&u_id=..&access_code=..&name=..
 * [&slot=n]" (a wrong access code closes the connection), then sends "cmd=chat_message&message=..",
 * "cmd=balance&amount=..", "." (keep-alive) and "cmd=exit". The server gives each player at a table a
 * free seat (0-3; the one asked for when free) and tells everybody at that table
 * "seat|slot|user id|name|balance" when a player sits or the balance changes, "leave|user id" when the
 * player goes, and "chat|user id|name|text" for a chat line (names and text URL-encoded).
 *
 * Challenges (routes of the web stand-in): getChallenges -> "q:players connected|id,maker,opponent,
 * maker level,fee,prize,rounds,status|..." with the status seen by the asking player (2 not played yet,
 * 1 played and waiting for the other, 3 both played, 4 rejected); createChallenge opponent_id -> 1;
 * acceptChallenge challenge_id -> 1 after taking the fee (or a message); rejectChallenge -> 1 (fees back);
 * joinTour challenge_id -> "1|tournament balance" (FEE_BALANCE times the fee); endTour challenge_id,
 * balance -> "1|prize" won, "0|0" lost, "3|fee" even (fee back), "2|0" the other has not played yet. The
 * higher final balance takes the prize, booked on the account's chips.
 * tableRound bet, net -> "1|chips": a round at a live table booked on the account.
 */
package standin.weldaria;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableServer {
    public static final int PORT = 8491;
    public static final String ADDRESS_PROPERTY = "weldaria.table";
    public static final long FEE = 1000, FEE_BALANCE = 5;
    public static final int ROUNDS = 5, SEATS = 4;

    /** A player connected to a table. */
    static final class Player {
        final PrintWriter out;
        final String room;
        final long id;
        final String name;
        int slot;
        long balance;

        Player(PrintWriter out, String room, long id, String name) {
            this.out = out;
            this.room = room;
            this.id = id;
            this.name = name;
        }

        String seatLine() {
            return "seat|" + slot + "|" + id + "|" + encode(name) + "|" + balance;
        }
    }

    /** A challenge between two players; a balance of -1 means not played yet. */
    static final class Challenge {
        final long id, maker, opponent, fee = FEE, prize = 2 * FEE;
        final int rounds = ROUNDS;
        long makerBalance = -1, opponentBalance = -1;
        boolean makerPaid, opponentPaid, rejected;

        Challenge(long id, long maker, long opponent) {
            this.id = id;
            this.maker = maker;
            this.opponent = opponent;
        }
    }

    private static final List<Player> players = new ArrayList<>();
    private static final Map<Long, Challenge> challenges = new HashMap<>();
    private static ServerSocket server;

    private TableServer() {
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null)
            return;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        final ServerSocket listening = server;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    Thread connection = new Thread(() -> serve(socket), "weldaria-table");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "weldaria-table-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized void stop() {
        try {
            if (server != null)
                server.close();
        } catch (IOException e) {
        }
        server = null;
        synchronized (players) {
            players.clear();
        }
    }

    /** Forgets the challenges. */
    public static synchronized void reset() {
        challenges.clear();
    }

    private static void serve(Socket socket) {
        Player me = null;
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            Map<String, String> open = fields(in.readLine());
            long id = number(open.get("u_id"));
            WeldariaServer.User user = WeldariaServer.user(id);
            String code = open.getOrDefault("access_code", "");
            if (!"open".equals(open.get("cmd")) || user == null || !(code.equals(user.accessCode) || code.equals(user.fbToken)))
                return;
            me = new Player(out, open.get("kind") + ":" + open.get("t_id"), id, user.name);
            sit(me, open.containsKey("slot") ? (int) number(open.get("slot")) : -1);
            for (String line; (line = in.readLine()) != null; ) {
                Map<String, String> cmd = fields(line);
                if ("chat_message".equals(cmd.get("cmd")))
                    send(me, "chat|" + me.id + "|" + encode(me.name) + "|" + encode(cmd.getOrDefault("message", "")), false);
                else if ("balance".equals(cmd.get("cmd"))) {
                    me.balance = number(cmd.get("amount"));
                    send(me, me.seatLine(), false);
                } else if ("exit".equals(cmd.get("cmd")))
                    break;
            }
        } catch (IOException e) {
        } finally {
            if (me != null) {
                synchronized (players) {
                    players.remove(me);
                }
                send(me, "leave|" + me.id, false);
            }
        }
    }

    /** Seats the player (the asked seat when free, else the first free one) and tells the table. */
    private static void sit(Player me, int asked) {
        synchronized (players) {
            boolean[] taken = new boolean[SEATS];
            for (Player p : players)
                if (p.room.equals(me.room) && p.slot >= 0) {
                    taken[p.slot] = true;
                    me.out.println(p.seatLine());
                }
            me.slot = asked >= 0 && asked < SEATS && !taken[asked] ? asked : -1;
            for (int i = 0; i < SEATS && me.slot < 0; i++)
                if (!taken[i])
                    me.slot = i;
            players.add(me);
        }
        send(me, me.seatLine(), true);
    }

    /** A line to everybody at the player's table (and to the player too when asked). */
    private static void send(Player from, String line, boolean self) {
        synchronized (players) {
            for (Player p : players)
                if (p.room.equals(from.room) && (self || p != from))
                    p.out.println(line);
        }
    }

    /** The challenge routes, asked by WeldariaServer for the logged-in account `me`. */
    static String answer(String route, WeldariaServer.User me, Map<String, String> p) {
        Challenge c = challenges.get(number(p.get("challenge_id")));
        boolean maker = c != null && c.maker == me.id;
        if (c != null && !maker && c.opponent != me.id)
            c = null;
        switch (route) {
            case "getChallenges":
                int connected;
                synchronized (players) {
                    connected = players.size();
                }
                StringBuilder out = new StringBuilder("q:" + connected + "|");
                for (Challenge x : challenges.values())
                    if (x.maker == me.id || x.opponent == me.id) {
                        WeldariaServer.User m = WeldariaServer.user(x.maker);
                        long mine = x.maker == me.id ? x.makerBalance : x.opponentBalance;
                        long other = x.maker == me.id ? x.opponentBalance : x.makerBalance;
                        int status = x.rejected ? 4 : mine < 0 ? 2 : other < 0 ? 1 : 3;
                        out.append(x.id).append(',').append(x.maker).append(',').append(x.opponent).append(',').append(m.level()).append(',')
                                .append(x.fee).append(',').append(x.prize).append(',').append(x.rounds).append(',').append(status).append('|');
                    }
                return out.toString();
            case "createChallenge":
                WeldariaServer.User opponent = WeldariaServer.user(number(p.get("opponent_id")));
                if (opponent == null || opponent == me)
                    return "-1";
                long id = challenges.size() + 1;
                challenges.put(id, new Challenge(id, me.id, opponent.id));
                return "1";
            case "acceptChallenge":
                if (c == null || c.rejected || (maker ? c.makerBalance : c.opponentBalance) >= 0)
                    return "-1";
                if (!(maker ? c.makerPaid : c.opponentPaid)) {
                    if (me.chips < c.fee)
                        return "Not enough chips.";
                    me.chips -= c.fee;
                    if (maker)
                        c.makerPaid = true;
                    else
                        c.opponentPaid = true;
                }
                return "1";
            case "rejectChallenge":
                if (c == null || c.makerBalance >= 0 && c.opponentBalance >= 0)
                    return "-1";
                c.rejected = true;
                refund(c);
                return "1";
            case "joinTour":
                if (c == null || c.rejected || !(maker ? c.makerPaid : c.opponentPaid) || (maker ? c.makerBalance : c.opponentBalance) >= 0)
                    return "-1";
                return "1|" + c.fee * FEE_BALANCE;
            case "endTour":
                if (c == null || c.rejected || !(maker ? c.makerPaid : c.opponentPaid) || (maker ? c.makerBalance : c.opponentBalance) >= 0)
                    return "-1";
                long balance = Math.max(0, number(p.get("balance")));
                if (maker)
                    c.makerBalance = balance;
                else
                    c.opponentBalance = balance;
                if (c.makerBalance < 0 || c.opponentBalance < 0)
                    return "2|0";
                if (c.makerBalance == c.opponentBalance) {
                    refund(c);
                    return "3|" + c.fee;
                }
                boolean makerWon = c.makerBalance > c.opponentBalance;
                WeldariaServer.user(makerWon ? c.maker : c.opponent).chips += c.prize;
                return makerWon == maker ? "1|" + c.prize : "0|0";
            case "tableRound":
                long bet = number(p.get("bet")), net = number(p.get("net"));
                me.chips = Math.max(0, me.chips + net);
                me.rounds++;
                me.totalBet += bet;
                if (net > 0)
                    me.wins++;
                else if (net < 0)
                    me.losses++;
                return "1|" + me.chips;
            default:
                return "-1";
        }
    }

    private static void refund(Challenge c) {
        if (c.makerPaid)
            WeldariaServer.user(c.maker).chips += c.fee;
        if (c.opponentPaid)
            WeldariaServer.user(c.opponent).chips += c.fee;
        c.makerPaid = c.opponentPaid = false;
    }

    private static Map<String, String> fields(String line) {
        Map<String, String> map = new HashMap<>();
        if (line == null)
            return map;
        for (String pair : line.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String encode(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
    }
}
