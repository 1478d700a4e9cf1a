/*
 * Part of the backend stand-in (see BackendServer): the handlers of one group of RestAPI paths.
 * Conversations: a chat is stored when the app registers its chat dialog (insertChatIdService),
 * updated with its last message, closed and rated; a call is stored when it is rated. Ratings go
 * to the rated user's topic. Status texts in the bodies: "200" done, "201" refused, "400" a field
 * missing or wrong, "404" an unknown conversation or user.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;

class ChatApi extends Api {

    ChatApi(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        on("insertChatIdService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return insert(call);
            }
        });
        on("conversationUpdateService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode conversation = conversation(call.text("convID"));
                ObjectNode reply = store.newRow();
                if (conversation == null) {
                    return reply.put("status", "Failure");
                }
                if (call.text("recentConv") != null) {
                    conversation.put("recentConv", call.text("recentConv"));
                }
                long time = TopicApi.gmt(call.text("convTimeStamp"), -1);
                if (time >= 0) {
                    conversation.put("recentTime", TopicApi.gmt(time));
                }
                if (call.text("recentConvSender") != null) {
                    conversation.put("recentConvSender", call.text("recentConvSender"));
                }
                if (call.text("recentConvStatus") != null) {
                    conversation.put("recentConvStatus", call.text("recentConvStatus"));
                }
                return reply.put("status", "Success");
            }
        });
        on("conversationsListService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return list(call.text("registerId"));
            }
        });
        on("closeChatService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode conversation = conversation(call.text("conv_id"));
                if (conversation == null) {
                    return status(call.text("conv_id") == null ? "400" : "404");
                }
                if (conversation.path("closed").asBoolean()) {
                    return status("201").put("message", "This conversation is already closed");
                }
                long end = System.currentTimeMillis();
                try {
                    end = call.text("conv_end_time") == null ? end : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(call.text("conv_end_time")).getTime();
                } catch (ParseException e) {
                    // the time of the request stands
                }
                conversation.put("closed", true);
                conversation.put("endTime", end);
                conversation.put("msgCount", call.node("msg_count").asInt());
                return status("200").put("status", "success").put("message", "Conversation closed").put("Data", conversation.path("id").asText());
            }
        });
        on("rateCallService", new BackendServer.Handler() {
            public Object handle(Call call) {
                return rateCall(call);
            }
        });
        on("rateChatService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode conversation = conversation(call.text("convId"));
                String regId = call.text("regId");
                if (conversation == null || user(regId) == null) {
                    return status(call.text("convId") == null || regId == null ? "400" : "404");
                }
                String topicId = call.text("topicId") != null ? call.text("topicId") : conversation.path("topicId").asText();
                int rated = 0;
                for (JsonNode item : call.node("rateChatPojos")) {
                    rated += rate(conversation, regId, item.path("counterId").asText(), topicId, item.path("rating").asText(), "chat");
                }
                return status(rated > 0 ? "200" : "201");
            }
        });
        on("removeGroupMemberService", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode conversation = conversation(call.text("conv_id"));
                if (conversation == null || !"group".equalsIgnoreCase(conversation.path("access").asText())) {
                    return http(call.text("conv_id") == null ? 400 : 404);
                }
                int removed = 0;
                for (JsonNode member : call.node("removeMembers")) {
                    for (Iterator<JsonNode> it = conversation.withArray("toRegIds").iterator(); it.hasNext(); ) {
                        if (it.next().asText().equals(member.path("advice_given_id").asText())) {
                            it.remove();
                            removed++;
                        }
                    }
                }
                JsonNode first = conversation.path("toRegIds").path(0);
                conversation.put("toRegId", first.isMissingNode() ? "" : first.asText());
                return status(removed > 0 ? "200" : "201").put("status", removed > 0 ? "success" : "failure")
                        .put("message", removed + " member(s) removed").put("Data", String.valueOf(conversation.path("toRegIds").size()));
            }
        });
    }

    /** insertChatIdService: a chat (or a group chat) of the asker with the advice givers, on a topic */
    private Object insert(Call call) {
        String id = call.text("conv_id"), asker = call.text("advice_asked_id");
        ArrayNode givers = BackendServer.MAPPER.createArrayNode();
        for (JsonNode giver : call.node("adviceGivens")) {
            if (user(giver.path("advice_given_id").asText()) != null) {
                givers.add(giver.path("advice_given_id").asText());
            }
        }
        if (id == null || id.trim().isEmpty() || user(asker) == null || givers.size() == 0) {
            return status(id == null || asker == null ? "400" : "404");
        }
        ObjectNode conversation = conversation(id);
        if (conversation != null && conversation.path("closed").asBoolean()) {
            // an earlier, closed conversation on the same chat dialog keeps its row under another id
            conversation.put("id", id + "-" + store.where("conversations", "dialogId", id).size());
            conversation = null;
        }
        boolean created = conversation == null;
        if (created) {
            conversation = store.newRow();
            conversation.put("id", id);
            conversation.put("dialogId", id);
            conversation.put("kind", "chat");
            conversation.put("closed", false);
            conversation.put("recentConvSender", asker);
            conversation.put("recentConvStatus", "unread");
        }
        long start = TopicApi.gmt(call.text("conv_start_time"), System.currentTimeMillis());
        if (created) {
            conversation.put("fromRegId", asker);
            conversation.put("toRegId", givers.get(0).asText());
            conversation.set("toRegIds", givers);
        } else {
            // an open conversation registered again (members added to a group) keeps its members and gains the new ones
            for (JsonNode giver : givers) {
                if (!member(conversation, giver.asText())) {
                    conversation.withArray("toRegIds").add(giver);
                }
            }
        }
        conversation.put("topicId", call.node("topic_id").asInt());
        conversation.put("access", call.text("access") == null ? "single" : call.text("access"));
        conversation.put("groupName", call.text("groupName") == null ? "" : call.text("groupName"));
        conversation.put("recentConv", call.text("recent_conv") == null ? "" : call.text("recent_conv"));
        conversation.put("recentTime", TopicApi.gmt(start));
        if (created) {
            conversation.put("startTime", start);
            reward(asker, givers, conversation, "chat");
            store.insert("conversations", conversation);
        }
        return status("200");
    }

    /** rateCallService: the call (stored on its first rating, by its session id) and the ratings of its receivers */
    private Object rateCall(Call call) {
        String regId = call.text("regId"), session = call.text("sessionId"), topicId = call.text("topicId");
        ArrayNode receivers = BackendServer.MAPPER.createArrayNode();
        for (JsonNode item : call.node("rateCallPojos")) {
            if (user(item.path("receiverId").asText()) != null) {
                receivers.add(item.path("receiverId").asText());
            }
        }
        if (user(regId) == null || receivers.size() == 0 || topicId == null) {
            return status(regId == null || topicId == null ? "400" : "404");
        }
        ObjectNode conversation = session == null || session.equals("0") ? null : conversation(session);
        if (conversation == null || !"call".equals(conversation.path("kind").asText())) {
            long now = System.currentTimeMillis();
            conversation = store.newRow();
            conversation.put("id", session == null || session.equals("0") || conversation(session) != null
                    ? "call-" + (store.table("conversations").size() + 1) : session);
            conversation.put("dialogId", "");
            conversation.put("kind", "call");
            conversation.put("fromRegId", regId);
            conversation.put("toRegId", receivers.get(0).asText());
            conversation.set("toRegIds", receivers);
            conversation.put("topicId", (int) Math.max(0, number(topicId)));
            conversation.put("access", "single");
            conversation.put("startTime", now - 1000L * call.node("callDuration").asInt());
            conversation.put("endTime", now);
            conversation.put("duration", call.node("callDuration").asInt());
            conversation.put("closed", true);
            reward(regId, receivers, conversation, "call");
            store.insert("conversations", conversation);
        }
        int rated = 0;
        for (JsonNode item : call.node("rateCallPojos")) {
            rated += rate(conversation, regId, item.path("receiverId").asText(), topicId, item.path("rating").asText(), "call");
        }
        return status(rated > 0 ? "200" : "201");
    }

    /** stores one rating (1 to 5) of a member of the conversation by another; 1 when stored */
    private int rate(ObjectNode conversation, String regId, String ratedRegId, String topicId, String rating, String kind) {
        double value = number(rating);
        if (value < 1 || value > 5 || user(ratedRegId) == null || ratedRegId.equals(regId)
                || !member(conversation, regId) || !member(conversation, ratedRegId)) {
            return 0;
        }
        for (ObjectNode r : store.where("ratings", "convId", conversation.path("id").asText())) {
            if (r.path("regId").asText().equals(regId) && r.path("ratedRegId").asText().equals(ratedRegId)) {
                return 0;
            }
        }
        ObjectNode row = store.newRow();
        row.put("convId", conversation.path("id").asText());
        row.put("regId", regId);
        row.put("ratedRegId", ratedRegId);
        row.put("topicId", topicId);
        row.put("rating", value);
        row.put("kind", kind);
        row.put("time", System.currentTimeMillis());
        store.insert("ratings", row);
        return 1;
    }

    /** the reward rules of a new chat or call: the asker sought, the givers shared, and each user's first one on the topic */
    private void reward(String asker, ArrayNode givers, ObjectNode conversation, String kind) {
        String topicId = conversation.path("topicId").asText();
        boolean first = true;
        for (ObjectNode c : store.where("conversations", "fromRegId", asker)) {
            first &= !c.path("topicId").asText().equals(topicId);
        }
        InsightApi.reward(store, asker, kind.equals("call") ? "Shought_for_Call" : "Shought_for_chat");
        if (first) {
            InsightApi.reward(store, asker, "Topic_for_Shought");
        }
        for (JsonNode giver : givers) {
            first = true;
            for (ObjectNode c : store.where("conversations", "topicId", topicId)) {
                first &= !(member(c, giver.asText()) && !c.path("fromRegId").asText().equals(giver.asText()));
            }
            InsightApi.reward(store, giver.asText(), kind.equals("call") ? "Shared_for_Call" : "Shared_for_chat");
            if (first) {
                InsightApi.reward(store, giver.asText(), "Topic_for_Shared");
            }
        }
    }

    /** conversationsListService: the user's chats, each with its asker and advice givers */
    private Object list(String regId) {
        if (regId == null || user(regId) == null) {
            return status(regId == null ? "400" : "404");
        }
        ObjectNode reply = status("200");
        reply.put("status", "success");
        ArrayNode data = reply.putArray("Data");
        for (ObjectNode c : store.table("conversations")) {
            if (!"chat".equals(c.path("kind").asText()) || !member(c, regId)) {
                continue;
            }
            ObjectNode asker = user(c.path("fromRegId").asText());
            ObjectNode topic = store.find("topics", "topicId", c.path("topicId").asText());
            ObjectNode item = data.addObject();
            item.put("convId", c.path("id").asText());
            for (String key : new String[]{"userIdQB", "email", "name", "profileImage", "countryCode", "phoneNumber",
                    "callAvailability", "chatAvailability", "abuid"}) {
                item.put(key, asker.path(key).asText(""));
            }
            item.put("convTopic", topic == null ? "" : topic.path("topicName").asText());
            item.put("convTopicId", c.path("topicId").asText());
            item.put("groupName", c.path("groupName").asText(""));
            item.put("recentCovMsg", c.path("recentConv").asText(""));
            item.put("timestamp", c.path("recentTime").asText(TopicApi.gmt(c.path("startTime").asLong())));
            item.put("convStatus", c.path("closed").asBoolean() ? "close" : "open");
            item.put("adviceAskedId", c.path("fromRegId").asText());
            item.put("recentConvStatus", c.path("recentConvStatus").asText("unread"));
            item.put("recentConvSender", c.path("recentConvSender").asText(c.path("fromRegId").asText()));
            item.put("access", c.path("access").asText("single"));
            ArrayNode givers = item.putArray("adviceGivens");
            for (JsonNode id : c.path("toRegIds")) {
                ObjectNode giver = user(id.asText());
                if (giver == null) {
                    continue;
                }
                ObjectNode g = givers.addObject();
                g.put("advice_given_id", id.asText());
                for (String key : new String[]{"phoneNumber", "countryCode", "email", "name", "userIdQB", "callAvailability",
                        "chatAvailability", "abuid"}) {
                    g.put(key, giver.path(key).asText(""));
                }
                g.put("profileImg", giver.path("profileImage").asText(""));
                boolean holds = false;
                for (ObjectNode t : store.where("userTopics", "regId", id.asText())) {
                    holds |= t.path("topicId").asText().equals(c.path("topicId").asText());
                }
                g.put("fTopic", holds ? "y" : "n");
            }
        }
        return reply;
    }

    /** the conversation of that id (the app's chat dialog id, or a call's session id), or null */
    private ObjectNode conversation(String id) {
        return id == null ? null : store.find("conversations", "id", id);
    }

    /** whether the user asked in the conversation or is one of its advice givers */
    static boolean member(ObjectNode conversation, String regId) {
        if (regId == null) {
            return false;
        }
        boolean member = regId.equals(conversation.path("fromRegId").asText()) || regId.equals(conversation.path("toRegId").asText());
        for (JsonNode id : conversation.path("toRegIds")) {
            member |= regId.equals(id.asText());
        }
        return member;
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
