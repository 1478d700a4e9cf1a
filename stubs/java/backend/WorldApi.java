/*
 * Part of the backend stand-in (see BackendServer): the handlers of the "world" paths: channels
 * (public or private, with an admin, an image and a topic), follows (a private channel's follow
 * waits for the admin, who gets a "follow channel" notification), posts with attachments and
 * tags, comments, acknowledgements, the feeds, channel details, post details and post search.
 * Tables: channels, follows, posts, comments, acknowledgements (keys in BACKEND.md, "Added").
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.apache.commons.lang3.StringEscapeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WorldApi extends Api {

    /** the channel keys that each response class reads in a post's "postChannel" */
    private static final List<String> FEED_CHANNEL = Arrays.asList("channelId", "channelName", "channelImage",
            "channelAdminApprove", "channelUserId");
    private static final List<String> DETAILS_CHANNEL = Arrays.asList("channelUserId", "channelId", "channelName",
            "channelType", "channelImage", "channelFollow", "channelDesc", "channelFollowCount");
    private static final List<String> POST_CHANNEL = Arrays.asList("channelId", "channelName", "channelType",
            "channelImage", "channelFollow", "channelFollowCount", "channelUserId");
    private static final List<String> SEARCH_CHANNEL = Arrays.asList("channelId", "channelName", "channelType",
            "channelImage", "channelFollow", "channelFollowCount", "adminApprove", "channelUserId");
    private static final List<String> CHANNEL_INFO = Arrays.asList("channelId", "channelName", "channelType",
            "channelImage", "channelAdminApprove", "channelFollow", "channelDesc", "channelFollowCount");
    private static final List<String> LIST_CHANNEL = Arrays.asList("channelName", "channelType", "channelImage",
            "channelFollow", "channelFollowersCount");

    private static final Pattern HASHTAG = Pattern.compile("#([a-zA-Z0-9]+)");

    WorldApi(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        on("createChannel", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId"), name = trim(call.text("channelName"));
                String type = channelType(call.text("channelType"));
                if (user(regId) == null) {
                    return fail(404, "message", "Unknown user");
                }
                if (name.isEmpty() || type == null) {
                    return fail(400, "message", name.isEmpty() ? "Please enter the channel name" : "Please choose Public or Private");
                }
                if (channelNamed(name, null) != null) {
                    return fail(409, "message", "A channel named " + name + " already exists");
                }
                String topicId = call.text("topicId") == null ? "0" : call.text("topicId");
                ObjectNode topic = store.find("topics", "topicId", topicId);
                ObjectNode channel = store.newRow();
                channel.put("channelName", name);
                channel.put("channelDesc", trim(call.text("channelDescription")));
                channel.put("channelType", type);
                channel.put("channelImage", call.text("imageUrl") == null ? "" : call.text("imageUrl"));
                channel.put("topicId", topic == null ? "0" : topicId);
                channel.put("topicName", topic == null ? "" : topic.path("topicName").asText());
                channel.put("regId", regId);
                channel.put("time", System.currentTimeMillis());
                store.insert("channels", channel);
                return done("message", "Channel created");
            }
        });
        on("updateChannel", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode channel = channel(call.text("channelId"));
                String name = trim(call.text("channelName"));
                String type = channelType(call.text("channelType"));
                if (channel == null) {
                    return fail(404, "message", "Channel not found");
                }
                if (!channel.path("regId").asText().equals(call.text("regId"))) {
                    return fail(403, "message", "Only the channel's admin can change it");
                }
                if (name.isEmpty()) {
                    return fail(400, "message", "Please enter the channel name");
                }
                if (channelNamed(name, channel) != null) {
                    return fail(409, "message", "A channel named " + name + " already exists");
                }
                channel.put("channelName", name);
                channel.put("channelDesc", trim(call.text("channelDescription")));
                if (call.text("imageUrl") != null) {
                    channel.put("channelImage", call.text("imageUrl"));
                }
                if (type != null) {
                    channel.put("channelType", type);
                    if (type.equals("Public")) {
                        // a channel made public has no one waiting for approval any more
                        for (ObjectNode follow : store.where("follows", "channelId", channel.path("id").asText())) {
                            if (!follow.path("accepted").asBoolean()) {
                                follow.put("accepted", true);
                                answerRequest(channel, follow.path("regId").asText(), "approve");
                            }
                        }
                    }
                }
                return done("message", "Channel updated");
            }
        });
        on("userChannelService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId");
                if (user(regId) == null) {
                    return http(regId == null ? 400 : 404);
                }
                ObjectNode data = store.newRow();
                ArrayNode mine = data.putArray("userChannelList"), explore = data.putArray("exploreChannelList");
                for (ObjectNode channel : store.table("channels")) {
                    ObjectNode item = channelJson(channel, regId);
                    item.retain(LIST_CHANNEL);
                    if (member(channel, regId)) {
                        item.put("id", channel.path("id").asText());
                        item.putObject("admin").put("regid", channel.path("regId").asText());
                        mine.add(item);
                    } else {
                        item.put("id", channel.path("id").asInt());
                        explore.add(item);
                    }
                }
                ObjectNode reply = store.newRow();
                reply.set("Data", data);
                return reply;
            }
        });
        on("channelDetails", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId");
                ObjectNode channel = channel(call.text("channelId"));
                if (user(regId) == null || channel == null) {
                    return fail(404, "status", channel == null ? "Channel not found" : "Unknown user");
                }
                ObjectNode info = channelJson(channel, regId);
                info.retain(CHANNEL_INFO);
                info.set("userDetails", userJson(channel.path("regId").asText(), true));
                ObjectNode data = store.newRow();
                data.set("channelInfo", info);
                ArrayNode posts = data.putArray("channelDetails");
                if (visible(channel, regId)) {
                    for (ObjectNode post : page(newestFirst(store.where("posts", "channelId", channel.path("id").asText())),
                            call.text("startingFrom"), call.text("pageSize"))) {
                        posts.add(postJson(post, regId, DETAILS_CHANNEL));
                    }
                }
                ObjectNode reply = done(null, null);
                reply.set("Data", data);
                return reply;
            }
        });
        on("followChannel", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId"), follow = call.text("follow");
                ObjectNode channel = channel(call.text("channelId"));
                ObjectNode user = user(regId);
                if (user == null || channel == null) {
                    return fail(404, null, null);
                }
                if (channel.path("regId").asText().equals(regId) || !("Y".equalsIgnoreCase(follow) || "N".equalsIgnoreCase(follow))) {
                    return fail(400, null, null);
                }
                ObjectNode row = follow(channel, regId);
                String answer;
                if ("N".equalsIgnoreCase(follow)) {
                    if (row != null) {
                        store.table("follows").remove(row);
                        if (!row.path("accepted").asBoolean()) {
                            // a withdrawn request leaves nothing for the admin to answer
                            store.table("notifications").removeAll(pendingRequests(channel, regId));
                        }
                    }
                    answer = "Unfollowed";
                } else if (row != null) {
                    answer = row.path("accepted").asBoolean() ? "Following" : "Approval pending";
                } else {
                    row = store.newRow();
                    row.put("channelId", channel.path("id").asText());
                    row.put("regId", regId);
                    row.put("accepted", channel.path("channelType").asText().equalsIgnoreCase("Public"));
                    row.put("time", System.currentTimeMillis());
                    store.insert("follows", row);
                    if (row.path("accepted").asBoolean()) {
                        answer = "Following";
                    } else {
                        tell(channel.path("regId").asText(), "follow channel", regId, channel, "0",
                                user.path("name").asText() + " asks to follow your channel " + channel.path("channelName").asText());
                        answer = "Approval pending";
                    }
                }
                ObjectNode reply = done(null, null);
                reply.put("Data", answer);
                return reply;
            }
        });
        on("updateFollowStatus", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId"), follow = call.text("follow");
                ObjectNode channel = channel(call.text("channelId"));
                ObjectNode row = channel == null ? null : follow(channel, regId);
                if (row == null) {
                    return fail(404, null, null);
                }
                String answer;
                if ("Y".equalsIgnoreCase(follow)) {
                    row.put("accepted", true);
                    answerRequest(channel, regId, "approve");
                    answer = "Approved";
                } else if ("N".equalsIgnoreCase(follow)) {
                    store.table("follows").remove(row);
                    answerRequest(channel, regId, "deny");
                    answer = "Removed";
                } else {
                    return fail(400, null, null);
                }
                ObjectNode reply = done(null, null);
                reply.put("Data", answer);
                return reply;
            }
        });
        on("followersListService", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId");
                ObjectNode channel = channel(call.text("channelId"));
                if (channel == null || user(regId) == null) {
                    return fail(404, null, null);
                }
                boolean admin = channel.path("regId").asText().equals(regId);
                ObjectNode reply = done(null, null);
                ArrayNode data = reply.putArray("Data");
                for (ObjectNode follow : store.where("follows", "channelId", channel.path("id").asText())) {
                    if (admin || follow.path("accepted").asBoolean()) {
                        ObjectNode item = data.addObject();
                        item.set("userDetails", userJson(follow.path("regId").asText(), false));
                        item.put("followdate", follow.path("time").asText());
                        item.put("adminAccept", follow.path("accepted").asBoolean() ? "Y" : "N");
                    }
                }
                return reply;
            }
        });
        on("feedUser", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId"), type = call.text("type");
                if (user(regId) == null) {
                    return fail(404, "status", "Unknown user");
                }
                if (!Arrays.asList("explore", "following", "acknowledge", "my posts").contains(String.valueOf(type).toLowerCase(Locale.US))) {
                    return fail(400, "status", "Unknown feed type");
                }
                List<ObjectNode> posts = new ArrayList<>();
                for (ObjectNode post : store.table("posts")) {
                    ObjectNode channel = channel(post.path("channelId").asText());
                    boolean mine = post.path("regId").asText().equals(regId);
                    if ("Explore".equalsIgnoreCase(type) ? visible(channel, regId)
                            : "following".equalsIgnoreCase(type) ? member(channel, regId)
                            : "Acknowledge".equalsIgnoreCase(type) ? member(channel, regId) && !mine && post.path("acknowledge").asText().equals("Y")
                            : "my posts".equalsIgnoreCase(type) && mine) {
                        posts.add(post);
                    }
                }
                ObjectNode reply = done(null, null);
                ArrayNode data = reply.putArray("Data");
                for (ObjectNode post : page(newestFirst(posts), call.text("startingFrom"), call.text("pageSize"))) {
                    data.add(postJson(post, regId, FEED_CHANNEL));
                }
                return reply;
            }
        });
        on("newPost", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId");
                ObjectNode channel = channel(call.text("channelId"));
                ObjectNode user = user(regId);
                String title = call.text("title") == null ? "" : call.text("title");
                JsonNode attachments = call.node("attachments");
                if (user == null || channel == null) {
                    return http(404);
                }
                if (!member(channel, regId)) {
                    return http(403);
                }
                if (title.trim().isEmpty() && attachments.size() == 0) {
                    return http(400);
                }
                ObjectNode post = store.newRow();
                post.put("channelId", channel.path("id").asText());
                post.put("regId", regId);
                post.put("title", title);
                post.put("acknowledge", "Y".equalsIgnoreCase(call.text("acknowledge")) ? "Y" : "N");
                post.put("time", time(call.text("postDate")));
                ArrayNode stored = post.putArray("attachments");
                for (JsonNode attachment : attachments) {
                    ObjectNode item = stored.addObject();
                    item.put("attachmentId", stored.size());
                    item.put("attachmenturl", attachment.path("attachmentURL").asText());
                    item.put("thumbnailurl", attachment.path("thumbnailUrl").asText());
                    item.put("attachmetTitle", attachment.path("title").asText());
                    item.put("attchmentType", attachment.path("type").asText());
                }
                post.set("tags", tags(title, call.node("tags")));
                post.putArray("viewers");
                store.insert("posts", post);
                String text = user.path("name").asText() + " posted in " + channel.path("channelName").asText();
                for (String member : members(channel)) {
                    if (!member.equals(regId)) {
                        tell(member, "post", regId, channel, post.path("id").asText(), text);
                    }
                }
                return store.newRow();
            }
        });
        on("updatePost", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode post = store.find("posts", "id", String.valueOf(call.text("postId")));
                String title = call.text("postTitle");
                if (post == null) {
                    return http(404);
                }
                if (!post.path("regId").asText().equals(call.text("regId"))) {
                    return http(403);
                }
                if (title == null || (title.trim().isEmpty() && post.path("attachments").size() == 0)) {
                    return http(400);
                }
                post.put("title", title);
                post.set("tags", tags(title, null));
                return store.newRow();
            }
        });
        on("deletePost", new BackendServer.Handler() {
            public Object handle(Call call) {
                String postId = String.valueOf(call.text("postId")), regId = call.text("regId");
                ObjectNode post = store.find("posts", "id", postId);
                if (post == null) {
                    return fail(404, null, null);
                }
                ObjectNode channel = channel(post.path("channelId").asText());
                String channelId = call.text("channelId");
                if (channelId != null && !channelId.equals(post.path("channelId").asText())) {
                    return fail(400, null, null);
                }
                if (!post.path("regId").asText().equals(regId) && !channel.path("regId").asText().equals(regId)) {
                    return fail(403, null, null);
                }
                store.table("posts").remove(post);
                store.table("comments").removeAll(store.where("comments", "postId", postId));
                store.table("acknowledgements").removeAll(store.where("acknowledgements", "postId", postId));
                store.table("notifications").removeAll(store.where("notifications", "postId", postId));
                return done(null, null);
            }
        });
        on("postDetails", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId");
                ObjectNode post = store.find("posts", "id", String.valueOf(call.text("postId")));
                if (post == null || user(regId) == null) {
                    return fail(404, "status", post == null ? "Post not found" : "Unknown user");
                }
                if (!visible(channel(post.path("channelId").asText()), regId)) {
                    return fail(403, "status", "This post is for the channel's followers");
                }
                if (!post.path("regId").asText().equals(regId) && !contains(post.path("viewers"), regId)) {
                    ((ArrayNode) post.path("viewers")).add(regId);
                }
                ObjectNode data = store.newRow();
                data.set("postdetails", postJson(post, regId, POST_CHANNEL));
                ArrayNode comments = data.putArray("postCommentDetails");
                // the oldest comment first: the app scrolls to the last one
                List<ObjectNode> rows = newestFirst(store.where("comments", "postId", post.path("id").asText()));
                Collections.reverse(rows);
                for (ObjectNode comment : rows) {
                    ObjectNode item = comments.addObject();
                    item.put("commentId", comment.path("id").asText());
                    item.put("commentTitle", comment.path("text").asText());
                    item.put("commentTime", comment.path("time").asText());
                    item.set("commentUser", userJson(comment.path("regId").asText(), true));
                }
                ObjectNode reply = done(null, null);
                reply.set("Data", data);
                return reply;
            }
        });
        on("postComment", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId"), text = call.text("commenttxt");
                ObjectNode post = store.find("posts", "id", String.valueOf(call.text("postId")));
                ObjectNode user = user(regId);
                if (post == null || user == null) {
                    return fail(404, "message", post == null ? "This post no longer exists" : "Unknown user");
                }
                ObjectNode channel = channel(post.path("channelId").asText());
                if (!visible(channel, regId)) {
                    return fail(403, "message", "Only the channel's followers can reply");
                }
                if (text == null || text.isEmpty()) {
                    return fail(400, "message", "Please enter a reply");
                }
                ObjectNode comment = store.newRow();
                comment.put("postId", post.path("id").asText());
                comment.put("regId", regId);
                comment.put("text", text);
                comment.put("time", time(call.text("time")));
                store.insert("comments", comment);
                if (!post.path("regId").asText().equals(regId)) {
                    tell(post.path("regId").asText(), "comment post", regId, channel, post.path("id").asText(),
                            user.path("name").asText() + " replied to your post in " + channel.path("channelName").asText());
                }
                return done("message", "Reply posted");
            }
        });
        on("deleteComment", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode comment = store.find("comments", "id", String.valueOf(call.text("commentId")));
                if (comment == null || !comment.path("postId").asText().equals(call.text("postId"))) {
                    return fail(404, null, null);
                }
                store.table("comments").remove(comment);
                return done(null, null);
            }
        });
        on("postAcknowledge", new BackendServer.Handler() {
            public Object handle(Call call) {
                String regId = call.text("regId");
                ObjectNode post = store.find("posts", "id", String.valueOf(call.text("postId")));
                if (post == null || user(regId) == null) {
                    return fail(404, null, null);
                }
                if (!post.path("acknowledge").asText().equals("Y") || post.path("regId").asText().equals(regId)
                        || !visible(channel(post.path("channelId").asText()), regId)) {
                    return fail(400, null, null);
                }
                if (acknowledgement(post, regId) == null) {
                    ObjectNode ack = store.newRow();
                    ack.put("postId", post.path("id").asText());
                    ack.put("regId", regId);
                    ack.put("time", System.currentTimeMillis());
                    store.insert("acknowledgements", ack);
                }
                return done(null, null);
            }
        });
        on("acknowledgeUserDetails", new BackendServer.Handler() {
            public Object handle(Call call) {
                ObjectNode post = store.find("posts", "id", String.valueOf(call.text("postId")));
                if (post == null) {
                    return fail(404, null, null);
                }
                ObjectNode reply = done(null, null);
                ArrayNode users = reply.putObject("Data").putArray("userDetails");
                if ("N".equalsIgnoreCase(call.text("acknowledge"))) {
                    // the followers who have not acknowledged yet
                    for (String member : members(channel(post.path("channelId").asText()))) {
                        if (!member.equals(post.path("regId").asText()) && acknowledgement(post, member) == null) {
                            users.add(userJson(member, false).without("regid"));
                        }
                    }
                } else {
                    for (ObjectNode ack : store.where("acknowledgements", "postId", post.path("id").asText())) {
                        ObjectNode item = userJson(ack.path("regId").asText(), false).without("regid");
                        item.put("acknowledgeTime", ack.path("time").asText());
                        users.add(item);
                    }
                }
                return reply;
            }
        });
        on("searchPost", new BackendServer.Handler() {
            public Object handle(Call call) {
                String text = trim(call.text("searchText")).toLowerCase(Locale.US);
                if (text.startsWith("#")) {
                    text = text.substring(1);
                }
                if (text.isEmpty()) {
                    return fail(400, "status", "Please enter a search text");
                }
                ObjectNode reply = done(null, null);
                ArrayNode data = reply.putArray("Data");
                // the request names no user, so only the posts of public channels are searched;
                // the oldest match comes first (the app reverses the list)
                List<ObjectNode> posts = newestFirst(store.table("posts"));
                Collections.reverse(posts);
                for (ObjectNode post : posts) {
                    boolean match = StringEscapeUtils.unescapeJava(post.path("title").asText()).toLowerCase(Locale.US).contains(text);
                    for (JsonNode tag : post.path("tags")) {
                        match |= tag.asText().equalsIgnoreCase(text);
                    }
                    if (match && visible(channel(post.path("channelId").asText()), null)) {
                        data.add(postJson(post, null, SEARCH_CHANNEL));
                    }
                }
                return reply;
            }
        });
    }

    /** a reply with statusCode 200 and, when key is given, a text under it ("message" or "status") */
    private ObjectNode done(String key, String text) {
        ObjectNode reply = status(200);
        if (key != null) {
            reply.put(key, text);
        }
        return reply;
    }

    /** a reply with an error statusCode (the app checks for 200) and, when key is given, a text */
    private ObjectNode fail(int code, String key, String text) {
        ObjectNode reply = status(code);
        if (key != null) {
            reply.put(key, text);
        }
        return reply;
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    /** "Public" or "Private" as the app shows them, null for anything else */
    private static String channelType(String type) {
        return "public".equalsIgnoreCase(trim(type)) ? "Public" : "private".equalsIgnoreCase(trim(type)) ? "Private" : null;
    }

    /** epoch ms of the app's "yyyy-MM-dd HH:mm" GMT time, now when it is missing or unreadable */
    private static long time(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return text == null ? System.currentTimeMillis() : format.parse(text).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /** the hashtags of the (escaped) title and any text tags the request names, without '#' */
    private ArrayNode tags(String title, JsonNode given) {
        ArrayNode tags = BackendServer.MAPPER.createArrayNode();
        Matcher matcher = HASHTAG.matcher(StringEscapeUtils.unescapeJava(title));
        while (matcher.find()) {
            if (!contains(tags, matcher.group(1))) {
                tags.add(matcher.group(1));
            }
        }
        if (given != null) {
            for (JsonNode tag : given) {
                if (tag.isTextual() && !tag.asText().isEmpty() && !contains(tags, tag.asText().replace("#", ""))) {
                    tags.add(tag.asText().replace("#", ""));
                }
            }
        }
        return tags;
    }

    private static boolean contains(JsonNode array, String text) {
        for (JsonNode item : array) {
            if (item.asText().equals(text)) {
                return true;
            }
        }
        return false;
    }

    private ObjectNode channel(String id) {
        return id == null ? null : store.find("channels", "id", id);
    }

    /** another channel (not except) of that name, ignoring case */
    private ObjectNode channelNamed(String name, ObjectNode except) {
        for (ObjectNode channel : store.table("channels")) {
            if (channel != except && channel.path("channelName").asText().equalsIgnoreCase(name)) {
                return channel;
            }
        }
        return null;
    }

    /** the follow (approved or waiting) of that user, or null */
    private ObjectNode follow(ObjectNode channel, String regId) {
        for (ObjectNode follow : store.where("follows", "channelId", channel.path("id").asText())) {
            if (follow.path("regId").asText().equals(regId)) {
                return follow;
            }
        }
        return null;
    }

    /** the admin or an approved follower */
    private boolean member(ObjectNode channel, String regId) {
        ObjectNode follow = follow(channel, regId);
        return channel.path("regId").asText().equals(regId) || follow != null && follow.path("accepted").asBoolean();
    }

    /** whether that user (null: anyone) may read the channel's posts */
    private boolean visible(ObjectNode channel, String regId) {
        return channel.path("channelType").asText().equals("Public") || regId != null && member(channel, regId);
    }

    /** the admin and the approved followers */
    private List<String> members(ObjectNode channel) {
        List<String> members = new ArrayList<>();
        members.add(channel.path("regId").asText());
        for (ObjectNode follow : store.where("follows", "channelId", channel.path("id").asText())) {
            if (follow.path("accepted").asBoolean()) {
                members.add(follow.path("regId").asText());
            }
        }
        return members;
    }

    private int followers(ObjectNode channel) {
        return members(channel).size() - 1;
    }

    private ObjectNode acknowledgement(ObjectNode post, String regId) {
        for (ObjectNode ack : store.where("acknowledgements", "postId", post.path("id").asText())) {
            if (ack.path("regId").asText().equals(regId)) {
                return ack;
            }
        }
        return null;
    }

    /** a user as the world replies show one: regid, name, profileimage (and abuid, qbid when full) */
    private ObjectNode userJson(String regId, boolean full) {
        ObjectNode user = user(regId);
        ObjectNode json = store.newRow();
        json.put("regid", regId);
        json.put("name", user == null ? "" : user.path("name").asText());
        json.put("profileimage", user == null ? "" : user.path("profileImage").asText());
        if (full) {
            json.put("abuid", user == null ? "" : user.path("abuid").asText());
            json.put("qbid", user == null ? "" : user.path("userIdQB").asText());
        }
        return json;
    }

    /** every channel key any reply uses, as seen by that user (null: nobody in particular) */
    private ObjectNode channelJson(ObjectNode channel, String regId) {
        ObjectNode follow = regId == null ? null : follow(channel, regId);
        boolean admin = channel.path("regId").asText().equals(regId);
        String approved = admin || follow != null && follow.path("accepted").asBoolean() ? "Y" : "N";
        ObjectNode json = store.newRow();
        json.put("channelId", channel.path("id").asText());
        json.put("channelName", channel.path("channelName").asText());
        json.put("channelType", channel.path("channelType").asText());
        json.put("channelImage", channel.path("channelImage").asText());
        json.put("channelDesc", channel.path("channelDesc").asText());
        json.put("channelFollow", admin || follow != null ? "Y" : "N");
        json.put("channelAdminApprove", approved);
        json.put("adminApprove", approved);
        json.put("channelFollowCount", String.valueOf(followers(channel)));
        json.put("channelFollowersCount", String.valueOf(followers(channel)));
        json.put("channelUserId", channel.path("regId").asText());
        return json;
    }

    /** one post as every post list shows it, for that viewer; channelKeys: what the reply's postChannel reads */
    private ObjectNode postJson(ObjectNode post, String regId, List<String> channelKeys) {
        String postId = post.path("id").asText();
        ObjectNode json = store.newRow();
        json.put("postId", postId);
        json.put("postTitle", post.path("title").asText());
        json.put("postTime", post.path("time").asText());
        json.put("postViewCount", String.valueOf(post.path("viewers").size()));
        json.put("postCommentsCount", String.valueOf(store.where("comments", "postId", postId).size()));
        json.put("postAcknowledge", post.path("acknowledge").asText());
        json.put("postUserAcknowledged", regId != null && acknowledgement(post, regId) != null ? "Y" : "N");
        ObjectNode channel = channelJson(channel(post.path("channelId").asText()), regId);
        channel.retain(channelKeys);
        json.set("postChannel", channel);
        json.set("postAttachment", post.path("attachments").deepCopy());
        json.set("postUser", userJson(post.path("regId").asText(), true));
        json.set("tags", post.path("tags").deepCopy());
        return json;
    }

    private static List<ObjectNode> newestFirst(List<ObjectNode> rows) {
        List<ObjectNode> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<ObjectNode>() {
            public int compare(ObjectNode a, ObjectNode b) {
                int byTime = Long.compare(b.path("time").asLong(), a.path("time").asLong());
                return byTime != 0 ? byTime : Integer.compare(b.path("id").asInt(), a.path("id").asInt());
            }
        });
        return sorted;
    }

    /** the page the app asks for: startingFrom "0" or "1" is the first row, "21" the 21st; 20 rows by default */
    private static List<ObjectNode> page(List<ObjectNode> rows, String startingFrom, String pageSize) {
        int start, size;
        try {
            start = Math.max(0, Integer.parseInt(trim(startingFrom)) - 1);
        } catch (NumberFormatException e) {
            start = 0;
        }
        try {
            size = Math.max(1, Integer.parseInt(trim(pageSize)));
        } catch (NumberFormatException e) {
            size = 20;
        }
        return rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size()));
    }

    /** a notification row (keys of ReferApi, BACKEND.md) for the receiver about a channel or one of its posts */
    private void tell(String receiver, String type, String fromRegId, ObjectNode channel, String postId, String message) {
        ObjectNode row = store.newRow();
        row.put("regId", receiver);
        row.put("type", type);
        row.put("read", false);
        row.put("time", System.currentTimeMillis());
        row.put("message", message);
        row.put("tagline", channel.path("channelName").asText());
        row.put("fromRegId", fromRegId);
        row.put("topicId", channel.path("topicId").asText());
        if (type.equals("follow channel")) {
            row.put("status", "Pending");
        }
        row.put("channelId", channel.path("id").asText());
        row.put("postId", postId);
        store.insert("notifications", row);
    }

    /** the admin's "follow channel" notifications still waiting on that user's request */
    private List<ObjectNode> pendingRequests(ObjectNode channel, String regId) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode row : store.where("notifications", "channelId", channel.path("id").asText())) {
            if (row.path("type").asText().equals("follow channel") && row.path("fromRegId").asText().equals(regId)
                    && row.path("status").asText().equals("Pending")) {
                rows.add(row);
            }
        }
        return rows;
    }

    private void answerRequest(ObjectNode channel, String regId, String status) {
        for (ObjectNode row : pendingRequests(channel, regId)) {
            row.put("status", status);
        }
    }
}
