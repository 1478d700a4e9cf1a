/*
 * Part of the backend stand-in (see BackendServer): referrals, notifications, the referral
 * profile and app invites. A referral (one user names a staff member as expert for a topic) is
 * kept in "referrals" and tells the referred user through a "topic" notification; his approval
 * adds the topic to his profile, and either answer tells the referrer. A referral of staff who
 * has not registered yet reaches him when he first lists his notifications. Tables: referrals,
 * notifications, invites (keys in /work/ref/BACKEND.md).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReferApi extends Api {

    ReferApi(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        on("referSMEService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return refer(call.text("regId"), call.text("abuId"), call.text("topicName"), call.text("rating"));
            }
        });
        on("referHistoryService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return history(call.text("regId"));
            }
        });
        on("denyOrApproveReferralService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return answer(call.text("refId"), call.text("status"), call.text("notificationId"));
            }
        });
        on("allNotificationsService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return notifications(call.text("regId"));
            }
        });
        on("readNotificationService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String id = call.text("notificationId");
                ObjectNode row = id == null ? null : store.find("notifications", "id", id);
                if (row == null || "certificate".equals(row.path("type").asText())) {
                    return status(id == null ? "400" : "404");
                }
                row.put("read", true);
                return status("200");
            }
        });
        on("viewReferralProfileService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return profile(call.text("referalID"), call.text("regId"));
            }
        });
        on("appInvitesService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return invite(call.text("regId"), call.text("email"));
            }
        });
    }

    private ObjectNode reply(String statusCode, String message) {
        ObjectNode reply = status(statusCode);
        reply.put("message", message);
        return reply;
    }

    private Object refer(String regId, String abuid, String topicName, String rating) {
        ObjectNode referrer = user(regId);
        ObjectNode referred = abuid == null ? null : store.find("users", "abuid", abuid);
        ObjectNode staff = abuid == null ? null : store.find("staff", "abuid", abuid);
        topicName = topicName == null ? "" : topicName.trim();
        if (referrer == null || (referred == null && staff == null) || topicName.length() < 2 || !number(rating)
                || abuid.equals(referrer.path("abuid").asText())) {
            return reply("400", "Update Failed");
        }
        ObjectNode topic = topic(topicName);
        String topicId = topic.get("topicId").asText();
        if (referred != null && hasTopic(referred.get("regId").asText(), topicId)) {
            return reply("201", "AlReady User Topic Exists");
        }
        for (ObjectNode r : store.where("referrals", "abuid", abuid)) {
            if (r.get("topicId").asText().equals(topicId) && "Pending".equals(r.path("status").asText())) {
                return reply("201", "Already Referred");
            }
        }
        ObjectNode referral = store.newRow();
        referral.put("regId", regId);
        referral.put("abuid", abuid);
        referral.put("toRegId", "0");
        referral.put("topicId", topicId);
        referral.put("topicName", topic.get("topicName").asText());
        referral.put("rating", Double.parseDouble(rating));
        referral.put("status", "Pending");
        referral.put("time", System.currentTimeMillis());
        store.insert("referrals", referral);
        if (referred != null) {
            deliver(referral, referred);
        }
        return reply("200", "Referred successfully");
    }

    private static boolean number(String text) {
        try {
            return Double.parseDouble(text) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** the stored topic of that name (ignoring case), added to the topics when new */
    private ObjectNode topic(String name) {
        int last = 0;
        for (ObjectNode t : store.table("topics")) {
            if (t.path("topicName").asText().equalsIgnoreCase(name)) {
                return t;
            }
            last = Math.max(last, t.path("topicId").asInt());
        }
        ObjectNode topic = store.newRow();
        topic.put("topicId", last + 1);
        topic.put("topicName", name);
        return store.insert("topics", topic);
    }

    private boolean hasTopic(String regId, String topicId) {
        for (ObjectNode t : store.where("userTopics", "regId", regId)) {
            if (t.path("topicId").asText().equals(topicId)) {
                return true;
            }
        }
        return false;
    }

    /** gives the referral to the registered user it names: a notification he approves or denies */
    private void deliver(ObjectNode referral, ObjectNode referred) {
        referral.put("toRegId", referred.get("regId").asText());
        ObjectNode referrer = user(referral.get("regId").asText());
        ObjectNode note = notification(referred.get("regId").asText(), "topic", referral);
        note.put("message", name(referrer) + " referred you as an expert on " + referral.get("topicName").asText());
        note.put("tagline", "Approve to add the topic to your profile");
        store.insert("notifications", note);
    }

    private ObjectNode notification(String receiver, String type, ObjectNode referral) {
        ObjectNode note = store.newRow();
        note.put("regId", receiver);
        note.put("type", type);
        note.put("read", false);
        note.put("time", System.currentTimeMillis());
        note.put("fromRegId", type.equals("topic") ? referral.get("regId").asText() : referral.get("toRegId").asText());
        note.put("topicId", referral.get("topicId").asText());
        note.put("status", referral.get("status").asText());
        note.put("referralId", referral.get("id").asText());
        return note;
    }

    private static String name(ObjectNode user) {
        return user == null ? "" : user.path("name").asText();
    }

    private Object history(String regId) {
        if (regId == null || user(regId) == null) {
            return status(regId == null ? "400" : "404");
        }
        Map<String, ObjectNode> byPerson = new LinkedHashMap<>();
        for (ObjectNode r : store.where("referrals", "regId", regId)) {
            String abuid = r.get("abuid").asText();
            ObjectNode person = byPerson.get(abuid);
            if (person == null) {
                ObjectNode referred = store.find("users", "abuid", abuid);
                ObjectNode staff = store.find("staff", "abuid", abuid);
                person = store.newRow();
                person.put("username", referred != null ? name(referred) : name(staff));
                person.put("userIdQB", referred != null ? referred.path("userIdQB").asText() : "");
                person.putArray("historyTopicPojos");
                byPerson.put(abuid, person);
            }
            String toRegId = r.get("toRegId").asText();
            double[] rating = rating(toRegId, r.get("topicId").asText());
            ObjectNode topic = ((ArrayNode) person.get("historyTopicPojos")).addObject();
            topic.put("topicname", r.get("topicName").asText());
            topic.put("topicId", r.get("topicId").asText());
            topic.put("topicCommRatingl", String.valueOf(rating[0]));
            topic.put("topicMyRating", r.get("rating").asText());
            topic.put("ratingCount", String.valueOf((int) rating[1]));
            topic.put("referalStatus", r.get("status").asText());
        }
        ObjectNode reply = status("200");
        reply.put("status", "success");
        reply.putObject("Data").putArray("historyRegisterPojos").addAll(new ArrayList<JsonNode>(byPerson.values()));
        return reply;
    }

    /** the sum and the number of the ratings that user got on that topic */
    private double[] rating(String regId, String topicId) {
        double[] sumCount = new double[2];
        for (ObjectNode r : store.where("ratings", "ratedRegId", regId)) {
            if (r.path("topicId").asText().equals(topicId)) {
                sumCount[0] += r.path("rating").asDouble();
                sumCount[1]++;
            }
        }
        return sumCount;
    }

    /** the referred user (refId) approves or denies the referral of one notification */
    private Object answer(String refId, String status, String notificationId) {
        ObjectNode note = notificationId == null ? null : store.find("notifications", "id", notificationId);
        if (status == null || notificationId == null) {
            return reply("400", "Missing status or notification");
        }
        if (note == null || !"topic".equals(note.path("type").asText())
                || (refId != null && !refId.equals(note.get("regId").asText()))) {
            return reply("404", "No such referral");
        }
        if (!status.equalsIgnoreCase("approve") && !status.equalsIgnoreCase("deny")) {
            return reply("400", "Unknown status " + status);
        }
        ObjectNode referral = store.find("referrals", "id", note.path("referralId").asText());
        if (referral == null || !"Pending".equals(referral.path("status").asText())) {
            return reply("201", "This referral has already been answered");
        }
        status = status.toLowerCase();
        referral.put("status", status);
        note.put("status", status);
        note.put("read", true);
        ObjectNode referred = user(referral.get("toRegId").asText());
        String topicId = referral.get("topicId").asText();
        if (status.equals("approve") && !hasTopic(referred.get("regId").asText(), topicId)) {
            ObjectNode topic = store.newRow();
            topic.put("regId", referred.get("regId").asText());
            topic.put("topicId", Integer.parseInt(topicId));
            topic.put("topicName", referral.get("topicName").asText());
            topic.put("shortResume", "");
            topic.put("screenName", "REFERRAL");
            topic.putArray("certificates");
            topic.put("time", System.currentTimeMillis());
            store.insert("userTopics", topic);
            InsightApi.reward(store, referred.get("regId").asText(), "Add_Topic");
        }
        ObjectNode told = notification(referral.get("regId").asText(), "referral", referral);
        told.put("message", name(referred) + (status.equals("approve") ? " approved" : " denied")
                + " your referral on " + referral.get("topicName").asText());
        told.put("tagline", status.equals("approve") ? "The topic is now in the profile" : "The topic was not added");
        store.insert("notifications", told);
        return reply("200", status.equals("approve") ? "Topic approved" : "Topic denied");
    }

    private Object notifications(String regId) {
        ObjectNode user = user(regId);
        if (user == null) {
            return status(regId == null ? "400" : "404");
        }
        for (ObjectNode r : store.where("referrals", "abuid", user.path("abuid").asText())) {
            if (r.get("toRegId").asText().equals("0")) {
                deliver(r, user);
            }
        }
        ObjectNode reply = status("200");
        reply.put("status", "success");
        ArrayNode data = reply.putArray("Data");
        for (ObjectNode n : store.where("notifications", "regId", regId)) {
            if ("certificate".equals(n.path("type").asText())) {
                continue;
            }
            ObjectNode row = data.addObject();
            row.put("notification_id", n.get("id").asText());
            row.put("notification_message", n.path("message").asText());
            row.put("msg_status", n.path("read").asBoolean() ? "read" : "unread");
            row.put("notification_type", n.path("type").asText());
            row.put("msg_timestamp", n.path("time").asText());
            row.put("msg_tagline", n.path("tagline").asText(""));
            copy(n, "status", row, "referalStatus");
            copy(n, "channelId", row, "channel_id");
            copy(n, "postId", row, "post_id");
            copy(n, "topicId", row, "topic_id");
            copy(n, "fromRegId", row, "regId");
        }
        return reply;
    }

    private static void copy(ObjectNode from, String key, ObjectNode to, String toKey) {
        if (from.hasNonNull(key)) {
            to.put(toKey, from.get(key).asText());
        }
    }

    /** the user of that staff id as the viewer (regId) sees him */
    private Object profile(String abuid, String viewer) {
        ObjectNode user = abuid == null ? null : store.find("users", "abuid", abuid);
        if (user == null) {
            return status(abuid == null ? "400" : "404");
        }
        String regId = user.get("regId").asText();
        ObjectNode data = store.newRow();
        for (String key : new String[]{"regId", "userIdQB", "name", "profileImage", "phoneNumber", "countryCode"}) {
            data.put(key, user.path(key).asText(""));
        }
        data.put("callAvailability", user.path("callAvailability").asText("N"));
        data.put("chatAvailability", user.path("chatAvailability").asText("N"));
        boolean favourite = false;
        for (ObjectNode f : store.where("favourites", "regId", viewer == null ? "" : viewer)) {
            favourite |= f.path("abuid").asText().equalsIgnoreCase(abuid);
        }
        data.put("fFavourite", favourite ? "y" : "n");
        data.put("registerDate", user.hasNonNull("registerDate")
                ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.get("registerDate").asLong())) : "");
        ArrayNode topics = data.putArray("profileTopicPojos");
        List<String> listed = new ArrayList<>();
        for (ObjectNode t : store.where("userTopics", "regId", regId)) {
            String topicId = t.path("topicId").asText();
            listed.add(topicId);
            ObjectNode topic = topic(topics, regId, topicId, t.path("topicName").asText(), viewer);
            topic.put("topicResume", t.path("shortResume").asText(""));
            ArrayNode certificates = topic.putArray("certificatesOutputPojos");
            for (JsonNode c : t.path("certificates")) {
                if (!"deny".equalsIgnoreCase(c.path("certificateStatus").asText())) {
                    ObjectNode certificate = certificates.addObject();
                    certificate.put("certificateName", c.path("certificateName").asText());
                    certificate.put("dateTime", c.has("dateTime") ? c.get("dateTime").asText()
                            : new SimpleDateFormat("yyyy-MM-dd").format(new Date(c.path("time").asLong(t.path("time").asLong()))));
                }
            }
        }
        for (ObjectNode r : store.where("referrals", "toRegId", regId)) {
            if (!listed.contains(r.get("topicId").asText())) {
                ObjectNode topic = topic(topics, regId, r.get("topicId").asText(), r.get("topicName").asText(), viewer);
                topic.put("topicResume", "");
                topic.put("referalStatus", r.get("status").asText());
                topic.putArray("certificatesOutputPojos");
            }
        }
        ObjectNode reply = status("200");
        reply.set("Data", data);
        return reply;
    }

    /** a topic entry of the profile: its ratings and the viewer's open chat with the user on it */
    private ObjectNode topic(ArrayNode topics, String regId, String topicId, String topicName, String viewer) {
        double[] rating = rating(regId, topicId);
        ObjectNode topic = topics.addObject();
        topic.put("topicId", topicId);
        topic.put("topicName", topicName);
        topic.put("topicRating", String.valueOf(rating[0]));
        topic.put("topicRatingCount", String.valueOf((int) rating[1]));
        for (ObjectNode c : store.where("conversations", "topicId", topicId)) {
            String from = c.path("fromRegId").asText(), to = c.path("toRegId").asText();
            if ("chat".equals(c.path("kind").asText()) && !c.path("closed").asBoolean()
                    && ((from.equals(viewer) && to.equals(regId)) || (from.equals(regId) && to.equals(viewer)))) {
                topic.put("convId", c.get("id").asText());
            }
        }
        return topic;
    }

    private Object invite(String regId, String email) {
        if (regId == null || user(regId) == null) {
            return http(regId == null ? 400 : 404);
        }
        if (email == null || !email.contains("@")) {
            return http(400);
        }
        ObjectNode reply;
        if (store.find("users", "email", email.trim().toLowerCase()) != null || store.find("users", "email", email.trim()) != null) {
            reply = status("201");
            reply.put("message", "This e-mail address is already registered");
            return reply;
        }
        ObjectNode row = store.newRow();
        row.put("regId", regId);
        row.put("email", email.trim());
        row.put("time", System.currentTimeMillis());
        store.insert("invites", row);
        reply = status("200");
        reply.put("status", "success");
        reply.put("message", "Invitation sent");
        return reply;
    }
}
