/*
 * Tests starting a chat from the expert search screen and from an expert's profile, and what
 * happens when a chat cannot start or a message cannot go out. Messages typed into the opened chat
 * screen are checked everywhere they land: the expert's endpoint list, the system messages, the
 * backend conversation record and the screen's own rows. Two tests cover paths where a message
 * does not get through at once: sending while logged out of chat, and a pending last-message
 * update kept in preferences that is sent when the experts screen opens.
 */
package com.melnevel.connect.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.ConnectScreenActivity;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.referrealprofile.ReferralProfileActivity;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.InMemoryServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartChatTest extends ChatJob {

    @Test
    public void messageFromExpertRowStartsChatAndReachesExpert() throws Exception {
        meAndExpert();
        final Intent chat = chatFromExpertRow();
        MainChatActivity activity = open(chat);
        final String dialogId = chat.getStringExtra(MainChatActivity.EXTRA_DIALOG_ID);
        // The chat screen header names the expert whose row was tapped.
        assertEquals("Anna Berg", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());

        send(activity, "How do I profile a heap?");
        // The first message both reaches the expert and creates the backend conversation. These
        // arrive separately, so the wait checks both.
        waitFor(() -> expertGot.size() == 1 && backend.store().find("conversations", "id", dialogId) != null);
        assertEquals("How do I profile a heap?", expertGot.get(0).getBody());
        // Along with the first message, a system message carrying the new dialog id reaches the
        // other devices.
        assertEquals(dialogId, systemGot.get(0).getProperty("dialog_id"));
        ObjectNode conversation = backend.store().find("conversations", "id", dialogId);
        // The packed string reads sender regId 2, receiver regId 1, topic 1 and the latest text.
        assertEquals("2 1 1 How do I profile a heap?", conversation.path("fromRegId").asText() + " " + conversation.path("toRegId").asText()
                + " " + conversation.path("topicId").asText() + " " + conversation.path("recentConv").asText());

        send(activity, "With a dump?");
        // Each later message overwrites recentConv, so waiting for the second text shows that the
        // update ran.
        waitFor(() -> "With a dump?".equals(backend.store().find("conversations", "id", dialogId).path("recentConv").asText()));
        assertEquals(Arrays.asList("How do I profile a heap?", "With a dump?"), shown(activity));

        QBChatMessage reply = new QBChatMessage();
        reply.setBody("Yes, take a heap dump.");
        reply.setProperty("save_to_history", "1");
        // The reply goes in on the server as the expert, with save_to_history set so it counts in
        // the dialog history.
        InMemoryServer.getInstance().sendMessage(expert.getId(), dialogId, reply);
        waitFor(() -> shown(activity).size() == 3);
        assertEquals("Yes, take a heap dump.", shown(activity).get(2));
        // The server history holds all three messages, so both messages sent from this screen were
        // saved too.
        assertEquals(3, InMemoryServer.getInstance().getMessages(dialogId, null, null).size());
    }

    @Test
    public void chatButtonOnExpertProfileStartsChatOnThatTopic() throws Exception {
        meAndExpert();
        // The profile opened by its refer id lists the expert's topics, each with its own message
        // button. Tapping the one on Pipelines starts a chat tagged with that topic.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReferralProfileActivity.class).putExtra("EXTRA_REFER_ID", "MEL1001");
        final ReferralProfileActivity profile = Robolectric.buildActivity(ReferralProfileActivity.class, intent).setup().get();
        final RecyclerView topics = (RecyclerView) profile.findViewById(R.id.rvTopicsAdapter);
        waitFor(() -> row(topics, R.id.tvTopic, "Pipelines") != null);
        row(topics, R.id.tvTopic, "Pipelines").findViewById(R.id.btnMsg).performClick();
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        final String dialogId = chat.getStringExtra(MainChatActivity.EXTRA_DIALOG_ID);

        send(open(chat), "Which pipeline stage is slow?");
        waitFor(() -> expertGot.size() == 1 && backend.store().find("conversations", "id", dialogId) != null);
        ObjectNode conversation = backend.store().find("conversations", "id", dialogId);
        // The topic here is 3, not the search screen's 1, so the stored topic comes from the
        // profile row that was tapped.
        assertEquals("2 1 3", conversation.path("fromRegId").asText() + " " + conversation.path("toRegId").asText()
                + " " + conversation.path("topicId").asText());
    }

    @Test
    public void expertRowsThatCannotStartAChatSayWhy() throws Exception {
        meAndExpertOffChat();
        // The earlier chat leaves the expert with an ongoing conversation, and setting
        // chatAvailability to N marks regId 3 unavailable before the experts screen loads.
        chatStartedElsewhere(me, "2", expert, "1", 1, "An earlier question");
        backend.store().find("users", "regId", "3").put("chatAvailability", "N");
        loginToChat(me);
        final ConnectScreenActivity connect = javaExperts();
        final RecyclerView rows = (RecyclerView) connect.findViewById(R.id.rvConnect);
        waitFor(() -> row(rows, "Anna Berg") != null && row(rows, "Priya Nair") != null);

        View ongoing = row(rows, "Anna Berg");
        assertEquals("Ongoing", ((TextView) ongoing.findViewById(R.id.tvRated)).getText().toString());
        ongoing.findViewById(R.id.msg_img).performClick();
        row(rows, "Priya Nair").findViewById(R.id.msg_img).performClick();
        // Idling the main looper runs any work the two taps posted before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Priya Nair is not available right now", ShadowToast.getTextOfLatestToast());
        // A toast count of one and no started intent show that both taps were refused: the ongoing
        // row's tap without a toast, and the unavailable user's tap with the toast above.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(connect).getNextStartedActivity());
    }

    @Test
    public void messageTypedWhileChatIsDisconnectedStaysInTheBox() throws Exception {
        meAndExpert();
        MainChatActivity chat = open(chatFromExpertRow());
        // Logging out after the screen opened makes the send refuse with a toast and leave the
        // typed text in the box.
        QBChatService.getInstance().logout();
        send(chat, "Are you there?");
        assertEquals("Can't send a message, You are not connected to chat", ShadowToast.getTextOfLatestToast());
        assertEquals("Are you there?", ((EditText) chat.findViewById(R.id.edit_chat_message)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After idling, no message reached the expert, no row was added and no backend
        // conversation was created.
        assertTrue(expertGot.isEmpty() && shown(chat).isEmpty() && backend.store().table("conversations").isEmpty());
    }

    @Test
    public void lastMessageThatFoundNoNetworkIsSentWhenExpertsAreShownAgain() throws Exception {
        meAndExpertOffChat();
        final String dialogId = chatStartedElsewhere(me, "2", expert, "1", 1, "First question");
        // what the chat screen keeps when its update of the last message gets no answer
        final ObscuredSharedPreferences pending = ObscuredSharedPreferences.getPrefs(RuntimeEnvironment.getApplication(), "ChatUpdateData", 0);
        pending.edit().putString("qbDialogId", dialogId).putString("lastChatText", "Second question")
                .putString("dateTime", "2024-05-02 10:00").putString("recentConvSender", "2").putString("recentConvStatus", "Unread").commit();
        loginToChat(me);

        javaExperts();
        // Opening the experts screen sends the pending update and clears the stored dialog id,
        // which is what this wait watches. The record then holds the pending text and time.
        waitFor(() -> pending.getString("qbDialogId", "").isEmpty());
        ObjectNode conversation = backend.store().find("conversations", "id", dialogId);
        assertEquals("Second question 2024-05-02 10:00", conversation.path("recentConv").asText() + " " + conversation.path("recentTime").asText());
    }
}
