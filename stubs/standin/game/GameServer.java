/*
 * Stand-in game server (not the product's server, which is not rebuilt): the TCP blackjack table
 * server that the game screens connect to, on the loopback address only. One JSON object per line
 * both ways, with the actions, states and fields that the client's messages classes write and read.
 * It seats players, takes bets, deals from a shuffled shoe and plays the rounds by the ordinary
 * rules (Table), relays chat and gifts, sends heartbeats, takes a repeated JOIN_TABLE after a
 * reconnect, and runs heads-up tournament matches against a house opponent, level after level.
 * Like a development server it takes SET_CARDS (the debug fixed-deck dialog): the cards given are
 * dealt next at that table.
 *
 * For the start command, the tests and the platform stand-in:
 * - start(port) / stop(); PORT and TOURNAMENT_PORT are the ports the start command uses for the
 *   table server and the second (tournament) server; host() is the address to hand out.
 * - accounts: set by the platform stand-in; tells who holds an access code, books chips won or lost
 *   and the level reached, and may give the league ladder that goes out as LADDER_UPDATE.
 * - pace: scales every wait and time limit (tests run the rounds faster).
 * - TABLES and PRIVATE_TABLES: the tables this server hosts; TOURNAMENT_*: the match setup of every
 *   tournament type.
 * - virtualGift(...) shows a gift bought through the platform at the table; tournamentLevel(...)
 *   is the level a user plays next in a tournament type, tournamentHistory(...) the matches of the
 *   tournament played now (the platform's overview); seated(...) who sits at a table;
 *   dropConnections() cuts every client connection, as a network drop does (seats are kept).
 */
