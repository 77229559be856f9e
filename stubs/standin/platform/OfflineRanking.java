/*
 * Stand-in for the platform's offline hall of fame (blackjack_ranking_offline), part of the
 * stand-in platform server: it keeps the registered offline players in memory. register makes a
 * player from a name (103 when another device holds that name, 102 when a field is missing);
 * hall_of_fame stores the caller's reported chips, level, experience and counts (by
 * off_general_uid) and answers one page ("batch" players from page "index") of all players,
 * most chips first. The "verify" hash is taken as it comes: the product's salt is not in the code.
 */
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OfflineRanking {

    private static final Map<Integer, JsonObject> players = new LinkedHashMap<>();
    private static final Map<Integer, String> devices = new LinkedHashMap<>();

    private OfflineRanking() {
    }

    static synchronized JsonObject route(String op, Map<String, String> q) {
        if (op.equals("register"))
            return register(q);
        if (op.equals("hall_of_fame"))
            return hallOfFame(q);
        return null;
    }

    private static JsonObject register(Map<String, String> q) {
        String name = q.get("username");
        if (name == null || name.trim().isEmpty() || q.get("udid") == null)
            return answer(102, 0, new ArrayList<>());
        for (JsonObject p : players.values())
            if (p.get("username").getAsString().equalsIgnoreCase(name.trim()) && !q.get("udid").equals(devices.get(p.get("id").getAsInt())))
                return answer(103, 0, new ArrayList<>());
        JsonObject p = new JsonObject();
        p.addProperty("id", players.size() + 1);
        p.addProperty("username", name.trim());
        update(p, q);
        players.put(p.get("id").getAsInt(), p);
        devices.put(p.get("id").getAsInt(), q.get("udid"));
        List<JsonObject> one = new ArrayList<>();
        one.add(p);
        return answer(200, players.size(), one);
    }

    private static JsonObject hallOfFame(Map<String, String> q) {
        JsonObject me = players.get((int) number(q.get("off_general_uid"), -1));
        if (me != null)
            update(me, q);
        List<JsonObject> all = new ArrayList<>(players.values());
        all.sort((a, b) -> Long.compare(b.get("chips").getAsLong(), a.get("chips").getAsLong()));
        int batch = (int) Math.max(1, number(q.get("batch"), 20));
        int from = (int) Math.max(0, (number(q.get("index"), 1) - 1) * batch);
        return answer(200, all.size(), all.subList(Math.min(from, all.size()), Math.min(from + batch, all.size())));
    }

    private static void update(JsonObject p, Map<String, String> q) {
        for (String key : new String[] { "chips", "level", "experience", "total_games", "wins", "loses", "average_bet" })
            p.addProperty(key, number(q.get(key), p.has(key) ? p.get(key).getAsLong() : 0));
    }

    private static JsonObject answer(int code, int total, List<JsonObject> page) {
        JsonArray list = new JsonArray();
        for (JsonObject p : page) {
            JsonObject profile = new JsonObject();
            profile.addProperty("code", 200);
            profile.add("statisticsOfflineResponse_9", p);
            list.add(profile);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("total_rankings", total);
        o.add("generalUserOfflineProfilesResponse", list);
        return o;
    }

    private static long number(String s, long otherwise) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
