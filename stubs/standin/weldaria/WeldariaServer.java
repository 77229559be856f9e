/*
 * Stand-in for the oldest generation's web server (eu.weldaria.games; the game's own server is not
 * rebuilt): a plain HTTP server on the loopback address that answers the routes under
 * /mobsocial_http/ that the screens call, in the plain-text formats they parse. It keeps its state in
 * memory: mobile-social accounts (username, password, e-mail, access code), accounts made by a Facebook
 * token, chips, experience, gold membership, avatar, friends, daily bonus, and the offline ranking by
 * device id.
 *
 * The app finds it through the system property "weldaria.url" (HttpRequester.SERVER_URL_PROPERTY), which
 * the start command sets to http://127.0.0.1:8490; start(port) / stop() for the start command and the tests.
 *
 * Routes (POST form fields or query parameters; credentials mapp_access_code or fb_access_token):
 *  mappLogin auth_type=4 username,password -> 1 (header mapp_access_code) | -1; auth_type=5
 *  username,password,email -> 1 (header) | 0 exists | -1 missing field; auth_type=6 email -> 1 | 0 unknown | -1.
 *  getUserData version -> "1|id|code|name|picture|chips|level|bonus|version flag|experience|gold|promo|promo url"
 *    | -1. The first call of a day pays the daily bonus (5000 for gold members, else 1000). The version flag
 *    is 2 below requiredVersion, 1 below recommendedVersion, else 0. The promo is 2 when onlineEnded, 1
 *    when a promotedClient is set, else 0; the promo url is promotedClient, or "-".
 *  updateUserInfo inapp_name | inapp_avatar_id | fb_name | fb_picture -> 1 | -1.
 *  getFriends -> "id,name,level,chips,experience,table id (-1),0,0,0,0|...".
 *  getRanking type=all|friends, page -> "total:N|me:1|id,name,chips,level,experience,gold,wins,losses|...".
 *  getProfile user_id -> "id|name|chips|level|experience|wins|losses|rounds|average bet|gold|friend".
 *  addFriend / removeFriend friend_id -> 1 | -1.
 *  registerOff udid,name -> offline id; getRankingOff udid,off_user_id,score,level,experience,page
 *    -> "total:N|me:1|name,chips,level,experience|...".
 *  getTables -> "id,minBuyIn,maxBuyIn,seatsPlaying,seats|..." (TABLES).
 *  picture?user_id=N, avatar?id=N -> a PNG of one colour per avatar.
 */
package standin.weldaria;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.imageio.ImageIO;

public final class WeldariaServer {
    public static final int PORT = 8490;
    public static final String URL_PROPERTY = "weldaria.url";
    public static final long START_CHIPS = 5000;
    public static final int PAGE_SIZE = 20;
    /** The lobby's tables: id, min buy-in, max buy-in, seats playing, seats. */
    public static final long[][] TABLES = {{1, 50, 500, 0, 5}, {2, 200, 2000, 0, 5}, {3, 1000, 10000, 0, 5}};
    /** Clients below these versions are asked (1) or made (2) to upgrade; null asks nothing. */
    public static volatile String recommendedVersion, requiredVersion;
    /** The page of the other client that the menu promotes (null promotes none), and whether online play has ended. */
    public static volatile String promotedClient;
    public static volatile boolean onlineEnded;

    /** One account. */
    public static final class User {
        public final long id;
        public String username, password, email, name, accessCode, fbToken;
        public long chips = START_CHIPS, experience, wins, losses, rounds, totalBet;
        public int avatar;
        public boolean gold;
        LocalDate lastBonus;
        final Set<Long> friends = new LinkedHashSet<>();

        User(long id) {
            this.id = id;
            this.avatar = (int) (id % 21);
        }

        public int level() {
            return 1 + (int) Math.floor(Math.sqrt(Math.max(0, experience) / 100.0));
        }
    }

    static final class OfflinePlayer {
        final long id;
        final String udid;
        String name;
        long score, experience;
        int level;

        OfflinePlayer(long id, String udid, String name) {
            this.id = id;
            this.udid = udid;
            this.name = name;
        }
    }

    private static final Map<Long, User> users = new HashMap<>();
    private static final List<OfflinePlayer> offlinePlayers = new ArrayList<>();
    private static long nextId = 1;
    private static HttpServer server;
    private static ExecutorService executor;

