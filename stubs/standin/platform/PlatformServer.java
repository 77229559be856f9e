/*
 * Stand-in platform server (not the product's platform, which is not rebuilt): a plain HTTP server
 * on the loopback address that answers the REST resources the program calls (the request classes of
 * com.brisaro.common.platform.requests and com.brisaro.blackjack.requests), in the JSON shapes their
 * response classes read. It keeps its own state in memory: accounts (guest, username and password,
 * Facebook token), chips and diamonds, bonuses, friends, messages, gifts, coupons, accessories,
 * scratch tickets, tournament tickets, private tables and the product bundle on offer to each
 * account (made from the store's price points). Store purchases are never paid here.
 * Where the program asks for a game server it hands out the stand-in game servers' address
 * (standin.game.GameServer, or the host and ports given to setGameServers), and it tells that
 * server who holds an access code and books the chips won at its tables, and gives it the league
 * standing its tables show. Each account is granted the Feed.fm radio (feedfm_enabled, _privilege).
 *
 * For the start command and the tests: start() / stop(). The app finds the platform through the system
 * property "platform.url" (Constants.PLATFORM_URL_PROPERTY), by default http://127.0.0.1:8480/platform;
 * start() listens on the port that setting names.
 *
 * Answer codes (the "code" field; the client's XResponseCode.valueOf(int) maps them):
 * 200 success, 101 user not found, 102 authentication failed (unknown access code), 103 wrong
 * password, 104 wrong username, 105 username exists, 106 e-mail exists, 107 Facebook token no longer
 * valid, 110 not enough diamonds, 111 ticket not available, 115 Facebook account already joined to
 * another account, 116 daily bonus not yet due, 118 e-mail does not exist, 119 invalid promo code,
 * 120 used promo code, 122 hourly bonus not yet due, 123 action not allowed, 126 purchase not
 * verified, 201 missing fields, 203 not enough chips to enter a table, 404 none (no Facebook
 * account, no tournament joined), 112 unknown stored Facebook key (an earlier Facebook login's access code).
 */
package standin.platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.imageio.ImageIO;

import standin.game.GameServer;

public final class PlatformServer {

    public static final int PORT = 8480;
    public static final String URL_PROPERTY = "platform.url";
    public static final long START_CHIPS = 5000;
    public static final long START_DIAMONDS = 20;
    public static final long HOURLY_BONUS = 500;
    public static final long HOURLY_INTERVAL_MS = 60 * 60 * 1000L;
    /** The daily bonus of each day of a row of daily claims: {chips, diamonds}. */
    public static final long[][] DAILY_BONUSES = {{1000, 0}, {2000, 0}, {3000, 1}, {4000, 1}, {5000, 2}};
    public static final long DAILY_INTERVAL_MS = 24 * 60 * 60 * 1000L;
    /** The chips of one gift to a friend (the main response's reward_chips_invite_friend). */
    public static final long SOCIAL_GIFT_CHIPS = 100;
    /** Promo codes: code to {chips, diamonds, tournament tickets}. Each account may use each once. */
    public static final Map<String, long[]> COUPONS = new HashMap<>();
    /** Store price points: {id, virtual good type (0 chips, 1 diamonds), amount, price in cents}. */
    static final long[][] PRICE_POINTS = {
            {1, 0, 10000, 199}, {2, 0, 60000, 999}, {3, 0, 150000, 1999},
            {4, 1, 50, 199}, {5, 1, 300, 999}};
    static final String[] VIRTUAL_GOODS = {"CHIPS", "DIAMONDS"};
    /** The client's UserType names, by Account type. */
    static final String[] USER_TYPES = {"IS_ABZORBA", "IS_FACEBOOK", "IS_GUEST"};
    /** Virtual gifts: {id, category, price in diamonds}. */
    static final long[][] GIFTS = {{1, 1, 0}, {2, 1, 1}, {3, 1, 2}, {4, 2, 3}, {5, 2, 5}};
    static final String[] CITY_NAMES = {"Athens", "Singapore", "Bahamas", "London", "Macao", "Sydney", "Las Vegas", "Monte Carlo"};
    static final int SCRATCH_PRICE_POINT = 1;
    static final long SCRATCH_PRICE_DIAMONDS = 2;
    static final long LUCKY_WHEEL_SPIN_COST = 10;
    static final int SCRATCH_TICKETS_PER_BUY = 3;
    static final int TICKETS_PER_PACK = 3;
    static final int PRIVATE_TABLE_COST = 5;
    static final int PRIVATE_INVITE_COST = 1;
    static final long PRIVATE_RESERVATION_MINUTES = 60;
    /** show_popup's id of the league reward popup (the client's Popup.LEAGUES_REWARD). */
    static final int LEAGUES_REWARD_POPUP = 35;
    /** How long the product bundle is on offer, from an account's first main response. */
    static final long BUNDLE_OFFER_MS = 30 * 60 * 1000L;
    /** Tables that can be booked as private tables (city 1001). */
    public static final int[] PRIVATE_TABLE_IDS = {9001, 9002, 9003, 9004, 9005};

    static {
        COUPONS.put("WELCOME", new long[]{1000, 5, 1});
    }

    /** The game servers' status in the answers: STARTED, STOPPED or MAINTENANCE (the operator's switch). */
    public static volatile String gameServerStatus = "STARTED";

    private static HttpServer server;
    private static ExecutorService executor;
    private static String gameHost;
    private static int gamePort = GameServer.PORT;
    private static int tournamentPort = GameServer.TOURNAMENT_PORT;

    private static final Gson gson = new Gson();
    private static final Random random = new Random();
    private static final Map<Long, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Account> byAccessCode = new HashMap<>();
    private static final List<long[]> messageIds = new ArrayList<>();
    private static final List<String> messageTexts = new ArrayList<>();
    /** Private tables: table id to {owner id, release time}, and their invitation codes. */
    private static final Map<Integer, long[]> privateTables = new LinkedHashMap<>();
    private static final Map<Integer, String> invitationCodes = new HashMap<>();
    /** Who accepted the invitation of each booked private table. */
    private static final Map<Integer, java.util.Set<Long>> privateGuests = new HashMap<>();
    private static long nextId = 1000;

    private PlatformServer() {
    }

    /**
     * Starts on the port of the setting "platform.url", the system property the app reads the
     * platform's address from (Constants.PLATFORM_URL_PROPERTY); without it, on PORT, the port of
     * the app's default address. Returns the port.
     */
    public static synchronized int start() throws IOException {
        String url = System.getProperty(URL_PROPERTY);
        return start(url == null ? PORT : URI.create(url).getPort());
    }

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", PlatformServer::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        GameServer.accounts = new GameServer.Accounts() {
            @Override
            public GameServer.User user(String accessCode) {
                synchronized (PlatformServer.class) {
                    Account a = byAccessCode.get(accessCode);
                    return a == null ? null : new GameServer.User(a.id, a.name, a.level, a.chips);
                }
            }

            @Override
            public void book(long userId, long chips, int level) {
                synchronized (PlatformServer.class) {
                    Account a = accounts.get(userId);
                    if (a != null) {
                        a.chips = Math.max(0, a.chips + chips);
                        a.level = Math.max(a.level, level);
                        a.leaguePoints += Math.max(0, chips) / 10;
                    }
                }
            }

            @Override
            public boolean enter(long userId, int type, int level, boolean replay) {
                synchronized (PlatformServer.class) {
                    Account a = accounts.get(userId);
                    JsonObject t = tournamentType(type);
                    long cost = replay ? t.get(level == 3 ? "buyG3EntryDiamonds" : "buyG2EntryDiamonds").getAsLong() : t.get("buyinAmount").getAsLong();
                    if (a == null || (replay ? a.diamonds : a.ticketsFor(type) > 0 ? cost : a.chips) < cost)
                        return false;
                    if (replay)
                        a.diamonds -= cost;
                    else if (a.ticketsFor(type) > 0)
                        a.tickets.merge(type, -1, Integer::sum);
                    else
                        a.chips -= cost;
                    return true;
                }
            }

