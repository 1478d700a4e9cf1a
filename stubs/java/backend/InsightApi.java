/*
 * Part of the backend stand-in (see BackendServer): analytics, engagement, the activity summary
 * and the reward points. Everything is counted from the stored conversations, ratings, users,
 * rewards, invites, posts and channels; a period ("month", "quarter", "year") is the last one,
 * three or twelve months up to now. Also the reward rules that the other groups award through
 * reward(store, regId, reason).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InsightApi extends Api {

    /** the rewarded activities in the order the reward screen lists them, and their points */
    static final String[] RULES = {"Registration", "Add_Topic", "Topic_for_Shought", "Topic_for_Shared", "Add_Certificat",
            "Profie_Pic", "Shared_for_chat", "Shought_for_chat", "Shared_for_Call", "Shought_for_Call"};
    static final int[] POINTS = {10, 5, 2, 3, 5, 5, 5, 1, 5, 1};

    InsightApi(BackendServer server) {
        super(server);
    }

    /** the points a rule gives, 0 for an unknown reason */
    static int points(String reason) {
        for (int i = 0; i < RULES.length; i++) {
            if (RULES[i].equalsIgnoreCase(reason)) {
                return POINTS[i];
            }
        }
        return 0;
    }

    /** awards the user the points of that rule */
    static ObjectNode reward(Store store, String regId, String reason) {
        ObjectNode row = store.newRow();
        row.put("regId", regId);
        row.put("points", points(reason));
        row.put("reason", reason);
        row.put("time", System.currentTimeMillis());
        return store.insert("rewards", row);
    }

    @Override
    void register() {
        on("analyticsService", new BackendServer.Handler() {
            public Object handle(Call call) {
                Long since = since(call.text("period"));
                if (since == null || user(call.text("regId")) == null) {
                    return status(since == null || call.text("regId") == null ? "400" : "404");
                }
                return analytics(since);
            }
        });
        on("EngagementService", new BackendServer.Handler() {
            public Object handle(Call call) {
                Long since = since(call.text("period"));
                ObjectNode user = user(call.text("regId"));
                if (since == null || user == null) {
                    return http(since == null || call.text("regId") == null ? 400 : 404);
                }
                return engagement(user, since);
            }
        });
        on("activitySummaryService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String qbId = call.text("userIdQB");
                ObjectNode user = qbId == null ? null : store.find("users", "userIdQB", qbId);
                if (user == null) {
                    ObjectNode reply = status(qbId == null || qbId.isEmpty() ? "400" : "404");
                    reply.put("statusMessage", "No such user");
                    return reply;
                }
                return summary(user.get("regId").asText());
            }
        });
        on("rewardPointsInfoService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId");
                ObjectNode reply = status(regId == null ? 400 : user(regId) == null ? 404 : 200);
                if (reply.get("statusCode").asInt() != 200) {
                    reply.put("message", "No such user");
                    return reply;
                }
                int[] totals = new int[RULES.length];
                for (ObjectNode r : store.where("rewards", "regId", regId)) {
                    for (int i = 0; i < RULES.length; i++) {
                        if (RULES[i].equalsIgnoreCase(r.path("reason").asText())) {
                            totals[i] += r.path("points").asInt();
                        }
                    }
                }
                reply.put("message", "success");
                ArrayNode data = reply.putArray("Data");
                for (int i = 0; i < RULES.length; i++) {
                    data.addObject().put("value", POINTS[i]).put("total", totals[i]);
                }
                return reply;
            }
        });
    }

    /** the start of the period in epoch ms, null for an unknown period */
    private static Long since(String period) {
        int months = "month".equalsIgnoreCase(period) ? 1 : "quarter".equalsIgnoreCase(period) ? 3
                : "year".equalsIgnoreCase(period) ? 12 : 0;
        if (months == 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTimeInMillis();
    }

    /** a time of a row in epoch ms (a number or numeric text), 0 when absent */
    private static long time(ObjectNode row, String key) {
        try {
            return row.hasNonNull(key) ? Long.parseLong(row.get(key).asText()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<ObjectNode> conversations(long since, String kind) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode c : store.table("conversations")) {
            if (time(c, "startTime") >= since && (kind == null || kind.equals(c.path("kind").asText()))) {
                rows.add(c);
            }
        }
        return rows;
    }

    /** reward points per regId in the period */
    private Map<String, Integer> rewards(long since) {
        Map<String, Integer> points = new HashMap<>();
        for (ObjectNode r : store.table("rewards")) {
            if (time(r, "time") >= since) {
                add(points, r.path("regId").asText(), r.path("points").asInt());
            }
        }
        return points;
    }

    private static void add(Map<String, Integer> counts, String key, int n) {
        Integer old = counts.get(key);
        counts.put(key, (old == null ? 0 : old) + n);
    }

    private static int get(Map<String, Integer> counts, String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    private Map<String, Integer> count(List<ObjectNode> rows, String key) {
        Map<String, Integer> counts = new HashMap<>();
        for (ObjectNode row : rows) {
            add(counts, row.path(key).asText(), 1);
        }
        return counts;
    }

    /** the advice givers (call receivers) of a conversation: every one of a group, else the one */
    private static List<String> givers(ObjectNode conversation) {
        List<String> givers = new ArrayList<>();
        for (JsonNode id : conversation.path("toRegIds")) {
            givers.add(id.asText());
        }
        if (givers.isEmpty() && conversation.hasNonNull("toRegId")) {
            givers.add(conversation.get("toRegId").asText());
        }
        return givers;
    }

    private static Map<String, Integer> countGivers(List<ObjectNode> rows) {
        Map<String, Integer> counts = new HashMap<>();
        for (ObjectNode row : rows) {
            for (String regId : givers(row)) {
                add(counts, regId, 1);
            }
        }
        return counts;
    }

    private int registrations(long since, String zone) {
        int n = 0;
        for (ObjectNode u : store.table("users")) {
            if (time(u, "registerDate") >= since && (zone == null || zone.equals(zone(u)))) {
                n++;
            }
        }
        return n;
    }

    /** the user's home zone (nativeZone); "zone" is only the zone he searches in and may be "GLOBAL" */
    private static String zone(ObjectNode user) {
        String nativeZone = user.path("nativeZone").asText("");
        return nativeZone.isEmpty() ? user.path("zone").asText() : nativeZone;
    }

    private String topicName(String topicId) {
        ObjectNode topic = store.find("topics", "topicId", topicId);
        return topic == null ? "" : topic.path("topicName").asText();
    }

    private ObjectNode analytics(long since) {
        ObjectNode data = store.newRow();
        data.put("registrations", String.valueOf(registrations(since, null)));
        int invites = 0;
        for (ObjectNode i : store.table("invites")) {
            invites += time(i, "time") >= since ? 1 : 0;
        }
        data.put("sentInvitations", String.valueOf(invites));
        List<ObjectNode> calls = conversations(since, "call"), chats = conversations(since, "chat");
        leader(data, "mostCallsReceived", countGivers(calls));
        leader(data, "mostCallsMade", count(calls, "fromRegId"));
        leader(data, "mostChatAdviceGiven", countGivers(chats));
        leader(data, "mostChatAdviceAsked", count(chats, "fromRegId"));
        leader(data, "mostReward", rewards(since));
        ArrayNode topics = data.putArray("mostDiscussedTopics");
        for (Map.Entry<String, Integer> e : sorted(count(conversations(since, null), "topicId"))) {
            if (topics.size() < 10 && !topicName(e.getKey()).isEmpty()) {
                topics.addObject().put("topicName", topicName(e.getKey())).put("topicCount", String.valueOf(e.getValue()));
            }
        }
        ObjectNode reply = status("200");
        reply.put("status", "success");
        reply.put("message", "success");
        reply.set("Data", data);
        return reply;
    }

    private static List<Map.Entry<String, Integer>> sorted(Map<String, Integer> counts) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        return entries;
    }

    /** the user with the highest count, under the keys prefix + Id, Name, Count, QbId, ProfilePic, abuid */
    private void leader(ObjectNode data, String prefix, Map<String, Integer> counts) {
        for (Map.Entry<String, Integer> e : sorted(counts)) {
            ObjectNode user = user(e.getKey());
            if (user != null && e.getValue() > 0) {
                data.put(prefix + "Id", user.get("regId").asText());
                data.put(prefix + "Name", user.path("name").asText());
                data.put(prefix + "Count", String.valueOf(e.getValue()));
                data.put(prefix + "QbId", user.path("userIdQB").asText());
                data.put(prefix + "ProfilePic", user.path("profileImage").asText(""));
                data.put(prefix + "abuid", user.path("abuid").asText());
                return;
            }
        }
    }

    /** the users (or zones) ordered by their points, highest first, table order on a tie */
    private static List<String> ranked(List<String> keys, final Map<String, Integer> points) {
        List<String> ranked = new ArrayList<>(keys);
        Collections.sort(ranked, new Comparator<String>() {
            public int compare(String a, String b) {
                return get(points, b) - get(points, a);
            }
        });
        return ranked;
    }

    private ObjectNode engagement(ObjectNode me, long since) {
        Map<String, Integer> points = rewards(since);
        Map<String, String> zones = new LinkedHashMap<>();
        for (ObjectNode z : store.table("zones")) {
            zones.put(z.path("shortForm").asText(), z.path("fullForm").asText());
        }
        List<String> regIds = new ArrayList<>();
        Map<String, List<String>> zoneUsers = new LinkedHashMap<>();
        Map<String, Integer> zonePoints = new HashMap<>();
        for (String zone : zones.keySet()) {
            zoneUsers.put(zone, new ArrayList<String>());
        }
        for (ObjectNode u : store.table("users")) {
            String regId = u.get("regId").asText(), zone = zone(u);
            if (!zones.containsKey(zone)) {
                zones.put(zone, zone);
                zoneUsers.put(zone, new ArrayList<String>());
            }
            regIds.add(regId);
            zoneUsers.get(zone).add(regId);
            add(zonePoints, zone, get(points, regId));
        }
        String myZone = zone(me);
        List<ObjectNode> conversations = conversations(since, null);
        ObjectNode data = store.newRow();

        ArrayNode growth = data.putArray("userGrowth");
        for (String zone : zones.keySet()) {
            int interactions = 0;
            for (ObjectNode c : conversations) {
                ObjectNode from = user(c.path("fromRegId").asText());
                interactions += from != null && zone.equals(zone(from)) ? 1 : 0;
            }
            growth.addObject().put("zoneName", zone).put("numberOfInteractions", interactions)
                    .put("numberOfRegistrations", registrations(since, zone));
        }
        data.putObject("userContributionToZone").put("userRewardPoints", get(points, me.get("regId").asText()))
                .put("userZoneRewardPoints", get(zonePoints, myZone));

        ArrayNode highest = data.putArray("highestRewardPointsInUserZone");
        for (String regId : ranked(zoneUsers.get(myZone), points)) {
            if (highest.size() < 4) {
                ObjectNode u = user(regId);
                highest.addObject().put("regId", Integer.parseInt(regId)).put("abuid", u.path("abuid").asText())
                        .put("qbid", u.path("userIdQB").asText()).put("name", u.path("name").asText())
                        .put("profileImage", u.path("profileImage").asText("")).put("rewardPoints", get(points, regId));
            }
        }
        data.putObject("appActivity").put("calls", conversations(since, "call").size())
                .put("chat", conversations(since, "chat").size())
                .put("totalRegistrations", store.table("users").size())
                .put("newlyRegistrations", registrations(since, null));

        Map<String, Integer> discussions = count(conversations, "topicId"), posts = new HashMap<>(), both = new HashMap<>();
        for (ObjectNode p : store.table("posts")) {
            ObjectNode channel = store.find("channels", "id", p.path("channelId").asText());
            long time = p.hasNonNull("time") ? time(p, "time") : time(p, "postDate");
            if (channel != null && channel.hasNonNull("topicId") && time >= since) {
                add(posts, channel.get("topicId").asText(), 1);
            }
        }
        for (Map<String, Integer> counts : java.util.Arrays.asList(discussions, posts)) {
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                add(both, e.getKey(), e.getValue());
            }
        }
        ArrayNode topics = data.putArray("mostDiscussedTopic");
        for (Map.Entry<String, Integer> e : sorted(both)) {
            if (topics.size() < 3 && !topicName(e.getKey()).isEmpty()) {
                topics.addObject().put("topicName", topicName(e.getKey()))
                        .put("noOfDiscussions", get(discussions, e.getKey())).put("noOfPosts", get(posts, e.getKey()));
            }
        }

        ArrayNode zoneBoard = data.putArray("zoneLeaderBoard");
        List<String> zoneRanking = ranked(new ArrayList<>(zones.keySet()), zonePoints);
        for (int i = 0; i < zoneRanking.size(); i++) {
            String zone = zoneRanking.get(i);
            ObjectNode entry = zoneBoard.addObject().put("ranking", i + 1).put("zoneShortForm", zone)
                    .put("zoneFullForm", zones.get(zone)).put("rewardPoints", get(zonePoints, zone));
            ArrayNode top = entry.putArray("topRewardPointUsers");
            for (String regId : ranked(zoneUsers.get(zone), points)) {
                if (top.size() < 2) {
                    ObjectNode t = top.addObject();
                    t.putObject("userName").put("name", user(regId).path("name").asText());
                    t.put("rewardPoints", get(points, regId));
                }
            }
            if (zone.equals(myZone)) {
                data.set("userZoneDetails", entry.deepCopy());
            }
        }

        ArrayNode userBoard = data.putArray("userLeaderBoard");
        List<String> userRanking = ranked(regIds, points);
        for (int i = 0; i < userRanking.size(); i++) {
            String regId = userRanking.get(i);
            ObjectNode u = user(regId);
            ObjectNode entry = userBoard.addObject().put("ranking", i + 1).put("regId", Integer.parseInt(regId))
                    .put("abuid", u.path("abuid").asText()).put("name", u.path("name").asText())
                    .put("profileImage", u.path("profileImage").asText("")).put("rewardPoints", get(points, regId));
            if (regId.equals(me.get("regId").asText())) {
                data.set("userDetails", entry.deepCopy());
            }
        }
        ObjectNode reply = store.newRow();
        reply.set("Data", data);
        return reply;
    }

    private ObjectNode summary(String regId) {
        int asked = 0, given = 0, made = 0, received = 0;
        for (ObjectNode c : store.table("conversations")) {
            boolean call = "call".equals(c.path("kind").asText());
            if (regId.equals(c.path("fromRegId").asText())) {
                made += call ? 1 : 0;
                asked += call ? 0 : 1;
            }
            if (givers(c).contains(regId)) {
                received += call ? 1 : 0;
                given += call ? 0 : 1;
            }
        }
        ObjectNode reply = status("200");
        reply.put("statusMessage", "success");
        reply.putObject("Data").put("adviceAsked", String.valueOf(asked)).put("adviceGiven", String.valueOf(given))
                .put("callsMade", String.valueOf(made)).put("callsReceived", String.valueOf(received));
        return reply;
    }
}
