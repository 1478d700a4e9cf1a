package com.melnevel.connect.calls;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.smecall.services.CallService;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.InMemoryServer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the call and group chat tests share: other users' phones, this device at home, and screen helpers. */
abstract class CallsTest extends AppTest {

    /** another user's phone: logged in to the chat, it hears its calls and the answers to them */
    static class Device implements InMemoryServer.ChatEndpoint, InMemoryServer.CallEndpoint {
        final QBUser user;
        final List<InMemoryServer.Call> calls = new ArrayList<>();
        final List<InMemoryServer.CallEvent> events = new ArrayList<>();
        /** the call this phone is in: the last one that rang on it, or the one it made */
        String session;

        Device(QBUser user) throws Exception {
            this.user = user;
            InMemoryServer.getInstance().connect(user, this);
            InMemoryServer.getInstance().registerCallEndpoint(user.getId(), this);
        }

        void answer(InMemoryServer.CallEvent event) {
            InMemoryServer.getInstance().callEvent(session, user.getId(), event, null);
        }

        public void onMessage(String dialogId, QBChatMessage message, Integer senderId) {
        }

        public void onSystemMessage(QBChatMessage message) {
        }

        public void onIncomingCall(InMemoryServer.Call call) {
            calls.add(call);
            session = call.sessionId;
        }

        public void onCallEvent(String sessionId, Integer userId, InMemoryServer.CallEvent event, Map<String, String> userInfo) {
            events.add(event);
        }
    }

    /** the chat account of a seeded user who is not signed in on this device, known to the backend */
    QBUser chatAccount(String regId) throws Exception {
        ObjectNode row = backend.store().find("users", "regId", regId);
        QBUser user = new QBUser(row.get("email").asText(), CHAT_PASSWORD);
        user.setEmail(row.get("email").asText());
        user.setFullName(row.get("name").asText());
        user.setId(InMemoryServer.getInstance().signUp(user).getId());
        user.setPassword(CHAT_PASSWORD);
        row.put("userIdQB", String.valueOf(user.getId()));
        return user;
    }

    /** what the home screen does after sign-in: the chat session is made again, and CallService takes calls */
    void atHome(QBUser me) throws Exception {
        final boolean[] done = new boolean[1];
        ChatHelper.getInstance().login(me, new QBEntityCallback<Void>() {
            public void onSuccess(Void result, Bundle bundle) {
                done[0] = true;
            }

            public void onError(QBResponseException e) {
            }
        });
        waitFor(() -> done[0]);
        CallService.start(RuntimeEnvironment.getApplication(), me);
        runCallService();
    }

    /** runs the command the app last gave CallService (the test runs the services the app starts) */
    static void runCallService() {
        Intent command = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            command = CallService.class.getName().equals(started.getComponent().getClassName()) ? started : command;
        }
        Robolectric.buildService(CallService.class, command).create().startCommand(0, 1);
    }

    static void grantCallPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** the profile data the home screen keeps: the zone the user chose ("All" for every zone), English as the language */
    static void inZone(String zone) {
        ObscuredSharedPreferences.getPrefs(RuntimeEnvironment.getApplication(), "PROFILEIMG", Context.MODE_PRIVATE).edit()
                .putString("zoneName", zone)
                .putString("PreferanceLangs", "[{\"langId\":\"1\",\"langCode\":\"en\",\"langName\":\"English\"}]").commit();
    }

    private String regIdOf(QBUser user) {
        return backend.store().find("users", "userIdQB", String.valueOf(user.getId())).path("regId").asText();
    }

    /**
     * A group chat on a topic that the creator made with the members, as the app left it: the group
     * dialog on the chat server (made as the user signed in on this device) and the backend's conversation.
     */
    String existingGroup(String name, int topicId, QBUser creator, QBUser... members) throws Exception {
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.GROUP);
        dialog.setName(name);
        List<Integer> occupants = new ArrayList<>();
        occupants.add(creator.getId());
        ObjectNode conversation = backend.store().newRow();
        ArrayNode givers = conversation.putArray("toRegIds");
        for (QBUser member : members) {
            occupants.add(member.getId());
            givers.add(regIdOf(member));
        }
        dialog.setOccupantsIds(occupants);
        String id = InMemoryServer.getInstance().createDialog(dialog).getDialogId();
        conversation.put("id", id).put("dialogId", id).put("kind", "chat").put("fromRegId", regIdOf(creator))
                .put("toRegId", givers.get(0).asText()).put("topicId", topicId).put("access", "group").put("groupName", name)
                .put("closed", false).put("startTime", System.currentTimeMillis()).put("recentConv", "Welcome")
                .put("recentConvSender", regIdOf(creator)).put("recentConvStatus", "unread").put("recentTime", "2024-05-02 10:00");
        backend.store().insert("conversations", conversation);
        return id;
    }

    // ---- the screens as a user sees them

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static View find(Object in, int id) {
        return in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    static void click(Object in, int id) {
        find(in, id).performClick();
    }

    /** the rows a list shows once the screen has drawn its next frame */
    static int rows(ViewGroup list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildCount();
    }
}