            @Override
            public Object ladder(long userId) {
                synchronized (PlatformServer.class) {
                    return tableLadder(userId);
                }
            }
        };
        return server.getAddress().getPort();
    }

    /** Every account, the most league points first. */
    private static List<Account> ranked() {
        List<Account> ranked = new ArrayList<>(accounts.values());
        ranked.sort(Comparator.comparingLong((Account x) -> x.leaguePoints).reversed());
        return ranked;
    }

    /**
     * The league standing a table shows its player: the three rows around the player (position is
     * the player's row among them), each with the table its player sits at, for the join button.
     */
    private static JsonObject tableLadder(long userId) {
        Account me = accounts.get(userId);
        if (me == null)
            return null;
        List<Account> ranked = ranked();
        int mine = ranked.indexOf(me), from = Math.max(0, Math.min(mine - 1, ranked.size() - 3));
        List<long[]> hosted = new ArrayList<>(Arrays.asList(GameServer.TABLES));
        hosted.addAll(Arrays.asList(GameServer.PRIVATE_TABLES));
        JsonArray entries = new JsonArray();
        for (int i = from; i < ranked.size() && i < from + 3; i++) {
            Account x = ranked.get(i);
            JsonObject entry = obj("guid", x.id, "name", x.name, "rank", i + 1, "points", x.leaguePoints,
                    "prizeInfo", leaguePrize(Math.max(0, 3 - i) * 1000));
            for (long[] t : hosted)
                for (long seated : GameServer.seated((int) t[0]))
                    if (seated == x.id) {
                        entry.addProperty("tableId", t[0]);
                        entry.addProperty("isPrivate", t[1] == 1001);
                    }
            entries.add(entry);
        }
        long now = System.currentTimeMillis();
        return obj("myTimeStamp", now, "expirationTimeMillis", now + DAILY_INTERVAL_MS, "leagueId", 1,
                "entries", entries, "ladderSize", ranked.size(), "position", mine - from, "numOfPromotedUsers", 3,
                "startingDemotionRank", 25, "prizeInfo", leaguePrize(10000));
    }

    /** Stops listening and forgets every account. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        accounts.clear();
        byAccessCode.clear();
        messageIds.clear();
        messageTexts.clear();
        privateTables.clear();
        invitationCodes.clear();
        privateGuests.clear();
    }

    /** Where the program is sent to play: the table server and the tournament server. */
    /** Sets the chips of the account with this access code, as the operator's back office would. */
    public static synchronized void setChips(String accessCode, long chips) {
        user(accessCode).chips = chips;
    }

    /** Sets the hourly claims in a row of the account with this access code, its next bonus due now. */
    public static synchronized void setHourlyRowClaims(String accessCode, int claims) {
        user(accessCode).hourlyRowClaims = claims;
        user(accessCode).nextHourlyBonus = System.currentTimeMillis();
    }

    public static synchronized void setGameServers(String host, int port, int tournamentServerPort) {
        gameHost = host;
        gamePort = port;
        tournamentPort = tournamentServerPort;
    }

    // ------------------------------------------------------------------ HTTP

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream in = exchange.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath();
            int rest = path.indexOf("/rest/");
            String[] p = rest < 0 ? new String[0] : path.substring(rest + 6).split("/");
            Object answer;
            synchronized (PlatformServer.class) {
                answer = route(p, params);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Integer) {
                send(exchange, (Integer) answer, "text/plain", new byte[0]);
            } else if (answer instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) answer);
            } else if (answer instanceof String) {
                send(exchange, 200, "image/svg+xml", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", gson.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ routes

    private static Object route(String[] p, Map<String, String> q) {
        if (p.length < 2)
            return null;
        String res = p[0], op = p[1];
        switch (res) {
            case "account":
                return account(op, p, q);
            case "facebook":
                return facebook(op, p, q);
            case "general_user":
                return generalUser(op, p, q);
            case "blackjack_statistics":
                return profileStatistics(p);
            case "bonus":
                return bonus(op, p, q);
            case "blackjack_tables":
                return tables(op, p, q);
            case "blackjack_tournament":
                return tournaments(op, p, q);
            case "leagues":
                return leagues(op, p, q);
            case "google_checkout":
            case "amazon_checkout":
                return store(op, p, q);
            case "purchases":
                return purchases(op, p);
            case "coupon":
                return coupon(p, q);
            case "offer_wall":
                return obj("code", 200, "quantity", 0);
            case "virtual_gifts":
                return gifts(op, p, q);
            case "blackjack_virtual_gifts": { // the older table's gifts: send_live/{gift} to to_general_uid or to_general_uids
                q.put("id", q.getOrDefault("to_general_uids", q.getOrDefault("to_general_uid", "")));
                Object sent = gifts(op.equals("send_live") ? "send" : op, p, q);
                if (op.equals("send_live") && ((JsonObject) sent).get("code").getAsInt() == 200)
                    standin.legacy.LegacyGameServer.virtualGift(parseLong(p[2]), accountOf(p, q).id, q.get("id"), GIFTS[(int) parseLong(p[2]) - 1][2]);
                return sent;
            }
            case "category_image":
                return image(Integer.parseInt(op) * 7 + Integer.parseInt(p[2]), 64);
            case "social_gift":
                return op.equals("friends") ? socialFriends(p[p.length - 1]) : socialGifts(op, p, q);
            case "leaderboard":
                return leaderboard(p[p.length - 1]);
            case "report":
                return user(p[p.length - 1]) == null ? code(102) : code(200);
            case "scratch":
                return scratch(op, p);
            case "accessories":
                return accessories(op, p, q);
            case "lucky_wheel":
                return op.equals("spin") ? luckyWheelSpin(p[p.length - 1], q) : luckyWheel(p[p.length - 1]);
            case "rewards":
                return vipLoyalty(p[p.length - 1]);
            case "popup_items":
                return popupItem(op, p[p.length - 1]);
            case "online_friends_and_favorites":
                return onlineFriends(op);
            case "android_c2dm": {
                Account a = user(p[3]);
                if (a == null)
                    return code(102);
                a.pushNotifications = "true".equals(p[2]);
                return code(200);
            }
            case "blackjack_ranking_offline":
                return OfflineRanking.route(op, q);
            case "resources":
                return image(Arrays.hashCode(p), 96);
            default:
                return null;
        }
    }

    private static Account user(String accessCode) {
        return accessCode == null ? null : byAccessCode.get(accessCode);
    }

    private static Account accountOf(String[] p, Map<String, String> q) {
        Account a = user(q.get("access_code"));
        return a != null ? a : user(p[p.length - 1]);
    }

    private static Account newAccount(int type, String name) {
        Account a = new Account(nextId++, type, name);
        accounts.put(a.id, a);
        return a;
    }

    /** Every login hands out a new access code; the former ones of the account stay valid. */
    private static JsonObject login(Account a) {
        String accessCode = UUID.randomUUID().toString().replace("-", "");
        byAccessCode.put(accessCode, a);
        return obj("code", 200, "access_code", accessCode, "guid", a.id, "segmentId", 0,
                "releasedAppsResponse", new JsonArray(), "facebookPageId", "platform.standin",
                "gameMarketUrl", "market://details?id=eu.weldaria.games", "feedbackEmail", "support@localhost",
                "termsUrl", "http://127.0.0.1/terms", "privacyUrl", "http://127.0.0.1/privacy");
    }

    private static Object account(String op, String[] p, Map<String, String> q) {
        String udid = q.get("udid");
        switch (op) {
            case "spy_accounts": {
                if (udid == null)
                    return code(201);
                boolean guest = false, username = false, facebook = false;
                for (Account a : accounts.values())
                    if (udid.equals(a.udid)) {
                        guest |= a.type == Account.GUEST;
                        username |= a.type == Account.USERNAME;
                        facebook |= a.type == Account.FACEBOOK;
                    }
                boolean known = guest || username || facebook;
                return obj("code", 200, "is_guest", guest ? 1 : 0, "is_abzorba", username ? 1 : 0,
                        "is_facebook", facebook ? 1 : 0, "is_new_user", known ? 0 : 1, "androidMigrated", false);
            }
            case "guest_login": {
                if (udid == null)
                    return code(201);
                for (Account a : accounts.values())
                    if (a.type == Account.GUEST && udid.equals(a.udid))
                        return login(a);
                Account a = newAccount(Account.GUEST, "Guest" + nextId);
                a.udid = udid;
                return login(a);
            }
            case "login": {
                String username = q.get("username"), password = q.get("password");
                if (username == null || password == null)
                    return code(201);
                for (Account a : accounts.values())
                    if (username.equalsIgnoreCase(a.username))
                        return password.equals(a.password) ? login(a) : code(103);
                return code(104);
            }
            case "signup": {
                String username = q.get("username"), password = q.get("password"), email = q.get("email");
                if (username == null || password == null || email == null)
                    return code(201);
                for (Account a : accounts.values()) {
                    if (username.equalsIgnoreCase(a.username))
                        return code(105);
                    if (email.equalsIgnoreCase(a.email))
                        return code(106);
                }
                Account a = newAccount(Account.USERNAME, username);
                a.username = username;
                a.password = password;
                a.email = email;
                a.udid = udid;
                return login(a);
            }
            case "recover_password": {
                String email = q.get("email");
                for (Account a : accounts.values())
                    if (email != null && email.equalsIgnoreCase(a.email))
                        return code(200);
                return code(118);
            }
            case "balance": {
                Account a = accountOf(p, q);
                return a == null ? code(102) : obj("code", 200, "chips", a.chips, "diamonds", a.diamonds,
                        "feedfm_enabled", a.radioEnabled ? 1 : 0, "feedfm_privilege", a.radioPrivilege ? 1 : 0);
            }
            case "balanceWithBJTickets":
            case "balanceWithTotalTickets": {
                Account a = accountOf(p, q);
                if (a == null)
                    return code(102);
                int type = parseInt(q.get("tournament_type_id"), 0);
                return obj("code", 200, "chips", a.chips, "diamonds", a.diamonds,
                        "numOfTickets", a.ticketsFor(type), "numberOfTournamentTickets", a.allTickets());
            }
            case "terminationRequest":
            case "cancelTermination": {
                Account a = accountOf(p, q);
                if (a == null)
                    return code(102);
                a.accountTerminationOn = op.equals("terminationRequest") ? System.currentTimeMillis() + DAILY_INTERVAL_MS * 14 : 0;
                return code(200);
            }
            default:
                return null;
        }
    }

    private static Object facebook(String op, String[] p, Map<String, String> q) {
        String token = q.get("facebook_token");
        switch (op) {
            case "login": {
                String key = q.get("facebook_key");
                if (token == null && key == null)
                    return code(201);
                // The key is the access code of an earlier Facebook login, which the client stores.
                for (Account a : accounts.values())
                    if ((token != null && token.equals(a.facebookToken)) || (key != null && a.facebookToken != null && a == byAccessCode.get(key)))
                        return login(a);
                if (token == null)
                    return code(112);
                Account a = newAccount(Account.FACEBOOK, "Player" + nextId);
                a.facebookToken = token;
                a.udid = q.get("udid");
                return login(a);
            }
            case "email_login": {
                String email = q.get("email");
                for (Account a : accounts.values())
                    if (a.facebookToken != null && email != null && email.equalsIgnoreCase(a.email))
                        return login(a);
                return code(118);
            }
            case "check_existing": {
                if (user(p[2]) == null)
                    return code(102);
                for (Account a : accounts.values())
                    if (token != null && token.equals(a.facebookToken)) {
                        JsonObject light = lightUser(a);
                        light.addProperty("code", 200);
                        light.addProperty("diamonds", a.diamonds);
                        light.add("blackjackStats", obj("chips", a.chips, "level", a.level));
                        return light;
                    }
                return code(404);
            }
            case "upgrade": {
                Account me = user(p[2]);
                if (me == null)
                    return code(113);
                if (me.type == Account.FACEBOOK)
                    return code(114);
                for (Account a : accounts.values())
                    if (a != me && token != null && token.equals(a.facebookToken)) {
                        if (!"true".equals(q.get("type")))
                            return code(115);
                        a.facebookToken = null;
                    }
                me.facebookToken = token;
                me.type = Account.FACEBOOK;
                return login(me);
            }
            case "downgrade": {
                Account me = user(p[2]);
                if (me == null)
                    return code(102);
                me.facebookToken = null;
                me.type = me.username != null ? Account.USERNAME : Account.GUEST;
                return login(me);
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ profile and social

    private static JsonObject lightUser(Account a) {
        return obj("id", a.id, "fname", a.name, "inapp_name", a.name, "lname", "", "email", a.email,
                "user_type", a.type, "avatar_type_int", 0, "pushNotificationStatus", a.pushNotifications ? "ON" : "OFF",
                "accountTerminationOn", a.accountTerminationOn == 0 ? null : a.accountTerminationOn,
                "unsubscribe_from_emails", a.unsubscribedFromEmails ? 1 : 0,
                "diamonds", a.diamonds, "games_flags", "01000", "games_released_flags", "01000");
    }

    private static JsonObject mainResponse(Account a, String accessCode) {
        JsonArray servers = new JsonArray();
        String host = gameHost != null ? gameHost : GameServer.host();
        servers.add(obj("id", 1, "ip", host, "port", gamePort));
        servers.add(obj("id", 2, "ip", host, "port", tournamentPort));
        return obj("code", 200, "access_code", accessCode, "general_uid", a.id, "name", a.name, "chips", a.chips,
                "diamonds", a.diamonds, "level", a.level, "experience", a.leaguePoints, "user_type_int", a.type,
                "loyaltyLevel", 0, "acceptedGtc", a.acceptedGtc, "acceptedProfiling", a.acceptedProfiling,
                "hourly_bonus_next_global_time", a.nextHourlyBonus, "hourly_bonus_row_claims", a.hourlyRowClaims,
                "feedfm_enabled", a.radioEnabled ? 1 : 0, "feedfm_privilege", a.radioPrivilege ? 1 : 0,
                "daily_bonus_next_global_time", a.nextDailyBonus, "lucky_wheel_balance", a.luckyWheelFreeSpins, "lucky_wheel_cost_for_spinning", LUCKY_WHEEL_SPIN_COST,
                "scratch_max_win", 5000, "reward_chips_invite_friend", SOCIAL_GIFT_CHIPS, "numberOfTournamentTickets", a.allTickets(), "show_popup", a.leaguePoints > 0 ? LEAGUES_REWARD_POPUP : 0,
                "leagueReward", a.leaguePoints > 0 ? leagueReward(a) : null, "game_servers", servers,
                "daily_bonus_status", dailyBonusStatus(a), "offline_instant_offer_chips_google", pricePoint(PRICE_POINTS[0]),
                "offline_instant_offer_chips_amazon", pricePoint(PRICE_POINTS[0]), "productBundleOffer", bundleOffer(a));
    }

    /**
     * The product bundle on offer until the account's offer ends: the store's second chips and
     * second diamonds packs, with lucky wheel spins, scratch tickets and a pack of tickets for the
     * first two cities, for half the packs' price.
     */
    private static JsonObject bundleOffer(Account a) {
        if (a.bundleOfferEnds == 0)
            a.bundleOfferEnds = System.currentTimeMillis() + BUNDLE_OFFER_MS;
        long left = a.bundleOfferEnds - System.currentTimeMillis();
        if (left <= 0)
            return null;
        long cents = (PRICE_POINTS[1][3] + PRICE_POINTS[4][3]) / 2;
        JsonObject parent = obj("id", 100, "mixed_price_point_id", "standin.bundle", "value", 1, "amount", 1,
                "price", cents / 100.0, "virtual_good_type", "PRODUCT_BUNDLE", "expires_in", left, "loyalty_points", cents);
        return obj("parentPricePoint", parent, "chipsPricePoint", pricePoint(PRICE_POINTS[1]),
                "diamondsPricePoint", pricePoint(PRICE_POINTS[4]), "luckyWheelSpins", 2, "scratches", SCRATCH_TICKETS_PER_BUY,
                "tournamentTickets", arr(ticketProduct(1), ticketProduct(2)), "expiresInMillis", left);
    }

    /** The reward to collect: the points gathered since the last collection, in league 1, at the ladder rank they give. */
    private static JsonObject leagueReward(Account a) {
        long rank = 1 + accounts.values().stream().filter(x -> x.leaguePoints > a.leaguePoints).count();
        return obj("newLeagueId", 1, "previousLeagueId", 1, "previousLeaguePoints", a.leaguePoints,
                "previousLeagueRank", rank, "used", 0, "rewardAmount", a.leaguePoints);
    }

    /** The day of the row that the next daily claim is: the row goes on when claimed within a day of falling due. */
    private static int dailyDay(Account a, long now) {
        boolean row = a.nextDailyBonus > 0 && now - a.nextDailyBonus < DAILY_INTERVAL_MS;
        return row ? a.dailyDay % DAILY_BONUSES.length + 1 : 1;
    }

    /** The daily bonus as the daily bonus dialog shows it; currentDay counts from 1. */
    private static JsonObject dailyBonusStatus(Account a) {
        long now = System.currentTimeMillis();
        boolean due = now >= a.nextDailyBonus;
        // Before today's claim it is the day to claim; after it, the day just claimed.
        int day = due ? dailyDay(a, now) : Math.max(1, a.dailyDay);
        JsonArray days = new JsonArray();
        for (long[] bonus : DAILY_BONUSES)
            days.add(obj("chips", bonus[0], "diamonds", bonus[1]));
        JsonObject level = obj("id", 1, "name", "Bronze", "dailyBonusBoostPercentage", 0, "hourlyBonusBoostPercentage", 0,
                "hourlyBonusIntervalInHours", 1, "storeChipsBonusPercentage", 0);
        return obj("canBeCollected", due, "currentDay", day, "bonusPerDay", days, "totalRewards", DAILY_BONUSES[day - 1][0],
                "currentLoyaltyLevel", level, "levelBoostPercent", 0, "installedGamesPercent", 0,
                "maxInstalledGames", 0, "maxInstalledGamesPercent", 0, "isPals", false);
    }

    private static Object generalUser(String op, String[] p, Map<String, String> q) {
        Account a = user(p[p.length - 1]);
        switch (op) {
            case "profile":
                return a == null ? code(102) : mainResponse(a, p[p.length - 1]);
            case "status": {
                if (a == null)
                    return code(102);
                JsonObject light = lightUser(a);
                light.addProperty("code", 200);
                return light;
            }
            case "email_subscribe":
                if (a == null)
                    return code(102);
                // An empty address keeps the stored one; type 0 subscribes, 1 unsubscribes.
                if (q.get("email") != null && !q.get("email").isEmpty())
                    a.email = q.get("email");
                a.unsubscribedFromEmails = "1".equals(q.get("type"));
                return code(200);
            case "acceptReject": {
                a = user(p[3]);
                if (a == null)
                    return code(102);
                boolean accepted = "true".equals(q.get("acceptrejectflag"));
                if ("GTC".equals(p[4]))
                    a.acceptedGtc = accepted;
                else
                    a.acceptedProfiling = accepted;
                return code(200);
            }
            case "mute": {
                if (a == null)
                    return code(102);
                long other = Long.parseLong(p[3]);
                if ("SET".equals(p[2]))
                    a.muted.add(other);
                else
                    a.muted.remove(other);
                return code(200);
            }
            case "private_message": {
                if (a == null)
                    return code(102);
                Account to = accounts.get(Long.parseLong(p[2]));
                if (to == null)
                    return code(101);
                if (to.muted.contains(a.id))
                    return code(123);
                addMessage(a.id, to.id, q.get("value"));
                return thread(a, to);
            }
            case "friends":
            case "favorites": {
                if (a == null)
                    return code(102);
                java.util.Set<Long> ids = new java.util.LinkedHashSet<>(op.equals("friends") ? a.friends : a.favorites);
                if (op.equals("friends"))
                    for (Account other : accounts.values())
                        if (other.friends.contains(a.id))
                            ids.add(other.id);
                JsonArray users = new JsonArray();
                for (long id : ids) {
                    Account other = accounts.get(id);
                    String status = op.equals("favorites") || a.friends.contains(id) ? friendship(a, other) : "FRIEND_REQUEST_PEDDING";
                    users.add(obj("code", 200, "generalUserLightResponse", lightUser(other), "friendship_status", status));
                }
                return users;
            }
            case "inbox": {
                if (a == null)
                    return code(102);
                JsonArray threads = new JsonArray();
                java.util.Set<Long> others = new java.util.LinkedHashSet<>();
                for (int i = messageIds.size() - 1; i >= 0; i--) {
                    long[] m = messageIds.get(i);
                    if (m[1] == a.id || m[2] == a.id)
                        others.add(m[1] == a.id ? m[2] : m[1]);
                }
                for (long other : others)
                    threads.add(thread(a, accounts.get(other)));
                return obj("code", 200, "privateMessageThreadsResponse", threads);
            }
            case "thread": {
                if (a == null)
                    return code(102);
                long threadId = Long.parseLong(p[2]);
                Account other = accounts.get(threadId / 1_000_000L == a.id ? threadId % 1_000_000L : threadId / 1_000_000L);
                return other == null ? code(101) : thread(a, other);
            }
            case "private_message_friends": {
                if (a == null)
                    return code(102);
                for (String id : q.getOrDefault("id", "").split(","))
                    if (!id.isEmpty() && accounts.containsKey(parseLong(id)))
                        addMessage(a.id, parseLong(id), q.get("value"));
                return code(200);
            }
            case "image":
                return accounts.containsKey(parseLong(p[2])) ? image(p[2].hashCode(), parseInt(p[3], 64)) : null;
            default:
                return null;
        }
    }

    private static void addMessage(long from, long to, String text) {
        messageIds.add(new long[]{messageIds.size() + 1, from, to, System.currentTimeMillis()});
        messageTexts.add(text == null ? "" : text);
    }

    private static JsonObject thread(Account me, Account other) {
        JsonArray messages = new JsonArray();
        for (int i = 0; i < messageIds.size(); i++) {
            long[] m = messageIds.get(i);
            if ((m[1] == me.id && m[2] == other.id) || (m[1] == other.id && m[2] == me.id))
                messages.add(obj("id", m[0], "from_general_uid", m[1], "to_general_uid", m[2],
                        "message", messageTexts.get(i), "date_reg", gson.toJsonTree(new Date(m[3]))));
        }
        return obj("code", 200, "thread_id", Math.min(me.id, other.id) * 1_000_000L + Math.max(me.id, other.id),
                "generalUserLightResponse", lightUser(other), "friendship_status", friendship(me, other),
                "new_private_messages", 0, "privateMessagesResponse", messages);
    }

    private static String friendship(Account me, Account other) {
        if (me.friends.contains(other.id))
            return other.friends.contains(me.id) ? "FRIENDS" : "FRIEND_REQUEST_PEDDING";
        return "NO_FRIENDS";
    }

    private static Object profileStatistics(String[] p) {
        // blackjack_statistics/all/{user id}/{request type}/{access code}
        Account me = user(p[4]);
        if (me == null)
            return code(102);
        Account other = accounts.get(parseLong(p[2]));
        if (other == null)
            return code(101);
        switch (p[3]) {
            case "ADD_FRIEND":
                me.friends.add(other.id);
                break;
            case "REMOVE_FRIEND":
                me.friends.remove(other.id);
                other.friends.remove(me.id);
                break;
            case "ADD_FAVORITE":
                me.favorites.add(other.id);
                break;
            case "REMOVE_FAVORITE":
                me.favorites.remove(other.id);
                break;
            default:
                break;
        }
        return obj("code", 200, "generalUserLightResponse", lightUser(other),
                "statisticsResponse", obj("code", 200, "id", other.id, "chips", other.chips, "level", other.level),
                "friendship_status", friendship(me, other),
                "favorite_status", me == other ? "MYSELF" : me.favorites.contains(other.id) ? "FAVORITE" : "NO_FAVORITE",
                "blocked", me.muted.contains(other.id) ? 1 : 0, "loyaltyLevel", 0, "achievements", new JsonObject());
    }

    /** Chips gifts between friends: "list", "collect" (one id or "all" that are ready) and "send". */
    private static Object socialGifts(String op, String[] p, Map<String, String> q) {
        Account me = user(p[p.length - 1]);
        if (me == null)
            return code(102);
        long now = System.currentTimeMillis();
        if (op.equals("send")) {
            // value: the chips of all the gifts together, shared equally among the friends.
            String[] ids = q.getOrDefault("id", "").split(",");
            long amount = parseLong(q.getOrDefault("value", "0")) / ids.length;
            for (String id : ids)
                if (!id.isEmpty() && accounts.containsKey(parseLong(id)))
                    accounts.get(parseLong(id)).socialGifts.add(new long[]{nextId++, me.id, amount, now});
            return code(200);
        }
        if (op.equals("collect"))
            for (java.util.Iterator<long[]> i = me.socialGifts.iterator(); i.hasNext(); ) {
                long[] g = i.next();
                if (g[3] <= now && (p[2].equals("all") || g[0] == parseLong(p[2]))) {
                    me.chips += g[2];
                    i.remove();
                }
            }
        JsonArray gifts = new JsonArray();
        for (long[] g : me.socialGifts)
            gifts.add(obj("id", g[0], "sender_name", accounts.get(g[1]).name, "amount", g[2], "is_ready_to_collect", g[3] <= now ? 1 : 0,
                    "date_to_collect", gson.toJsonTree(new Date(g[3]))));
        return obj("code", 200, "socialGiftsResponse", gifts);
    }

    private static Object socialFriends(String accessCode) {
        Account me = user(accessCode);
        if (me == null)
            return code(102);
        JsonArray friends = new JsonArray();
        for (long id : me.friends) {
            Account f = accounts.get(id);
            friends.add(obj("id", f.id, "name", f.name, "user_type", USER_TYPES[f.type], "millis_to_resend_gift", 0));
        }
        return obj("code", 200, "friendsResponse", friends);
    }

    /** The friends of the user who are logged in, with the table each one sits at (if any). */
    private static Object onlineFriends(String accessCode) {
        Account me = user(accessCode);
        if (me == null)
            return code(102);
        JsonArray online = new JsonArray();
        for (long id : me.friends) {
            Account f = accounts.get(id);
            if (!byAccessCode.containsValue(f))
                continue;
            JsonObject info = obj("game_server_id", 1);
            for (long[] t : GameServer.TABLES)
                if (Arrays.stream(GameServer.seated((int) t[0])).anyMatch(seated -> seated == f.id))
                    info = obj("game_server_id", 1, "seats", t[2], "table_id", t[0], "minBet", t[3], "maxBet", t[4],
                            "cityId", t[1], "isPrivate", false);
            online.add(obj("onlineUserResponse", lightUser(f), "onlineUserInfoResponse", info));
        }
        JsonArray cities = new JsonArray();
        for (int c = 1; c <= CITY_NAMES.length; c++)
            cities.add(obj("name", CITY_NAMES[c - 1], "id", c, "canEnter", me.chips >= cityLimits(c)[0] && me.level >= c));
        return obj("code", 200, "onlineFriends", online, "cities", cities);
    }

    private static Object leaderboard(String accessCode) {
        Account me = user(accessCode);
        if (me == null)
            return code(102);
        List<Account> ranked = new ArrayList<>(accounts.values());
        ranked.sort(Comparator.comparingLong((Account a) -> a.chips).reversed());
        JsonArray entries = new JsonArray();
        JsonArray prizes = new JsonArray();
        int myRank = 0;
        for (int i = 0; i < ranked.size(); i++) {
            Account a = ranked.get(i);
            long prize = i < 3 ? 10000L / (i + 1) : 0;
            JsonObject prizeInfo = obj("chips", prize, "diamonds", i < 3 ? 3 - i : 0);
            entries.add(obj("guid", a.id, "name", a.name, "points", a.chips, "rank", i + 1,
                    "generalUserLightResponse", lightUser(a), "prizeInfo", prizeInfo));
            if (i < 3)
                prizes.add(prizeInfo);
            if (a == me)
                myRank = i + 1;
        }
        long week = 7 * DAILY_INTERVAL_MS;
        return obj("code", 200, "entries", entries, "prizes", prizes, "userRank", myRank,
                "currentLeaderboardEnds", (System.currentTimeMillis() / week + 1) * week);
    }

    // ------------------------------------------------------------------ bonuses

    /** A league prize that the panels count up from current to max, one step every few seconds. */
    private static JsonObject leaguePrize(int prize) {
        return obj("currentPrize", prize, "maxPrize", prize * 2, "incDelaySecs", 5, "incStep", prize / 100f);
    }

    private static Object bonus(String op, String[] p, Map<String, String> q) {
        Account a = accountOf(p, q);
        if (a == null)
            return code(102);
        long now = System.currentTimeMillis();
        if (op.equals("hourly_claim")) {
            if (now < a.nextHourlyBonus)
                return obj("code", 122, "hourly_bonus_next_global_time", a.nextHourlyBonus,
                        "hourly_bonus_row_claims", a.hourlyRowClaims);
            // Claiming within an hour of the bonus falling due keeps the row going.
            a.hourlyRowClaims = a.nextHourlyBonus > 0 && now - a.nextHourlyBonus < HOURLY_INTERVAL_MS ? a.hourlyRowClaims + 1 : 1;
            long value = HOURLY_BONUS * Math.min(a.hourlyRowClaims, 5);
            // Past the fifth claim in a row each claim is a mega bonus: chips (1), a scratch
            // card (2) or a lucky wheel spin (3), in turn.
            int mega = a.hourlyRowClaims > 5 ? 1 + (a.hourlyRowClaims - 6) % 3 : 0;
            if (mega == 2)
                a.scratchTickets.put(nextId++, 100L * (1 + random.nextInt(20)));
            else if (mega == 3)
                a.luckyWheelFreeSpins++;
            else
                a.chips += value;
            a.nextHourlyBonus = now + HOURLY_INTERVAL_MS;
            return obj("code", 200, "hourly_bonus_value", value, "hourly_mega_bonus_type", mega,
                    "hourly_bonus_next_global_time", a.nextHourlyBonus, "hourly_bonus_row_claims", a.hourlyRowClaims);
        }
        if (op.equals("daily_claim") || op.equals("new_daily_claim")) {
            if (now < a.nextDailyBonus)
                return code(116);
            a.dailyDay = dailyDay(a, now);
            a.chips += DAILY_BONUSES[a.dailyDay - 1][0];
            a.diamonds += DAILY_BONUSES[a.dailyDay - 1][1];
            a.nextDailyBonus = now + DAILY_INTERVAL_MS;
            return code(200);
        }
        return null;
    }

    // ------------------------------------------------------------------ tables

    private static JsonObject table(long[] t) {
        return obj("game_server_id", 1, "id", t[0], "minBet", t[3], "maxBet", t[4], "seats", t[2],
                "seatsPlaying", GameServer.seated((int) t[0]).length, "cityId", t[1],
                "onlineGuids", gson.toJsonTree(Arrays.copyOf(GameServer.seated((int) t[0]), (int) t[2])),
                "sidebet", t[5] > 0 ? "perfectPairs" : null);
    }

    /** The older client's table list (activities.Tables): the tables with a zone 1-5, buy-ins and the seats of its own game server. */
    private static JsonObject legacyTables() {
        JsonArray list = new JsonArray();
        for (long[] t : GameServer.TABLES)
            list.add(obj("game_server_id", 1, "id", t[0], "seats", 4, "seatsPlaying", standin.legacy.LegacyGameServer.seated(t[0]).length,
                    "zone", Math.min(t[1], 5), "minBuyIn", t[3] * 20, "maxBuyIn", t[4] * 20));
        return obj("code", 200, "tables", list);
    }

    private static JsonObject tablesAnswer(int code, List<long[]> tables) {
        JsonArray list = new JsonArray();
        for (long[] t : tables)
            list.add(table(t));
        return obj("code", code, "gameServerStatus", gameServerStatus, "tables", list);
    }

    /** The lowest min bet of a city's tables, and of all its tables. */
    private static long[] cityLimits(int cityId) {
        long min = Long.MAX_VALUE, max = 0;
        for (long[] t : GameServer.TABLES)
            if (t[1] == cityId) {
                min = Math.min(min, t[3]);
                max = Math.max(max, t[4]);
            }
        return new long[]{min, max};
    }

    private static int onlinePlayers(int cityId) {
        int n = 0;
        for (long[] t : GameServer.TABLES)
            if (t[1] == cityId)
                n += GameServer.seated((int) t[0]).length;
        return n;
    }

    private static Object tables(String op, String[] p, Map<String, String> q) {
        switch (op) {
            case "find": {
                Account a = accountOf(p, q);
                if (a == null)
                    return code(101);
                // The richest city whose lowest bet is at most a twentieth of the chips, else the
                // cheapest table the chips can pay for.
                long[] best = null;
                for (long[] t : GameServer.TABLES)
                    if (t[3] * 20 <= a.chips && (best == null || t[3] > best[3] || (t[3] == best[3] && freeSeats(t) > freeSeats(best))))
                        best = t;
                for (long[] t : GameServer.TABLES)
                    if (best == null && t[3] <= a.chips)
                        best = t;
                if (best == null)
                    return code(203);
                if (freeSeats(best) == 0)
                    return code(202);
                return tablesAnswer(200, List.of(best));
            }
            case "list":
                return legacyTables();
            case "table": {
                for (long[] t : GameServer.TABLES)
                    if (t[0] == parseLong(p[3]))
                        return tablesAnswer(200, List.of(t));
                return code(201);
            }
            case "citiesv2": {
                Account a = user(p[3]);
                if (a == null)
                    return code(102);
                JsonArray cities = new JsonArray();
                for (int c = 1; c <= CITY_NAMES.length; c++) {
                    long[] limits = cityLimits(c);
                    cities.add(obj("name", CITY_NAMES[c - 1], "gameServerId", 1, "id", c, "lowestChipsEntry", limits[0],
                            "lowestUserLevelEntry", c, "minBet", limits[0], "maxBet", limits[1], "sidebet", "perfectPairs",
                            "numOfOnlinePlayers", onlinePlayers(c), "canEnter", a.chips >= limits[0] && a.level >= c));
                }
                return obj("cities", cities);
            }
            case "city_tables": {
                Account a = user(p[p.length - 1]);
                if (a == null)
                    return code(102);
                int city = parseInt(p[2], 1);
                long[] limits = cityLimits(city);
                JsonArray cityTables = new JsonArray();
                for (long[] t : GameServer.TABLES)
                    if (t[1] == city)
                        cityTables.add(table(t));
                return obj("tables", cityTables, "minBet", limits[0], "maxBet", limits[1], "numOfOnlinePlayers", onlinePlayers(city),
                        "allowedDueToUsersLoyaltyLevel", true, "allowedDueToCoinBalance", a.chips >= limits[0],
                        "allowedDueToUsersGameLevel", a.level >= city, "lowestChipsEntry", limits[0],
                        "lowestUserLevelEntry", city, "gameServerStatus", gameServerStatus);
            }
            case "privateTablesList":
            case "bookPrivateTable":
            case "extendPrivateTableReservation":
            case "acceptPrivateTableInvite":
                return privateTables(op, p);
            default:
                return null;
        }
    }

    private static int freeSeats(long[] t) {
        return (int) t[2] - GameServer.seated((int) t[0]).length;
    }

    private static Object privateTables(String op, String[] p) {
        Account a = user(p[p.length - 1]);
        if (a == null)
            return code(102);
        long now = System.currentTimeMillis();
        privateTables.values().removeIf(t -> t[1] < now);
        if (!op.equals("privateTablesList")) {
            int tableId = parseInt(p[2], 0);
            if (Arrays.stream(PRIVATE_TABLE_IDS).noneMatch(id -> id == tableId))
                return 412;
            long[] t = privateTables.get(tableId);
            int cost = op.equals("acceptPrivateTableInvite") ? PRIVATE_INVITE_COST : PRIVATE_TABLE_COST;
            if (op.equals("bookPrivateTable") ? t != null : t == null)
                return 412;
            if (op.equals("acceptPrivateTableInvite") && !p[3].equals(invitationCodes.get(tableId)))
                return 412;
            if (a.diamonds < cost)
                return obj("code", 110, "newDiamondsBalance", a.diamonds);
            a.diamonds -= cost;
            if (op.equals("bookPrivateTable")) {
                privateTables.put(tableId, new long[]{a.id, now + PRIVATE_RESERVATION_MINUTES * 60_000});
                invitationCodes.put(tableId, Integer.toString(100000 + random.nextInt(900000)));
                privateGuests.put(tableId, new java.util.HashSet<>());
            } else if (op.equals("extendPrivateTableReservation")) {
                t[1] += PRIVATE_RESERVATION_MINUTES * 60_000;
            } else {
                privateGuests.get(tableId).add(a.id);
            }
        }
        // Free tables come with owner 0 and are available; a booked one names its owner, who alone
        // sees its code, and its owner and the guests who accepted the invitation can play there.
        JsonArray list = new JsonArray();
        for (int tableId : PRIVATE_TABLE_IDS) {
            long[] t = privateTables.get(tableId);
            Account owner = t == null ? null : accounts.get(t[0]);
            list.add(obj("ownerGuid", owner == null ? 0 : owner.id, "ownerName", owner == null ? null : owner.name,
                    "gameServerId", 1, "tableId", tableId, "seatsPlaying", GameServer.seated(tableId).length,
                    "maxNumberOfSeats", 5, "minBuyIn", 100, "maxBuyIn", 10000, "sidebet", "perfectPairs",
                    "invitationCode", owner == a ? invitationCodes.get(tableId) : null,
                    "estimatedReleaseTimestamp", t == null ? 0 : t[1], "available", t == null,
                    "canPlay", owner == a || t != null && privateGuests.get(tableId).contains(a.id)));
        }
        return obj("code", 200, "reservationDurationMinutes", PRIVATE_RESERVATION_MINUTES,
                "extendReservationDurationMinutes", PRIVATE_RESERVATION_MINUTES,
                "acceptInvitationCostInDiamonds", PRIVATE_INVITE_COST, "reservationCostInDiamonds", PRIVATE_TABLE_COST,
                "newDiamondsBalance", a.diamonds, "privateTables", list);
    }

    // ------------------------------------------------------------------ tournaments and leagues

    private static JsonObject tournamentType(int city) {
        long buyIn = 100L * (1L << (city - 1));
        return obj("id", city, "prize", GameServer.TOURNAMENT_PRIZE * city, "buyinAmount", buyIn,
                "levels", GameServer.TOURNAMENT_LEVELS, "minBet", GameServer.TOURNAMENT_MIN_BET,
                "maxBet", GameServer.TOURNAMENT_STAKES, "initialBalance", GameServer.TOURNAMENT_STAKES,
                "buyG2EntryDiamonds", 2, "buyG3EntryDiamonds", 3);
    }

    /** The store's pack of tickets for a tournament type: TICKETS_PER_PACK for 0.99 more per city. */
    private static JsonObject ticketProduct(int city) {
        JsonObject pricePoint = obj("id", 100 + city, "mixed_price_point_id", "standin.tickets" + city, "value", TICKETS_PER_PACK,
                "amount", TICKETS_PER_PACK, "price", city - 0.01, "virtual_good_type", "TICKETS");
        return obj("tournamentTypeId", city, "numOfTickets", TICKETS_PER_PACK, "price", city - 0.01, "promoted", false,
                "googleCheckoutPricePointResponse", pricePoint, "amazonCheckoutPricePointResponse", pricePoint);
    }

    private static Object tournaments(String op, String[] p, Map<String, String> q) {
        if (op.equals("list") || op.equals("buy_in") || op.equals("get_challenges"))
            return legacyTournaments(op, p, q);
        if (op.equals("getUserCurrentLevel")) {
            Account a = user(p[2]);
            if (a == null)
                return code(102);
            for (int type = 1; type <= CITY_NAMES.length; type++) {
                int level = GameServer.tournamentLevel(a.id, type);
                JsonArray history = new JsonArray();
                for (Object[] game : GameServer.tournamentHistory(a.id, type))
                    history.add(obj("guid", game[0], "name", game[1], "level", game[2], "status", (Boolean) game[3] ? 2 : 1));
                if (level > 1)
                    return obj("code", 200, "gameServerStatus", gameServerStatus, "tournamentType", tournamentType(type),
                            "inProgress", true, "pending", false, "tournamentLevel", level, "numOfRounds", GameServer.TOURNAMENT_ROUNDS,
                            "tournamentLevelPrize", GameServer.TOURNAMENT_PRIZE * level, "history", history);
            }
            return code(404);
        }
        if (op.equals("getTournamentTypes")) {
            Account a = accountOf(p, q);
            if (a == null)
                return code(101);
            // A fully watched rewarded video earns a ticket for the first city.
            if ("true".equals(q.get("video_reward")))
                a.tickets.merge(1, 1, Integer::sum);
            JsonArray types = new JsonArray();
            for (int city = 1; city <= CITY_NAMES.length; city++) {
                JsonObject type = tournamentType(city);
                type.addProperty("ticketsNumber", a.ticketsFor(city));
                type.add("ticketProduct", ticketProduct(city));
                types.add(type);
            }
            return obj("code", 200, "gameServerStatus", gameServerStatus, "types", types, "showTutorial", false,
                    "numOfOnlinePlayers", byAccessCode.size(), "numOfRounds", GameServer.TOURNAMENT_ROUNDS);
        }
        return null;
    }

    /** The older client's heads-up tournaments (activities.Tournaments): {id, fee, rounds}; the winner takes both fees. */
    static final long[][] LEGACY_TOURNAMENTS = {{1, 500, 3}, {2, 2500, 5}, {3, 10000, 5}};

    /**
     * list/<server id>, buy_in/<server id>/<tournament id> and get_challenges of the older client. A match is
     * played against the legacy server's house player, so no player waits to be challenged.
     */
    private static Object legacyTournaments(String op, String[] p, Map<String, String> q) {
        Account a = user(q.get("access_code"));
        if (a == null)
            return code(101);
        if (op.equals("get_challenges"))
            return obj("code", 200, "tourChallengesNumber", 0, "tourChallengesResponse", new JsonArray());
        int server = parseInt(p.length > 2 ? p[2] : "2", 2);
        if (op.equals("list")) {
            JsonArray options = new JsonArray();
            for (long[] t : LEGACY_TOURNAMENTS)
                options.add(obj("tournament_id", t[0], "game_server_id", server, "fee", t[1], "prize", 2 * t[1], "rounds", t[2],
                        "enter_exp_lv", 0, "enter_bal", t[1], "seatsPlaying", 0, "seats", 2));
            return obj("code", 200, "tourOptionsResponse_9", options);
        }
        long[] t = null;
        for (long[] each : LEGACY_TOURNAMENTS)
            if (p.length > 3 && each[0] == parseLong(p[3]))
                t = each;
        if (t == null)
            return code(201);
        if (a.chips < t[1])
            return code(107);
        a.chips -= t[1];
        long tableTourId = nextId++;
        standin.legacy.LegacyGameServer.tournament(tableTourId, t[1], 2 * t[1], (int) t[2]);
        String host = gameHost != null ? gameHost : GameServer.host();
        return obj("code", 200, "tour_participation_response_9", obj("table_tour_id", tableTourId, "game_server_id", server,
                "fee", t[1], "prize", 2 * t[1], "rounds", t[2], "gameServerResponse", obj("id", 2, "ip", host, "port", tournamentPort)));
    }

    private static Object leagues(String op, String[] p, Map<String, String> q) {
        Account a = user(p[3]);
        if (a == null)
            return op.equals("collectReward") ? 401 : code(102);
        switch (op) {
            case "userState": {
                List<Account> ranked = ranked();
                JsonArray entries = new JsonArray();
                int limit = "true".equals(q.get("top_100_ladder")) ? 100 : 30;
                for (int i = 0; i < ranked.size() && i < limit; i++) {
                    Account x = ranked.get(i);
                    entries.add(obj("guid", x.id, "name", x.name, "rank", i + 1, "points", x.leaguePoints,
                            "prizeInfo", leaguePrize(Math.max(0, 3 - i) * 1000)));
                }
                JsonObject state = obj("myTimeStamp", System.currentTimeMillis(),
                        "expirationTimeMillis", System.currentTimeMillis() + DAILY_INTERVAL_MS, "leagueId", 1,
                        "entries", entries, "ladderSize", ranked.size(), "numOfPromotedUsers", 3,
                        "startingDemotionRank", 25, "status", "OK", "prizeInfo", leaguePrize(10000));
                // The player's own place on the whole ladder, also when it lies below the entries sent.
                state.addProperty("position", ranked.indexOf(a) + 1);
                return state;
            }
            case "leagueStats": {
                JsonArray data = new JsonArray();
                for (int league = 1; league <= 5; league++)
                    data.add(obj("leagueId", league, "totalUsers", league == 1 ? accounts.size() : 0));
                return obj("data", data, "achievementsPoints", obj("regularWin", 10, "blackjack", 15, "push", 2,
                        "gotInsuranceAndWonTheInsurance", 5, "n21AfterDoubleDownAndWin", 20, "n21AfterSplitAndWin", 20,
                        "doubleDownHandWon", 12, "splitHandWon", 12, "handWonWhenHittingFor15OrHigher", 8, "n3WinsInARow", 25,
                        "n4WinsInARow", 40, "winningStreak", 50, "tournamentWinFinal", 100, "tournamentWinGame1", 30,
                        "tournamentWinGame2", 60));
            }
            case "collectReward":
                // The league reward is the points gathered since the last collection, as chips.
                if (a.leaguePoints == 0)
                    return 412;
                a.chips += a.leaguePoints;
                a.leaguePoints = 0;
                return 200;
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ store

    /** The store's price point that buys VIP level i (its loyalty points). */
    private static JsonObject vipPricePoint(int i) {
        JsonObject pp = pricePoint(PRICE_POINTS[Math.min(i, 2)]);
        pp.addProperty("loyalty_points", i * 1000);
        return pp;
    }

    private static JsonObject pricePoint(long[] pp) {
        return obj("id", pp[0], "mixed_price_point_id", "standin.pp" + pp[0], "value", pp[2],
                "amount", pp[2], "price", pp[3] / 100.0, "virtual_good_type", VIRTUAL_GOODS[(int) pp[1]]);
    }

    private static Object store(String op, String[] p, Map<String, String> q) {
        Account a = user(p[p.length - 1]);
        if (a == null)
            return code(102);
        JsonArray list = new JsonArray();
        switch (op) {
            case "price_points": {
                // The path names the goods listed (the client asks for BOTH); the query's type is
                // only the tab it opens on.
                String wanted = p[2];
                for (long[] pp : PRICE_POINTS)
                    if (wanted.equals("BOTH") || wanted.equals(VIRTUAL_GOODS[(int) pp[1]]))
                        list.add(pricePoint(pp));
                break;
            }
            case "price_point":
                for (long[] pp : PRICE_POINTS)
                    if (p[2].equals("standin.pp" + pp[0]))
                        list.add(pricePoint(pp));
                break;
            case "purchase_state_changed":
                // Nothing is ever paid at this stand-in, so no purchase can be verified.
                return code(126);
            default:
                return null;
        }
        return obj("code", 200, "checkoutPricePointsResponse", list);
    }

    private static Object purchases(String op, String[] p) {
        Account a = user(p[p.length - 1]);
        if (op.equals("list"))
            return a == null ? null : new JsonArray();
        if (op.equals("streak")) {
            if (a == null)
                return code(102);
            // Each box sells the store's first price point; the big box wins the last step's amount.
            JsonObject box = pricePoint(PRICE_POINTS[0]);
            box.addProperty("mysteryBonus", 5000);
            return obj("currentStep", 1, "expirationTimestamp", System.currentTimeMillis() + DAILY_INTERVAL_MS,
                    "steps", arr(obj("amount", 1000), obj("amount", 2000), obj("amount", 3000), obj("amount", 4000), obj("amount", 5000)),
                    "googleCheckoutPricePointResponse", box, "amazonCheckoutPricePointResponse", box);
        }
        return null;
    }

    private static Object coupon(String[] p, Map<String, String> q) {
        Account a = accountOf(p, q);
        if (a == null)
            return code(102);
        String promo = q.get("value");
        if (promo == null)
            return code(201);
        long[] prize = COUPONS.get(promo.trim().toUpperCase());
        if (prize == null)
            return code(119);
        if (!a.usedCoupons.add(promo.trim().toUpperCase()))
            return code(120);
        a.chips += prize[0];
        a.diamonds += prize[1];
        a.tickets.merge(1, (int) prize[2], Integer::sum);
        return obj("code", 200, "wonChips", prize[0], "wonDiamonds", prize[1], "numberOfTickets", prize[2], "tournamentTypeId", 1);
    }

    // ------------------------------------------------------------------ gifts, scratches, avatars, extras

    private static Object gifts(String op, String[] p, Map<String, String> q) {
        switch (op) {
            case "list": {
                if (user(p[2]) == null)
                    return code(102);
                JsonArray list = new JsonArray();
                for (long[] g : GIFTS)
                    list.add(obj("id", g[0], "name", "Gift " + g[0], "price", g[2], "value", g[2], "category_id", g[1],
                            "category_name", "Category " + g[1], "specific_to_game_id", 1));
                return obj("code", 200, "main_category_id", 1, "virtualGiftsResponse", list);
            }
            case "send": {
                Account a = accountOf(p, q);
                if (a == null)
                    return code(102);
                long[] gift = null;
                for (long[] g : GIFTS)
                    if (g[0] == parseLong(p[2]))
                        gift = g;
                String ids = q.getOrDefault("id", "");
                if (gift == null || ids.isEmpty())
                    return code(201);
                String[] to = ids.split(",");
                long cost = gift[2] * to.length;
                if (a.diamonds < cost)
                    return code(110);
                a.diamonds -= cost;
                long[] toIds = new long[to.length];
                for (int i = 0; i < to.length; i++)
                    toIds[i] = parseLong(to[i]);
                GameServer.virtualGift(a.id, toIds, (int) gift[0]);
                return code(200);
            }
            case "image":
                return image(parseInt(p[2], 0) * 31, parseInt(p[3], 64));
            default:
                return null;
        }
    }

    private static JsonObject scratches(Account a) {
        JsonArray tickets = new JsonArray();
        for (Map.Entry<Long, Long> t : a.scratchTickets.entrySet())
            tickets.add(obj("id", t.getKey(), "amount_won", t.getValue(), "amount_almost_won", t.getValue() == 0 ? 500 : 0,
                    "scratchWinningPointsResponse", scratchCells(t.getValue(), t.getValue() == 0 ? 500 : 0)));
        return obj("code", 200, "scratchesResponse", tickets, "scratchPricePointResponse",
                obj("id", SCRATCH_PRICE_POINT, "price", SCRATCH_PRICE_DIAMONDS, "tickets", SCRATCH_TICKETS_PER_BUY));
    }

    /**
     * The 8 cells of a card (4 x 2, row by row): a win shows its amount three times, a loss shows
     * the almost-won amount twice; the other cells hold amounts that appear only once.
     */
    private static JsonArray scratchCells(long won, long almostWon) {
        long shown = won > 0 ? won : almostWon;
        int times = won > 0 ? 3 : 2;
        JsonArray cells = new JsonArray();
        long filler = 100;
        for (int i = 0; i < 8; i++) {
            long amount;
            if (i % 3 == 0 && i / 3 < times) {
                amount = shown;
            } else {
                if (filler == shown)
                    filler += 100;
                amount = filler;
                filler += 100;
            }
            cells.add(obj("amount", amount, "description", amount + " chips"));
        }
        return cells;
    }

    private static Object scratch(String op, String[] p) {
        Account a = user(p[p.length - 1]);
        if (a == null)
            return code(102);
        switch (op) {
            case "get":
            case "list":
                return scratches(a);
            case "purchase":
                if (a.diamonds < SCRATCH_PRICE_DIAMONDS)
                    return code(110);
                a.diamonds -= SCRATCH_PRICE_DIAMONDS;
                for (int i = 0; i < SCRATCH_TICKETS_PER_BUY; i++)
                    a.scratchTickets.put(nextId++, random.nextInt(3) == 0 ? 0L : 100L * (1 + random.nextInt(20)));
                return scratches(a);
            case "scratch": {
                Long won = a.scratchTickets.remove(parseLong(p[2]));
                if (won == null)
                    return code(201);
                a.chips += won;
                return code(200);
            }
            default:
                return null;
        }
    }

    private static Object accessories(String op, String[] p, Map<String, String> q) {
        switch (op) {
            case "image":
                return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"100\"><rect width=\"100\" height=\"100\" fill=\"#"
                        + String.format("%06x", (p[2].hashCode() * 2654435761L) & 0xffffff) + "\"/></svg>";
            case "avatar":
                return image(p[2].hashCode() * 17, 128);
            default:
                break;
        }
        Account a = user(p[p.length - 1]);
        if (a == null)
            return code(102);
        switch (op) {
            case "list": {
                JsonArray male = new JsonArray(), female = new JsonArray();
                for (int type = 1; type <= 3; type++) {
                    JsonArray items = new JsonArray();
                    for (int i = 0; i < 3; i++) {
                        long id = type * 10 + i;
                        items.add(obj("id", id, "name", "Item " + id, "version", 1, "price", i * 2, "accessory_sex", "MALE",
                                "accessory_type_id", type, "is_default", i == 0 ? 1 : 0, "z_order", type));
                    }
                    male.add(obj("id", type, "name", "Type " + type, "accessoriesResponse", items));
                    female.add(obj("id", type, "name", "Type " + type, "accessoriesResponse", new JsonArray()));
                }
                return obj("code", 200, "maleAccessoryTypesResponse", male, "femaleAccessoryTypesResponse", female,
                        "accessorySetsResponse", new JsonArray());
            }
            case "purchased":
                return obj("code", 200, "accessoriesPurchasedResponse", gson.toJsonTree(a.accessoriesBought));
            case "saved":
                return obj("code", 200, "maleAccessoriesSavedResponse", gson.toJsonTree(a.accessoriesSaved),
                        "femaleAccessoriesSavedResponse", new JsonArray());
            case "buy_and_save": {
                List<Long> buy = ids(q.get("id")), save = ids(q.get("value"));
                long cost = 0;
                for (long id : buy)
                    cost += (id % 10) * 2;
                if (a.diamonds < cost)
                    return code(110);
                a.diamonds -= cost;
                a.accessoriesBought.addAll(buy);
                if (q.get("value") != null) {
                    a.accessoriesSaved.clear();
                    a.accessoriesSaved.addAll(save);
                }
                return code(200);
            }
            default:
                return null;
        }
    }

    private static Object luckyWheel(String accessCode) {
        if (user(accessCode) == null)
            return code(102);
        JsonArray points = new JsonArray();
        long[] amounts = {100, 5, 0, 500, 10, 0, 1000, 20};
        for (int i = 0; i < amounts.length; i++)
            points.add(obj("id", i + 1, "amount", amounts[i], "lucky_wheel_winning_point_type", amounts[i] == 0 ? 2 : i % 3 == 1 ? 1 : 0));
        return obj("luckyWheelWinningPointsResponse", points, "freePoints", points, "maxAmount", 1000, "maxFreeSpinAmount", 500);
    }

    /**
     * One spin of the lucky wheel: the free wheel needs a free spin left, the super spin costs
     * diamonds. A random winning point of the wheel is credited and returned.
     */
    private static Object luckyWheelSpin(String accessCode, Map<String, String> q) {
        Account a = user(accessCode);
        if (a == null)
            return code(102);
        long charged = 0;
        if ("SUPER_SPIN".equals(q.get("type"))) {
            if (a.diamonds < LUCKY_WHEEL_SPIN_COST)
                return code(110);
            charged = LUCKY_WHEEL_SPIN_COST;
            a.diamonds -= charged;
        } else if (a.luckyWheelFreeSpins > 0) {
            a.luckyWheelFreeSpins--;
        } else {
            return code(201);
        }
        JsonArray points = ((JsonObject) luckyWheel(accessCode)).getAsJsonArray("luckyWheelWinningPointsResponse");
        JsonObject point = points.get(random.nextInt(points.size())).getAsJsonObject();
        long amount = point.get("amount").getAsLong();
        if (point.get("lucky_wheel_winning_point_type").getAsInt() == 1)
            a.diamonds += amount;
        else
            a.chips += amount;
        return obj("code", 200, "luckyWheelWinningPointResponse", point, "has_free_spins", a.luckyWheelFreeSpins,
                "cost_for_spinning", LUCKY_WHEEL_SPIN_COST, "charged_amount", charged);
    }

    private static Object vipLoyalty(String accessCode) {
        if (user(accessCode) == null)
            return code(102);
        JsonArray levels = new JsonArray();
        String[] names = {"Bronze", "Silver", "Gold", "Platinum", "Diamond"};
        for (int i = 0; i < names.length; i++)
            levels.add(obj("id", i, "name", names[i], "minPoints", i * 1000, "maxPoints", (i + 1) * 1000 - 1,
                    "pointsNeeded", i * 1000, "dailyBonusBoostPercentage", i * 10, "hourlyBonusBoostPercentage", i * 10,
                    "hourlyBonusIntervalInHours", 1, "storeChipsBonusPercentage", i * 5,
                    "googleCheckoutPricePointResponse", vipPricePoint(i), "amazonCheckoutPricePointResponse", vipPricePoint(i)));
        return obj("code", 200, "loyaltyLevel", 0, "points", 0, "loyaltyLevelCompletionPercentage", 0, "minsToDowngrade", 0,
                "loyaltyLevelsDetails", levels);
    }

    private static Object popupItem(String action, String accessCode) {
        Account a = user(accessCode);
        if (a == null)
            return code(102);
        long reward = 200;
        if (action.equals("watched"))
            a.pendingVideoRewards++;
        else if (action.equals("claim")) {
            a.chips += reward * a.pendingVideoRewards;
            a.pendingVideoRewards = 0;
        }
        return obj("popupItemType", "CHIPS_DIAMONDS", "category", "LOW", "pendingClaims", a.pendingVideoRewards,
                "rewardAmount", reward, "scheduleId", 1, "expiresInMillis", HOURLY_INTERVAL_MS);
    }

    /** A plain square PNG in a colour picked by seed: the stand-in's pictures. */
    private static byte[] image(int seed, int size) {
        size = Math.max(1, Math.min(size, 512));
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ JSON helpers

    private static JsonObject code(int code) {
        return obj("code", code);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null)
                continue;
            if (v instanceof JsonElement)
                o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number)
                o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean)
                o.addProperty((String) kv[i], (Boolean) v);
            else
                o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items)
            a.add(e);
        return a;
    }

    private static List<Long> ids(String joined) {
        List<Long> list = new ArrayList<>();
        if (joined != null)
            for (String s : joined.split(","))
                if (!s.isEmpty())
                    list.add(parseLong(s));
        return list;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
