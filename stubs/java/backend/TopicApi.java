/*
 * Part of the backend stand-in (see BackendServer): the handlers of one group of RestAPI paths.
 * Topics: the CMS search (topic/search2, topic/related), a user's topics (add, update, delete),
 * the expert searches, certificates (the catalogue, a user's certificates on a topic and their
 * approval by the other experts of that topic), the chat bots' topics and the favourites.
 * Status texts in the bodies: "200" done, "201" refused, "400" a field missing or wrong, "404" an
 * unknown user or id.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class TopicApi extends Api {

    private int lastCertificateId = -1;

    TopicApi(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        on("topic/search2", new BackendServer.Handler() {
            public Object handle(Call call) {
                String keyword = call.text("keyword");
                if (keyword == null) {
                    return search("failure", new ArrayList<ObjectNode>(), null);
                }
                return search("success", matching(keyword), keyword);
            }
        });
        on("topic/related", new BackendServer.Handler() {
            public Object handle(Call call) {
                String keyword = call.text("keyword");
                if (keyword == null) {
                    return search("failure", new ArrayList<ObjectNode>(), null);
                }
                return search("success", related(keyword), null);
            }
        });
        on("userTopicAddService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return addTopics(call);
            }
        });
        on("topicResumeUpdateService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId");
                ObjectNode userTopic = userTopic(regId, call.text("topicID"));
                if (userTopic == null) {
                    return reply(regId == null ? "400" : "404", "This topic is not in your profile", null);
                }
                if (call.text("updatedResume") != null) {
                    userTopic.put("shortResume", call.text("updatedResume"));
                }
                if (number(call.text("rating")) > 0) {
                    userTopic.put("selfRating", number(call.text("rating")));
                }
                addCertificates(userTopic, call.node("certificatesInputPojos"));
                return reply("200", "Topic updated", "Topic updated");
            }
        });
        on("userTopicDeleteService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId");
                ObjectNode userTopic = userTopic(regId, call.text("topicID"));
                if (userTopic == null) {
                    ObjectNode reply = reply(regId == null ? "400" : "404", "Topic not deleted", "");
                    reply.put("status", "This topic is not in your profile");
                    return reply;
                }
                for (ObjectNode c : store.where("conversations", "topicId", userTopic.path("topicId").asText())) {
                    if (!c.path("closed").asBoolean() && ChatApi.member(c, regId)) {
                        return reply("200", "Topic not deleted", "You have ongoing conversation on this topic");
                    }
                }
                for (JsonNode certificate : userTopic.path("certificates")) {
                    dropNotifications(certificate.path("userTopicCertificateId").asText());
                }
                store.table("userTopics").remove(userTopic);
                return reply("200", "Topic deleted", "Topic deleted");
            }
        });
        on("searchSMEService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return searchStaff(call.text("keyword"));
            }
        });
        on("searchTopicResultsService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return topicExperts(call.node("topicId").asInt(), call.text("regId"));
            }
        });
        on("searchGroupSMEService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return searchUsers(call.text("keyword"));
            }
        });
        on("listOfCerificatesService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String searchValue = call.text("searchValue");
                ObjectNode reply = store.newRow();
                reply.put("status", searchValue == null ? "failure" : "success");
                ArrayNode data = reply.putArray("Data");
                for (ObjectNode certificate : store.table("certificates")) {
                    String name = certificate.path("certificateName").asText();
                    if (searchValue != null && contains(name, searchValue)) {
                        data.addObject().put("certificateId", certificate.path("certificateId").asInt()).put("certificateName", name);
                    }
                }
                return reply;
            }
        });
        on("deleteCertificateService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode user = byAbuid(call.text("abuid"));
                ObjectNode userTopic = user == null ? null : userTopic(user.path("regId").asText(), call.text("topicId"));
                String certificateId = call.text("certificateId");
                if (userTopic == null || certificateId == null) {
                    return http(userTopic == null ? 404 : 400);
                }
                for (Iterator<JsonNode> it = userTopic.withArray("certificates").iterator(); it.hasNext(); ) {
                    JsonNode certificate = it.next();
                    if (certificate.path("certificateId").asText().equals(certificateId)) {
                        it.remove();
                        dropNotifications(certificate.path("userTopicCertificateId").asText());
                        ObjectNode reply = store.newRow();
                        reply.put("abuid", user.path("abuid").asText());
                        reply.put("topicId", userTopic.path("topicId").asText());
                        reply.put("certificateId", certificate.path("certificateId").asInt());
                        return reply;
                    }
                }
                return http(404);
            }
        });
        on("allCertificateNotificationsService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId");
                ObjectNode reply = store.newRow();
                reply.put("statusCode", regId == null ? 400 : user(regId) == null ? 404 : 200);
                ArrayNode data = reply.putArray("Data");
                List<ObjectNode> notes = new ArrayList<>(store.where("notifications", "regId", regId == null ? "" : regId));
                Collections.reverse(notes);
                for (ObjectNode note : notes) {
                    String id = note.path("userTopicCertificateId").asText();
                    ObjectNode userTopic = certificateHolder(id);
                    if (!"certificate".equals(note.path("type").asText()) || userTopic == null) {
                        continue;
                    }
                    JsonNode certificate = certificate(userTopic, id);
                    ObjectNode requester = user(userTopic.path("regId").asText());
                    ObjectNode item = data.addObject();
                    item.put("certificateNotificationId", note.path("id").asInt());
                    item.put("userTopicCertificateId", certificate.path("userTopicCertificateId").asInt());
                    item.put("abuid", requester == null ? "" : requester.path("abuid").asText());
                    item.put("name", requester == null ? "" : requester.path("name").asText());
                    item.put("certificateName", certificate.path("certificateName").asText());
                    item.put("topicName", userTopic.path("topicName").asText());
                    item.put("certificateStatus", certificate.path("certificateStatus").asText());
                    item.put("messageStatus", note.path("read").asBoolean() ? "read" : "unread");
                    item.put("statusDateTime", gmt(certificate.path("statusTime").asLong(note.path("time").asLong())));
                }
                return reply;
            }
        });
        on("readCertificateNotificationService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode note = store.find("notifications", "id", call.text("notificationId"));
                if (note == null || !"certificate".equals(note.path("type").asText())) {
                    return status(call.text("notificationId") == null ? "400" : "404");
                }
                note.put("read", true);
                return status("200");
            }
        });
        on("denyOrApproveCertificateService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return decide(call.text("certificateNotificationId"), call.text("userTopicCertificateId"), call.text("certificateStatus"));
            }
        });
        on("chatBotService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String accessKey = call.text("accessKey");
                ObjectNode bot = accessKey == null ? null : store.find("bots", "accessKey", accessKey);
                ObjectNode topic = bot == null ? null : store.find("topics", "topicId", bot.path("topicId").asText());
                ObjectNode reply = store.newRow();
                if (topic == null) {
                    reply.put("statusCode", accessKey == null ? 400 : 404);
                    reply.put("message", accessKey == null ? "No access key" : "No chat bot has this access key");
                    return reply;
                }
                reply.put("statusCode", 200);
                reply.put("message", "success");
                reply.putObject("Data").put("topicId", topic.path("topicId").asText()).put("topicName", topic.path("topicName").asText());
                return reply;
            }
        });
        on("addFavouritesService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return favourites(call, true);
            }
        });
        on("deleteFavouritesService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return favourites(call, false);
            }
        });
        on("favouritesListService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.query("regId");
                if (regId == null || user(regId) == null) {
                    return http(regId == null ? 400 : 404);
                }
                ObjectNode reply = store.newRow();
                ArrayNode data = reply.putArray("Data");
                for (ObjectNode favourite : store.where("favourites", "regId", regId)) {
                    ObjectNode person = byAbuid(favourite.path("abuid").asText());
                    if (person == null) {
                        person = store.find("staff", "abuid", favourite.path("abuid").asText());
                    }
                    data.addObject().put("abuid", favourite.path("abuid").asText())
                            .put("name", person == null ? "" : person.path("name").asText())
                            .put("profileImage", person == null ? "" : person.path("profileImage").asText(""));
                }
                return reply;
            }
        });
    }

    // ---- CMS search

    /**
     * a SearchResponsePayLoad: the topics, the registered users who hold them and their chat bots; with a
     * keyword (topic/search2) also the experts (users holding a topic) whose name contains it
     */
    private ObjectNode search(String status, List<ObjectNode> topics, String keyword) {
        boolean withBots = keyword != null;
        ObjectNode reply = store.newRow();
        reply.put("status", status);
        ArrayNode results = reply.putArray("results");
        ArrayNode smes = reply.putArray("resultsSMEs");
        ArrayNode bots = reply.putArray("resultsBOTs");
        Set<String> topicIds = new HashSet<>();
        for (ObjectNode topic : topics) {
            topicIds.add(topic.path("topicId").asText());
            results.addObject().put("topicId", topic.path("topicId").asInt()).put("topicName", topic.path("topicName").asText());
        }
        Set<String> listed = new HashSet<>();
        for (ObjectNode userTopic : store.table("userTopics")) {
            ObjectNode user = user(userTopic.path("regId").asText());
            if (user != null && (topicIds.contains(userTopic.path("topicId").asText())
                    || (withBots && !keyword.trim().isEmpty() && contains(user.path("name").asText(), keyword.trim())))
                    && listed.add(user.path("regId").asText())) {
                smes.addObject().put("regId", user.path("regId").asText()).put("abuid", user.path("abuid").asText())
                        .put("name", user.path("name").asText()).put("profileImage", user.path("profileImage").asText(""));
            }
        }
        for (ObjectNode bot : store.table("bots")) {
            if (withBots && topicIds.contains(bot.path("topicId").asText())) {
                bots.addObject().put("botName", bot.path("botName").asText()).put("imageUrl", bot.path("imageUrl").asText(""))
                        .put("accessKey", bot.path("accessKey").asText());
            }
        }
        return reply;
    }

    /** the stored topics whose name contains the keyword: the exact name first, then those starting with it */
    private List<ObjectNode> matching(String keyword) {
        final String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode topic : store.table("topics")) {
            if (!k.isEmpty() && contains(topic.path("topicName").asText(), k)) {
                found.add(topic);
            }
        }
        Collections.sort(found, new Comparator<ObjectNode>() {
            public int compare(ObjectNode a, ObjectNode b) {
                return rank(a) != rank(b) ? rank(a) - rank(b) : a.path("topicName").asText().compareToIgnoreCase(b.path("topicName").asText());
            }

            private int rank(ObjectNode topic) {
                String name = topic.path("topicName").asText().toLowerCase(Locale.ROOT);
                return name.equals(k) ? 0 : name.startsWith(k) ? 1 : 2;
            }
        });
        return found;
    }

    /** the other topics near the keyword: those sharing a word with it (2) or held by the experts of its topics (1) */
    private List<ObjectNode> related(String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        Set<String> words = words(k);
        Set<String> experts = new HashSet<>();
        Set<String> matched = new HashSet<>();
        for (ObjectNode topic : matching(keyword)) {
            matched.add(topic.path("topicId").asText());
        }
        for (ObjectNode userTopic : store.table("userTopics")) {
            if (matched.contains(userTopic.path("topicId").asText())) {
                experts.add(userTopic.path("regId").asText());
            }
        }
        final Map<ObjectNode, Integer> score = new LinkedHashMap<>();
        for (ObjectNode topic : store.table("topics")) {
            String name = topic.path("topicName").asText().toLowerCase(Locale.ROOT);
            if (k.isEmpty() || name.equals(k)) {
                continue;
            }
            Set<String> shared = words(name);
            shared.retainAll(words);
            int points = matched.contains(topic.path("topicId").asText()) || !shared.isEmpty() ? 2 : 0;
            for (ObjectNode userTopic : store.where("userTopics", "topicId", topic.path("topicId").asText())) {
                if (experts.contains(userTopic.path("regId").asText())) {
                    points |= 1;
                }
            }
            if (points > 0) {
                score.put(topic, points);
            }
        }
        List<ObjectNode> found = new ArrayList<>(score.keySet());
        Collections.sort(found, new Comparator<ObjectNode>() {
            public int compare(ObjectNode a, ObjectNode b) {
                return score.get(a).equals(score.get(b)) ? a.path("topicName").asText().compareToIgnoreCase(b.path("topicName").asText())
                        : score.get(b) - score.get(a);
            }
        });
        return found;
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        for (String word : text.split("[^\\p{L}\\p{N}]+")) {
            if (word.length() >= 3) {
                words.add(word);
            }
        }
        return words;
    }

    // ---- a user's topics

    /** userTopicAddService: a list of topics for the user of the staff id (abuId) each names */
    private Object addTopics(Call call) {
        int added = 0, known = 0;
        for (JsonNode item : call.body()) {
            ObjectNode user = byAbuid(call.text(item, "abuId"));
            String name = call.text(item, "topicName");
            if (user == null || name == null || name.trim().isEmpty()) {
                continue;
            }
            String regId = user.path("regId").asText();
            ObjectNode topic = topic(name.trim());
            if (userTopic(regId, topic.path("topicId").asText()) != null) {
                known++;
                continue;
            }
            ObjectNode userTopic = store.newRow();
            userTopic.put("regId", regId);
            userTopic.put("topicId", topic.path("topicId").asInt());
            userTopic.put("topicName", topic.path("topicName").asText());
            userTopic.put("shortResume", call.text(item, "shortResume") == null ? "" : call.text(item, "shortResume"));
            userTopic.put("selfRating", number(call.text(item, "rating")));
            userTopic.put("screenName", call.text(item, "sreenName") == null ? "PROFILE" : call.text(item, "sreenName"));
            userTopic.putArray("certificates");
            userTopic.put("time", System.currentTimeMillis());
            store.insert("userTopics", userTopic);
            InsightApi.reward(store, regId, "Add_Topic");
            addCertificates(userTopic, call.node(item, "certificatesInputPojos"));
            added++;
        }
        if (added > 0) {
            return reply("200", added + " topic(s) added", "Topic added");
        }
        return known > 0 ? reply("201", "This topic is already in your profile", "Topic not added")
                : reply("400", "No topic or an unknown staff id", "Topic not added");
    }

    /** the stored topic of that name (ignoring case), added to the topics when new */
    private ObjectNode topic(String name) {
        int last = 0;
        for (ObjectNode topic : store.table("topics")) {
            if (topic.path("topicName").asText().equalsIgnoreCase(name)) {
                return topic;
            }
            last = Math.max(last, topic.path("topicId").asInt());
        }
        ObjectNode topic = store.newRow();
        topic.put("topicId", last + 1);
        topic.put("topicName", name);
        return store.insert("topics", topic);
    }

    /** the userTopics row of that user and topic, or null */
    ObjectNode userTopic(String regId, String topicId) {
        for (ObjectNode userTopic : store.where("userTopics", "regId", regId == null ? "" : regId)) {
            if (userTopic.path("topicId").asText().equals(topicId)) {
                return userTopic;
            }
        }
        return null;
    }

    // ---- certificates

    /** puts the picked certificates on the user's topic as pending and asks the topic's other experts to approve them */
    private void addCertificates(ObjectNode userTopic, JsonNode picked) {
        ArrayNode certificates = userTopic.withArray("certificates");
        for (JsonNode pick : picked) {
            ObjectNode known = store.find("certificates", "certificateId", pick.path("certificateId").asText());
            String name = known != null ? known.path("certificateName").asText() : pick.path("certificateName").asText("");
            if (name.isEmpty() || certificate(userTopic, pick.path("certificateId").asText(), "certificateId") != null) {
                continue;
            }
            if (lastCertificateId < 0) {
                for (ObjectNode row : store.table("userTopics")) {
                    for (JsonNode c : row.path("certificates")) {
                        lastCertificateId = Math.max(lastCertificateId, c.path("userTopicCertificateId").asInt());
                    }
                }
            }
            long now = System.currentTimeMillis();
            ObjectNode certificate = certificates.addObject();
            certificate.put("userTopicCertificateId", Math.max(lastCertificateId, 0) + 1);
            lastCertificateId = certificate.get("userTopicCertificateId").asInt();
            certificate.put("certificateId", pick.path("certificateId").asInt());
            certificate.put("certificateName", name);
            certificate.put("certificateStatus", "pending");
            certificate.put("dateTime", gmt(now));
            certificate.put("statusTime", now);
            for (ObjectNode peer : store.where("userTopics", "topicId", userTopic.path("topicId").asText())) {
                String approver = peer.path("regId").asText();
                if (!approver.equals(userTopic.path("regId").asText()) && user(approver) != null) {
                    ObjectNode note = store.newRow();
                    note.put("regId", approver);
                    note.put("type", "certificate");
                    note.put("read", false);
                    note.put("time", now);
                    note.put("fromRegId", userTopic.path("regId").asText());
                    note.put("topicId", userTopic.path("topicId").asText());
                    note.put("userTopicCertificateId", lastCertificateId);
                    store.insert("notifications", note);
                }
            }
        }
    }

    /** an approver's answer to one certificate notification */
    private Object decide(String notificationId, String certificateId, String status) {
        if (notificationId == null || certificateId == null || status == null) {
            return reply("400", "Missing notification, certificate or status", null);
        }
        ObjectNode note = store.find("notifications", "id", notificationId);
        ObjectNode userTopic = certificateHolder(certificateId);
        if (note == null || userTopic == null || !"certificate".equals(note.path("type").asText())
                || !note.path("userTopicCertificateId").asText().equals(certificateId)) {
            return reply("404", "No such certificate request", null);
        }
        if (!status.equalsIgnoreCase("approve") && !status.equalsIgnoreCase("deny")) {
            return reply("400", "Unknown status " + status, null);
        }
        ObjectNode certificate = certificate(userTopic, certificateId);
        note.put("read", true);
        if (!"pending".equals(certificate.path("certificateStatus").asText())) {
            return reply("201", "This certificate has already been answered", null);
        }
        certificate.put("certificateStatus", status.toLowerCase(Locale.ROOT));
        certificate.put("statusTime", System.currentTimeMillis());
        certificate.put("approverRegId", note.path("regId").asText());
        if (status.equalsIgnoreCase("approve")) {
            InsightApi.reward(store, userTopic.path("regId").asText(), "Add_Certificat");
        }
        return reply("200", status.equalsIgnoreCase("approve") ? "Certificate approved" : "Certificate denied", null);
    }

    /** the userTopics row holding the certificate of that userTopicCertificateId, or null */
    private ObjectNode certificateHolder(String userTopicCertificateId) {
        for (ObjectNode userTopic : store.table("userTopics")) {
            if (certificate(userTopic, userTopicCertificateId) != null) {
                return userTopic;
            }
        }
        return null;
    }

    private static ObjectNode certificate(ObjectNode userTopic, String userTopicCertificateId) {
        return certificate(userTopic, userTopicCertificateId, "userTopicCertificateId");
    }

    private static ObjectNode certificate(ObjectNode userTopic, String id, String key) {
        for (JsonNode certificate : userTopic.path("certificates")) {
            if (certificate.path(key).asText().equals(id)) {
                return (ObjectNode) certificate;
            }
        }
        return null;
    }

    private void dropNotifications(String userTopicCertificateId) {
        for (Iterator<ObjectNode> it = store.table("notifications").iterator(); it.hasNext(); ) {
            ObjectNode note = it.next();
            if ("certificate".equals(note.path("type").asText()) && note.path("userTopicCertificateId").asText().equals(userTopicCertificateId)) {
                it.remove();
            }
        }
    }

    // ---- experts

    /** searchSMEService: the staff whose name or staff id contains the keyword; regId "0" for those not registered */
    private Object searchStaff(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return status("400");
        }
        ObjectNode reply = status("200");
        reply.put("status", "success");
        ArrayNode data = reply.putArray("Data");
        for (ObjectNode staff : store.table("staff")) {
            String abuid = staff.path("abuid").asText();
            if (contains(staff.path("name").asText(), keyword.trim()) || contains(abuid, keyword.trim())) {
                ObjectNode user = byAbuid(abuid);
                data.addObject().put("regId", user == null ? "0" : user.path("regId").asText())
                        .put("smename", staff.path("name").asText()).put("smeid", abuid)
                        .put("userIdQB", user == null ? "" : user.path("userIdQB").asText());
            }
        }
        return reply;
    }

    /** searchGroupSMEService: the registered users whose name or staff id contains the keyword (all for an empty one) */
    private Object searchUsers(String keyword) {
        if (keyword == null) {
            return status("400");
        }
        ObjectNode reply = status("200");
        ArrayNode data = reply.putArray("Data");
        for (ObjectNode user : store.table("users")) {
            if (contains(user.path("name").asText(), keyword.trim()) || contains(user.path("abuid").asText(), keyword.trim())) {
                ObjectNode item = data.addObject();
                profile(item, user, "regId", "abuid", "userIdQB", "name", "email", "phoneNumber", "profileImage", "zone", "langId",
                        "callAvailability", "chatAvailability");
                ArrayNode topics = item.putArray("topicPojos");
                for (ObjectNode userTopic : store.where("userTopics", "regId", user.path("regId").asText())) {
                    topics.addObject().put("topicId", userTopic.path("topicId").asInt());
                }
                ArrayNode languages = item.putArray("preferableLanguages");
                for (JsonNode language : user.path("userPreferableLanguages")) {
                    languages.addObject().put("langId", language.path("langId").asInt());
                }
            }
        }
        return reply;
    }

    /**
     * searchTopicResultsService: the experts of a topic (registered holders, and staff referred for it who
     * have not registered) and, for the asking user, his open chat with each and his group chats on it
     */
    private Object topicExperts(int topicId, String regId) {
        ObjectNode topic = store.find("topics", "topicId", String.valueOf(topicId));
        if (topic == null) {
            return status(topicId == 0 ? "400" : "404");
        }
        ObjectNode reply = status("200");
        reply.put("status", "success");
        ObjectNode data = reply.putObject("Data");
        ArrayNode experts = data.putArray("registrationTopicPojos");
        for (ObjectNode holder : store.where("userTopics", "topicId", String.valueOf(topicId))) {
            ObjectNode user = user(holder.path("regId").asText());
            if (user != null) {
                experts.add(expert(user, topicId, regId));
            }
        }
        Set<String> referred = new HashSet<>();
        for (ObjectNode referral : store.where("referrals", "topicId", String.valueOf(topicId))) {
            ObjectNode staff = store.find("staff", "abuid", referral.path("abuid").asText());
            if ("0".equals(referral.path("toRegId").asText()) && staff != null && byAbuid(staff.path("abuid").asText()) == null
                    && referred.add(staff.path("abuid").asText())) {
                ObjectNode item = experts.addObject();
                profile(item, staff, "abuid", "name", "email", "zone");
                item.put("regId", "0");
                item.put("fRegister", "n");
                item.put("callAvailability", "n");
                item.put("chatAvailability", "n");
                item.put("last_convId", "");
                item.put("rating", "0.0");
                item.put("ratingCount", "0");
            }
        }
        ArrayNode groups = data.putArray("conversationOutputPojos");
        for (ObjectNode c : store.where("conversations", "topicId", String.valueOf(topicId))) {
            if (regId != null && "group".equalsIgnoreCase(c.path("access").asText()) && ChatApi.member(c, regId)) {
                groups.addObject().put("convId", c.path("id").asText()).put("convTopicId", topicId)
                        .put("convTopic", topic.path("topicName").asText()).put("groupName", c.path("groupName").asText(""))
                        .put("access", "group").put("convStatus", c.path("closed").asBoolean() ? "close" : "open")
                        .put("adviceAskedId", c.path("fromRegId").asText()).put("timestamp", c.path("recentTime").asText(""));
            }
        }
        return reply;
    }

    /** one registered expert of the topic as searchTopicResultsService lists him */
    private ObjectNode expert(ObjectNode user, int topicId, String asker) {
        String regId = user.path("regId").asText();
        ObjectNode item = store.newRow();
        profile(item, user, "regId", "abuid", "countryCode", "langId", "langName", "email", "callAvailability", "userIdQB",
                "name", "profileImage", "phoneNumber", "chatAvailability", "zone");
        ObjectNode language = store.find("languages", "langId", user.path("langId").asText());
        item.put("langCode", language == null ? "" : language.path("langCode").asText());
        item.put("registerDate", user.hasNonNull("registerDate") ? gmt(user.path("registerDate").asLong()) : "");
        double[] rating = rating(regId, String.valueOf(topicId));
        item.put("rating", String.valueOf(rating[0]));
        item.put("ratingCount", String.valueOf((int) rating[1]));
        item.put("fRegister", "y");
        String last = "";
        for (ObjectNode c : store.where("conversations", "topicId", String.valueOf(topicId))) {
            if (asker != null && "chat".equals(c.path("kind").asText()) && !c.path("closed").asBoolean()
                    && !"group".equalsIgnoreCase(c.path("access").asText()) && ChatApi.member(c, asker) && ChatApi.member(c, regId)) {
                last = c.path("id").asText();
            }
        }
        item.put("last_convId", last);
        ArrayNode topics = item.putArray("topicPojos");
        for (ObjectNode userTopic : store.where("userTopics", "regId", regId)) {
            double[] r = rating(regId, userTopic.path("topicId").asText());
            boolean certified = false;
            for (JsonNode certificate : userTopic.path("certificates")) {
                certified |= "approve".equals(certificate.path("certificateStatus").asText());
            }
            topics.addObject().put("topicId", userTopic.path("topicId").asText()).put("topicName", userTopic.path("topicName").asText())
                    .put("topicRating", String.valueOf(r[0])).put("topicRatingCount", String.valueOf((int) r[1]))
                    .put("topicResume", userTopic.path("shortResume").asText("")).put("fCertificate", certified);
        }
        ArrayNode languages = item.putArray("preferableLanguages");
        for (JsonNode l : user.path("userPreferableLanguages")) {
            languages.addObject().put("langId", l.path("langId").asInt()).put("langCode", l.path("langCode").asText())
                    .put("langName", l.path("langName").asText());
        }
        return item;
    }

    /** the sum and the number of the ratings that user got on that topic */
    double[] rating(String regId, String topicId) {
        double[] sumCount = new double[2];
        for (ObjectNode r : store.where("ratings", "ratedRegId", regId)) {
            if (r.path("topicId").asText().equals(topicId)) {
                sumCount[0] += r.path("rating").asDouble();
                sumCount[1]++;
            }
        }
        return sumCount;
    }

    // ---- favourites

    /** add or delete the favourites of a list of {regId, abuId} */
    private Object favourites(Call call, boolean add) {
        int done = 0;
        for (JsonNode item : call.body()) {
            String regId = call.text(item, "regId"), abuid = call.text(item, "abuId");
            if (user(regId) == null || abuid == null || (byAbuid(abuid) == null && store.find("staff", "abuid", abuid) == null)) {
                continue;
            }
            ObjectNode favourite = null;
            for (ObjectNode f : store.where("favourites", "regId", regId)) {
                favourite = f.path("abuid").asText().equalsIgnoreCase(abuid) ? f : favourite;
            }
            if (add && favourite == null && !abuid.equalsIgnoreCase(user(regId).path("abuid").asText())) {
                ObjectNode row = store.newRow();
                row.put("regId", regId);
                row.put("abuid", abuid);
                row.put("time", System.currentTimeMillis());
                store.insert("favourites", row);
            } else if (!add && favourite != null) {
                store.table("favourites").remove(favourite);
            }
            done++;
        }
        return done == 0 ? http(call.body().size() == 0 ? 400 : 404) : reply("200", add ? "Added to favourites" : "Removed from favourites", null);
    }

    // ---- helpers

    private ObjectNode byAbuid(String abuid) {
        for (ObjectNode user : store.table("users")) {
            if (abuid != null && user.path("abuid").asText().equalsIgnoreCase(abuid.trim())) {
                return user;
            }
        }
        return null;
    }

    /** copies the keys of a user (or staff) row as text, "" where missing */
    private static void profile(ObjectNode item, ObjectNode from, String... keys) {
        for (String key : keys) {
            item.put(key, from.path(key).asText(""));
        }
    }

    /** a StatusCodeStatusDataResponsePayLoad (or a reply of statusCode and message when data is null) */
    private ObjectNode reply(String statusCode, String message, String data) {
        ObjectNode reply = status(statusCode);
        reply.put("message", message);
        if (data != null) {
            reply.put("status", statusCode.equals("200") ? "success" : "failure");
            reply.put("Data", data);
        }
        return reply;
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** the app's date format, "yyyy-MM-dd HH:mm" in GMT */
    static String gmt(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    /** the epoch ms of a "yyyy-MM-dd HH:mm" GMT text, or the fallback */
    static long gmt(String text, long fallback) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return text == null ? fallback : format.parse(text.trim()).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }
}