package standin.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoop;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameServer {

    /** Port of the table server. */
    public static final int PORT = 7761;
    /** Port of the second game server, the one tournaments connect to. */
    public static final int TOURNAMENT_PORT = 7762;

    /** Every tournament type: rounds a match lasts, levels to win, chips each seat starts with. */
    public static final int TOURNAMENT_ROUNDS = 5;
    public static final int TOURNAMENT_LEVELS = 3;
    public static final long TOURNAMENT_STAKES = 1000;
    public static final long TOURNAMENT_MIN_BET = 10;
    /** Prize for winning a match, times the level. */
    public static final long TOURNAMENT_PRIZE = 2000;

    /** Hosted tables: {table id, city id, seats, min bet, max bet, max perfect-pairs side bet (0: none)}. */
    public static final long[][] TABLES = {
            {101, 1, 3, 10, 1000, 0},
            {102, 1, 3, 10, 1000, 100},
            {201, 2, 3, 100, 10000, 1000},
            {301, 3, 3, 500, 50000, 5000},
            {401, 4, 3, 1000, 100000, 10000},
            {501, 5, 3, 5000, 500000, 50000},
            {601, 6, 3, 10000, 1000000, 100000},
            {701, 7, 3, 50000, 5000000, 500000},
            {801, 8, 3, 100000, 10000000, 1000000},
    };

    /** Private tables (city 1001), booked and shared through the platform; same columns as TABLES. */
    public static final long[][] PRIVATE_TABLES = {
            {9001, 1001, 3, 100, 10000, 1000},
            {9002, 1001, 3, 100, 10000, 1000},
            {9003, 1001, 3, 100, 10000, 1000},
            {9004, 1001, 3, 100, 10000, 1000},
            {9005, 1001, 3, 100, 10000, 1000},
    };

    /** The platform's side: who an access code belongs to, and where chips and levels are booked. */
    public interface Accounts {
        /** The user holding this access code, or null when there is none. */
        User user(String accessCode);

        /** Books chips won (negative: lost) at a table or as a prize, and the user's level now. */
        void book(long userId, long chips, int level);

        /**
         * Takes the entry of a new tournament match: at level 1 a ticket or the buy-in, for a paid
         * replay of a lost level its diamonds. False when the user cannot pay.
         */
        default boolean enter(long userId, int type, int level, boolean replay) {
            return true;
        }

        /** The user's league ladder (the client's LadderUserState fields), or null: sent after rounds. */
        default Object ladder(long userId) {
            return null;
        }
    }

    /** A player as the platform knows it: id (the client's general_uid), name, level and chips. */
    public static final class User {
        public final long id;
        public String name;
        public int level;
        public final long chips;
        int xp;

        public User(long id, String name, int level, long chips) {
            this.id = id;
            this.name = name;
            this.level = level;
            this.chips = chips;
        }
    }

    public static volatile Accounts accounts;
    /** Scales every wait and time limit (1 = real time); tests make the rounds run faster. */
    public static volatile double pace = 1.0;

    private static final String[] OPPONENTS = {"Alex", "Maria", "Nikos", "Elena", "Jordan", "Sam", "Kim", "Lena"};
    private static final long OPPONENT_IDS = 9_000_000_000L;
    private static final int HEARTBEAT_MS = 1500;
    private static final int READ_IDLE_S = 12;

    private static EventLoopGroup group;
    private static EventLoop loop;
    private static final Map<Integer, Channel> servers = new HashMap<>();
    private static final List<Channel> clients = new ArrayList<>();
    private static final Map<Integer, Table> tables = new HashMap<>();
    private static final Map<Integer, Table> matches = new HashMap<>();
    private static final Map<Long, User> users = new HashMap<>();
    /** Tournament progress per "userId:type": {level to play next, level lost (for a paid replay)}. */
    private static final Map<String, int[]> progress = new ConcurrentHashMap<>();
    /** The matches of the tournament each "userId:type" plays now: {opponent id, opponent name, level, won}. */
    private static final Map<String, List<Object[]>> history = new ConcurrentHashMap<>();
    private static long serials = 1000;
    private static int matchIds;

    private GameServer() {
    }

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    public static synchronized int start(int port) throws InterruptedException {
        if (group == null) {
            group = new NioEventLoopGroup(1);
            loop = group.next();
        }
        Channel ch = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel c) {
                        c.pipeline().addLast(new LineBasedFrameDecoder(8192),
                                new StringDecoder(StandardCharsets.UTF_8), new StringEncoder(StandardCharsets.UTF_8),
                                new IdleStateHandler(READ_IDLE_S, 0, 0), new Conn());
                    }
                }).bind(InetAddress.getLoopbackAddress(), port).sync().channel();
        int bound = ((InetSocketAddress) ch.localAddress()).getPort();
        servers.put(bound, ch);
        return bound;
    }

    /** Closes every port and forgets all tables, matches and players. */
    public static synchronized void stop() {
        if (group == null) {
            return;
        }
        for (Channel ch : servers.values()) {
            ch.close().syncUninterruptibly();
        }
        servers.clear();
        clients.clear();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        group = null;
        loop = null;
        tables.clear();
        matches.clear();
        users.clear();
        progress.clear();
        seated.clear();
    }

    /** The address the servers listen on. */
    public static String host() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    /** A gift bought through the platform: shown at the table where the sender sits. */
    public static void virtualGift(long fromPlayerId, long[] toPlayerIds, int giftId) {
        EventLoop l = loop;
        if (l != null) {
            l.execute(() -> {
                for (Table t : allTables()) {
                    if (t.seatOf(fromPlayerId) != null) {
                        t.gift(fromPlayerId, toPlayerIds, giftId);
                    }
                }
            });
        }
    }

    /** The level a user plays next in a tournament type (1 when none was won). */
    public static int tournamentLevel(long userId, int type) {
        int[] p = progress.get(userId + ":" + type);
        return p == null || p[0] == 0 ? 1 : p[0];
    }

    /** The matches of the tournament a user plays in a tournament type, level by level. */
    public static List<Object[]> tournamentHistory(long userId, int type) {
        return history.getOrDefault(userId + ":" + type, new ArrayList<>());
    }

    /** Cuts every client connection, as a network drop does; the players keep their seats. */
    public static void dropConnections() {
        onLoop(() -> {
            for (Channel c : new ArrayList<>(clients)) {
                c.close();
            }
            return null;
        });
    }

    /** Ids of the players seated at a table now (never waits for the game thread). */
    public static long[] seated(int tableId) {
        return seated.getOrDefault(tableId, new long[0]);
    }

    // ---- for the tables ----

    static long scaled(long ms) {
        return Math.max(1, Math.round(ms * pace));
    }

    static ScheduledFuture<?> schedule(Runnable r, long ms) {
        return loop.schedule(r, ms, TimeUnit.MILLISECONDS);
    }

    static long nextSerial() {
        return ++serials;
    }

    static Long chipsOf(User u) {
        Accounts a = accounts;
        User now = a == null ? null : a.user(accessCodes.get(u.id));
        return now == null ? null : now.chips;
    }

    static void book(User u, long chips) {
        Accounts a = accounts;
        if (a != null) {
            a.book(u.id, chips, u.level);
        }
    }

    /** A round played at a table: experience, level, and the chips booked. True on a level up. */
    static boolean roundPlayed(User u, long chips) {
        boolean up = ++u.xp >= Table.LEVEL_ROUNDS;
        if (up) {
            u.xp = 0;
            u.level++;
        }
        book(u, chips);
        return up;
    }

    static Object ladder(User u) {
        Accounts a = accounts;
        return a == null ? null : a.ladder(u.id);
    }

    static void matchFinished(Table t, boolean won) {
        Table.Match m = t.match;
        matches.remove(m.id);
        int[] p = progress.computeIfAbsent(m.human.user.id + ":" + m.type, k -> new int[2]);
        List<Object[]> games = m.level == 1 ? new ArrayList<>() : history.getOrDefault(m.human.user.id + ":" + m.type, new ArrayList<>());
        games.add(new Object[] {m.bot.user.id, m.bot.user.name, m.level, won});
        history.put(m.human.user.id + ":" + m.type, games);
        if (won) {
            p[0] = m.level < TOURNAMENT_LEVELS ? m.level + 1 : 0;
            p[1] = 0;
            book(m.human.user, m.prize);
        } else {
            p[0] = 0;
            p[1] = m.level;
        }
    }

    private static final Map<Long, String> accessCodes = new ConcurrentHashMap<>();
    private static final Map<Integer, long[]> seated = new ConcurrentHashMap<>();

    static void seatsChanged(Table t) {
        List<Long> ids = new ArrayList<>();
        for (Table.Seat s : t.seats) {
            if (s != null) {
                ids.add(s.user.id);
            }
        }
        seated.put(t.id, ids.stream().mapToLong(Long::longValue).toArray());
    }

    private static List<Table> allTables() {
        List<Table> all = new ArrayList<>(tables.values());
        all.addAll(matches.values());
        return all;
    }

    private static <T> T onLoop(Callable<T> c) {
        EventLoop l = loop;
        if (l == null) {
            return null;
        }
        try {
            return l.submit(c).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Table table(int id) {
        Table t = tables.get(id);
        List<long[]> hosted = new ArrayList<>(Arrays.asList(TABLES));
        hosted.addAll(Arrays.asList(PRIVATE_TABLES));
        if (t == null) {
            for (long[] c : hosted) {
                if (c[0] == id) {
                    t = new Table(id, (int) c[2], c[3], c[4], c[5], null);
                    tables.put(id, t);
                }
            }
        }
        return t;
    }

    /** One client connection. */
    static final class Conn extends SimpleChannelInboundHandler<String> {
        Channel ch;
        User user;
        Table table;
        private ScheduledFuture<?> heartbeat;

        void send(String line) {
            if (ch.isActive()) {
                ch.writeAndFlush(line);
            }
        }

        private void error(String type) {
            Wire.Msg m = table != null ? table.msg("ERROR") : new Wire.Msg("ERROR");
            m.actionType = type;
            send(Wire.line(m));
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            ch = ctx.channel();
            clients.add(ch);
            heartbeat = ch.eventLoop().scheduleAtFixedRate(
                    () -> send(Wire.line(new Wire.Msg("HEARTBEAT"))), HEARTBEAT_MS, HEARTBEAT_MS, TimeUnit.MILLISECONDS);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            heartbeat.cancel(false);
            clients.remove(ch);
            if (table != null) {
                table.left(this);
            }
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
            if (evt instanceof IdleStateEvent) {
                ctx.close();
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            if (!(cause instanceof java.io.IOException)) {
                cause.printStackTrace();
            }
            ctx.close();
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String line) {
            JsonObject o;
            String action;
            try {
                o = JsonParser.parseString(line).getAsJsonObject();
                action = o.get("action").getAsString();
            } catch (RuntimeException e) {
                error("INVALID_GSON_MESSAGE");
                return;
            }
            if (action.equals("HEARTBEAT")) {
                return;
            }
            if (action.equals("JOIN_TABLE")) {
                join(o);
                return;
            }
            if (table == null) {
                error("UNKNOWN_ERROR");
                return;
            }
            switch (action) {
                case "SIT_IN":
                    table.sitIn(this, number(o, "amount"), (int) number(o, "seat", -1));
                    break;
                case "PAY_BET":
                    table.payBet(this, number(o, "amount"), number(o, "sbAmount"));
                    break;
                case "HIT":
                case "STAND":
                case "DOUBLE_HIT":
                case "SPLIT":
                case "SURRENDER":
                    table.action(this, action);
                    break;
                case "PAY_INSURANCE":
                case "REJECT_INSURANCE":
                    table.insurance(this, action.equals("PAY_INSURANCE"));
                    break;
                case "STAND_UP":
                case "SIT_OUT":
                    table.standUp(this, action.equals("SIT_OUT"));
                    break;
                case "CHAT_MESSAGE":
                    table.chat(this, o.has("body") ? o.get("body").getAsString() : "");
                    break;
                case "SEND_VIRTUAL_GIFT":
                    table.gift(user.id, ids(o, "toPlayerIds"), (int) number(o, "virtualGiftId", 0));
                    break;
                case "SET_CARDS":
                    List<String> cards = new ArrayList<>();
                    Matcher m = Pattern.compile("[1-9TJQK][CSHD]").matcher(o.has("cards") ? o.get("cards").getAsString() : "");
                    while (m.find()) {
                        cards.add(m.group());
                    }
                    table.shoe.stack(cards);
                    break;
                default:
                    error("UNKNOWN_ERROR");
            }
        }

        private static Long number(JsonObject o, String name) {
            JsonElement e = o.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsLong();
        }

        private static long number(JsonObject o, String name, long otherwise) {
            Long n = number(o, name);
            return n == null ? otherwise : n;
        }

        private static long[] ids(JsonObject o, String name) {
            List<Long> list = new ArrayList<>();
            Matcher m = Pattern.compile("\\d+").matcher(o.has(name) ? o.get(name).toString() : "");
            while (m.find()) {
                list.add(Long.parseLong(m.group()));
            }
            long[] ids = new long[list.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = list.get(i);
            }
            return ids;
        }

        private void join(JsonObject o) {
            Accounts a = accounts;
            if (!o.has("accessCode")) {
                error("JOIN_TABLE_FAILED_MISSING_FIELDS");
                return;
            }
            String code = o.get("accessCode").getAsString();
            User known = a == null ? null : a.user(code);
            if (known == null) {
                error("JOIN_TABLE_FAILED_INVALID_CREDENTIALS");
                return;
            }
            User u = users.get(known.id);
            if (u == null) {
                u = known;
                users.put(u.id, u);
            }
            u.name = known.name;
            u.level = known.level;
            accessCodes.put(u.id, code);
            boolean tournament = o.has("tournament") && o.get("tournament").getAsBoolean();
            Table target = tournament ? null : table((int) number(o, "tableId", 0));
            if (!tournament && target == null) {
                error("JOIN_TABLE_FAILED_INVALID_TABLE");
                return;
            }
            for (Table other : allTables()) {
                Table.Seat s = other.seatOf(u.id);
                if (other == target || s == null || other.match != null && other.match.human != s) {
                    continue;
                }
                if (s.conn != null && s.conn != this && s.conn.ch.isActive() && (other.match == null || !tournament)) {
                    error(other.match == null ? "JOIN_TABLE_FAILED_ALREADY_IN_OTHER_TABLE"
                            : "JOIN_TABLE_FAILED_ALREADY_IN_TOURNAMENT_TABLE");
                    return;
                }
                if (other.match == null) {
                    other.remove(s);
                }
            }
            if (tournament) {
                target = tournament(u, o);
                if (target == null) {
                    error("JOIN_TOURNAMENT_TABLE_VERIFICATION_FAILED");
                    return;
                }
            }
            if (table != null && table != target) {
                table.left(this);
            }
            for (Conn old : new ArrayList<>(target.conns)) {
                if (old != this && old.user.id == u.id) {
                    target.left(old);
                    old.table = null;
                    old.ch.close();
                }
            }
            user = u;
            table = target;
            target.join(this);
            if (target.match != null && target.state == Table.State.WAITING) {
                Table started = target;
                schedule(() -> {
                    if (started.state == Table.State.WAITING) {
                        started.startBetting();
                    }
                }, scaled(Table.BOT_MS));
            }
        }

        /** The match this user plays in the tournament type: the one running, or a new one. */
        private Table tournament(User u, JsonObject o) {
            int type = (int) number(o, "tType", 0);
            int matchId = (int) number(o, "tournamentMatchId", 0);
            for (Table t : matches.values()) {
                if (t.match.human.user.id == u.id && (matchId <= 0 || t.match.id == matchId)) {
                    return t;
                }
            }
            if (matchId > 0 || type < 1 || type > 8) {
                return null;
            }
            int[] p = progress.get(u.id + ":" + type);
            int level;
            boolean replay = false;
            if (p == null) {
                p = new int[2];
                progress.put(u.id + ":" + type, p);
                level = Math.max(1, (int) number(o, "tLevel", 1));
            } else if (o.has("buyRetry") && o.get("buyRetry").getAsBoolean() && p[1] > 0) {
                level = p[1];
                replay = true;
            } else {
                level = p[0] > 0 ? p[0] : 1;
            }
            Accounts a = accounts;
            if (level > TOURNAMENT_LEVELS || (level == 1 || replay) && a != null && !a.enter(u.id, type, level, replay)) {
                return null;
            }
            p[1] = 0;
            Table.Match m = new Table.Match(++matchIds, type, level, TOURNAMENT_ROUNDS, TOURNAMENT_PRIZE * level);
            Table t = new Table(-m.id, 2, TOURNAMENT_MIN_BET, Long.MAX_VALUE, 0, m);
            User opponent = new User(OPPONENT_IDS + m.id, OPPONENTS[Shoe.RANDOM.nextInt(OPPONENTS.length)], level, 0);
            int mine = Shoe.RANDOM.nextInt(2);
            m.human = new Table.Seat(u, false, TOURNAMENT_STAKES);
            m.bot = new Table.Seat(opponent, true, TOURNAMENT_STAKES);
            t.seats[mine] = m.human;
            t.seats[1 - mine] = m.bot;
            matches.put(m.id, t);
            for (Table normal : tables.values()) {
                Wire.Msg news = normal.msg("NEW_TOURNAMENT_GAME");
                news.tournamentType = type;
                for (Conn c : new ArrayList<>(normal.conns)) {
                    if (c.user.id != u.id) {
                        c.send(Wire.line(news));
                    }
                }
            }
            return t;
        }
    }
}