    private WeldariaServer() {
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mobsocial_http/", WeldariaServer::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Forgets every account and offline player. */
    public static synchronized void reset() {
        users.clear();
        offlinePlayers.clear();
        nextId = 1;
        recommendedVersion = requiredVersion = promotedClient = null;
        onlineEnded = false;
    }

    /** A mobile-social account, as a sign-up makes it; for the start command and the tests. */
    public static synchronized User addUser(String username, String password, String email) {
        User user = new User(nextId++);
        user.username = user.name = username;
        user.password = password;
        user.email = email;
        user.accessCode = UUID.randomUUID().toString().replace("-", "");
        users.put(user.id, user);
        return user;
    }

    public static synchronized User user(long id) {
        return users.get(id);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String route = exchange.getRequestURI().getPath().substring("/mobsocial_http/".length());
        byte[] body;
        String type = "text/plain; charset=utf-8";
        synchronized (WeldariaServer.class) {
            if (route.equals("picture") || route.equals("avatar")) {
                User user = route.equals("picture") ? users.get(number(params.get("user_id"))) : null;
                body = picture(user != null ? user.avatar : (int) number(params.get("id")));
                type = "image/png";
            } else {
                String[] header = new String[1];
                body = answer(route, params, header).getBytes(StandardCharsets.UTF_8);
                if (header[0] != null)
                    exchange.getResponseHeaders().add("mapp_access_code", header[0]);
            }
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(String route, Map<String, String> p, String[] accessCode) {
        switch (route) {
            case "mappLogin":
                return login(p, accessCode);
            case "registerOff":
                return registerOffline(p);
            case "getRankingOff":
                return offlineRanking(p);
            case "getTables":
                StringBuilder tables = new StringBuilder();
                for (long[] t : TABLES)
                    tables.append(t[0]).append(',').append(t[1]).append(',').append(t[2]).append(',').append(t[3]).append(',').append(t[4]).append('|');
                return tables.toString();
            default:
                break;
        }
        User me = credentialUser(p);
        if (me == null)
            return "-1";
        switch (route) {
            case "getUserData":
                return userData(me, p.get("version"));
            case "updateUserInfo":
                if (p.containsKey("inapp_name"))
                    me.name = p.get("inapp_name");
                if (p.containsKey("inapp_avatar_id"))
                    me.avatar = (int) number(p.get("inapp_avatar_id"));
                if (p.containsKey("fb_name") && me.fbToken != null)
                    me.name = "Facebook player " + me.id;
                if (p.containsKey("fb_picture") && me.fbToken != null)
                    me.avatar = (int) (me.id % 21);
                return "1";
            case "getFriends":
                StringBuilder friends = new StringBuilder();
                for (long id : me.friends) {
                    User f = users.get(id);
                    friends.append(f.id).append(',').append(encode(f.name)).append(',').append(f.level()).append(',').append(f.chips)
                            .append(',').append(f.experience).append(",-1,0,0,0,0|");
                }
                return friends.toString();
            case "getRanking":
                return ranking(me, "friends".equals(p.get("type")), (int) Math.max(1, number(p.get("page"))));
            case "getProfile":
                User u = users.get(number(p.get("user_id")));
                if (u == null)
                    return "-1";
                return u.id + "|" + encode(u.name) + "|" + u.chips + "|" + u.level() + "|" + u.experience + "|" + u.wins + "|" + u.losses
                        + "|" + u.rounds + "|" + (u.rounds == 0 ? 0 : u.totalBet / u.rounds) + "|" + (u.gold ? 1 : 0) + "|"
                        + (me.friends.contains(u.id) ? 1 : 0);
            case "addFriend":
            case "removeFriend":
                User friend = users.get(number(p.get("friend_id")));
                if (friend == null || friend == me)
                    return "-1";
                if (route.equals("addFriend"))
                    me.friends.add(friend.id);
                else
                    me.friends.remove(friend.id);
                return "1";
            case "getChallenges":
            case "createChallenge":
            case "acceptChallenge":
            case "rejectChallenge":
            case "joinTour":
            case "endTour":
            case "tableRound":
                return TableServer.answer(route, me, p);
            default:
                return "-1";
        }
    }

    private static String login(Map<String, String> p, String[] accessCode) {
        String username = p.getOrDefault("username", ""), password = p.getOrDefault("password", ""), email = p.getOrDefault("email", "");
        switch ((int) number(p.get("auth_type"))) {
            case 4:
                for (User u : users.values())
                    if (username.equals(u.username) && password.equals(u.password)) {
                        accessCode[0] = u.accessCode;
                        return "1";
                    }
                return "-1";
            case 5:
                if (username.isEmpty() || password.isEmpty() || email.isEmpty())
                    return "-1";
                for (User u : users.values())
                    if (username.equals(u.username) || email.equals(u.email))
                        return "0";
                accessCode[0] = addUser(username, password, email).accessCode;
                return "1";
            case 6:
                if (email.isEmpty())
                    return "-1";
                for (User u : users.values())
                    if (email.equals(u.email))
                        return "1";
                return "0";
            default:
                return "-1";
        }
    }

    /** The account of the access code, or of the Facebook token (a new token makes a new account). */
    private static User credentialUser(Map<String, String> p) {
        String code = p.get("mapp_access_code"), token = p.get("fb_access_token");
        for (User u : users.values())
            if (code != null && code.equals(u.accessCode) || token != null && token.equals(u.fbToken))
                return u;
        if (token == null || code != null)
            return null;
        User user = new User(nextId++);
        user.fbToken = token;
        user.name = "Facebook player " + user.id;
        users.put(user.id, user);
        return user;
    }

    private static String userData(User me, String version) {
        long bonus = 0;
        LocalDate today = LocalDate.now();
        if (!today.equals(me.lastBonus)) {
            me.lastBonus = today;
            bonus = me.gold ? 5000 : 1000;
            me.chips += bonus;
        }
        int versionFlag = below(version, requiredVersion) ? 2 : below(version, recommendedVersion) ? 1 : 0;
        int promo = onlineEnded ? 2 : promotedClient != null ? 1 : 0;
        return "1|" + me.id + "|" + (me.accessCode == null ? "-" : me.accessCode) + "|" + encode(me.name) + "|picture?user_id=" + me.id
                + "|" + me.chips + "|" + me.level() + "|" + bonus + "|" + versionFlag + "|" + me.experience + "|" + (me.gold ? 1 : 0)
                + "|" + promo + "|" + (promotedClient == null ? "-" : promotedClient);
    }

    private static String ranking(User me, boolean friendsOnly, int page) {
        List<User> list = new ArrayList<>();
        for (User u : users.values())
            if (!friendsOnly || u == me || me.friends.contains(u.id))
                list.add(u);
        list.sort((a, b) -> a.chips != b.chips ? Long.compare(b.chips, a.chips) : Long.compare(a.id, b.id));
        StringBuilder out = new StringBuilder("total:" + list.size() + "|me:1|");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            User u = list.get(i);
            out.append(u.id).append(',').append(u.name.replace(",", " ").replace("|", " ")).append(',').append(u.chips).append(',').append(u.level()).append(',')
                    .append(u.experience).append(',').append(u.gold ? 1 : 0).append(',').append(u.wins).append(',').append(u.losses).append('|');
        }
        return out.toString();
    }

    private static String registerOffline(Map<String, String> p) {
        String udid = p.get("udid"), name = p.get("name");
        if (udid == null || name == null || name.isEmpty())
            return "-1";
        for (OfflinePlayer o : offlinePlayers)
            if (o.udid.equals(udid)) {
                o.name = name;
                return String.valueOf(o.id);
            }
        OfflinePlayer player = new OfflinePlayer(offlinePlayers.size() + 1, udid, name);
        offlinePlayers.add(player);
        return String.valueOf(player.id);
    }

    private static String offlineRanking(Map<String, String> p) {
        for (OfflinePlayer o : offlinePlayers)
            if (o.id == number(p.get("off_user_id")) && o.udid.equals(p.get("udid"))) {
                o.score = number(p.get("score"));
                o.level = (int) number(p.get("level"));
                o.experience = number(p.get("experience"));
            }
        List<OfflinePlayer> list = new ArrayList<>(offlinePlayers);
        list.sort((a, b) -> Long.compare(b.score, a.score));
        int page = (int) Math.max(1, number(p.get("page")));
        StringBuilder out = new StringBuilder("total:" + list.size() + "|me:1|");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            OfflinePlayer o = list.get(i);
            out.append(o.name.replace(",", " ").replace("|", " ")).append(',').append(o.score).append(',').append(o.level).append(',')
                    .append(o.experience).append('|');
        }
        return out.toString();
    }

    /** Whether the version is below the limit, compared part by part ("1.9" < "1.10"). */
    static boolean below(String version, String limit) {
        if (limit == null || version == null)
            return false;
        String[] v = version.split("\\."), l = limit.split("\\.");
        for (int i = 0; i < Math.max(v.length, l.length); i++) {
            long a = i < v.length ? number(v[i]) : 0, b = i < l.length ? number(l[i]) : 0;
            if (a != b)
                return a < b;
        }
        return false;
    }

    private static byte[] picture(int avatar) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((Math.floorMod(avatar, 21)) / 21f, 0.6f, 0.9f);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty())
            return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String encode(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8);
    }
}
