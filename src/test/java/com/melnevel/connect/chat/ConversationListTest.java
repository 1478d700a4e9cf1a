/*
 * Tests how chats show up in lists and reopen: the topic-grouped conversation list, the expert's
 * view of an unread question, and the home screen's list of open chats. A chat is started either
 * through the UI from an expert row or by chatStartedElsewhere, which works on the in-memory
 * server and then makes the backend REST call. The lists are read by child position, and the
 * intent from a tapped row is opened as the chat screen. The backend store is polled for the
 * status and last-sender fields that opening or answering a chat updates.
 */
package com.melnevel.connect.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melnevel.connect.R;
import com.melnevel.connect.chat.ui.activity.CloseChatServiceRequestPayLoad;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.home.HomeScreenActivity;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ConversationListTest extends ChatJob {

    @Test
    public void startedChatIsListedUnderItsTopicAndReopens() throws Exception {
        meAndExpert();
        Intent started = chatFromExpertRow();
        final String dialogId = started.getStringExtra(MainChatActivity.EXTRA_DIALOG_ID);
        send(open(started), "Is Java 8 still supported?");
        // Waiting for the backend record first means the conversation list opened next already has
        // this chat to show.
        waitFor(() -> backend.store().find("conversations", "id", dialogId) != null);

        ExpandableListView topics = conversations();
        // Child 0 is the topic header and child 1 the first conversation row, because
        // conversations() expanded the first topic.
        assertEquals("Java", ((TextView) topics.getChildAt(0).findViewById(R.id.header_topic)).getText().toString());
        View row = topics.getChildAt(1);
        assertEquals("Anna Berg", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Is Java 8 still supported?", ((TextView) row.findViewById(R.id.tv_qa)).getText().toString());
        Intent chat = tapFirstRow(topics);
        assertEquals(dialogId, chat.getStringExtra(MainChatActivity.EXTRA_DIALOG_ID));
        final MainChatActivity reopened = open(chat);
        // The reopened screen loads its history asynchronously. Waiting for one row shows that the
        // sent message came back from the server's history and not from the earlier screen.
        waitFor(() -> shown(reopened).size() == 1);
        assertEquals(Collections.singletonList("Is Java 8 still supported?"), shown(reopened));
    }

    @Test
    public void expertOpensUnreadQuestionWhichIsThenReadAndOnlyTheAskerMayEnd() throws Exception {
        // The question arrives before the expert on this device logs in to chat, so the list
        // counts it as unread.
        final String dialogId = annaAskedByOmar("Can you review my stream code?");
        ExpandableListView topics = conversations();
        // The topic header counts the unread messages, here one: the question.
        assertEquals("1 new messages", ((TextView) topics.getChildAt(0).findViewById(R.id.tv_communication)).getText().toString());
        assertEquals("Omar Haddad", ((TextView) topics.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        final MainChatActivity chat = open(tapFirstRow(topics));
        // Opening the chat marks the conversation read on the backend.
        waitFor(() -> "read".equals(backend.store().find("conversations", "id", dialogId).path("recentConvStatus").asText()));
        waitFor(() -> shown(chat).size() == 1);
        assertEquals("Can you review my stream code?", shown(chat).get(0));
        // The stop control stays disabled on the expert's side, both before and after she replies.
        assertFalse(chat.findViewById(R.id.conversionStop).isEnabled());

        send(chat, "Send it over.");
        // The reply must both reach the asker's device and set the backend's recent sender to the
        // expert's regId 1. The wait needs both because they arrive separately.
        waitFor(() -> omarGot.size() == 1 && "1".equals(backend.store().find("conversations", "id", dialogId).path("recentConvSender").asText()));
        assertEquals("Send it over.", omarGot.get(0).getBody());
        assertFalse(chat.findViewById(R.id.conversionStop).isEnabled());
    }

    @Test
    public void homeScreenListsOnlyOpenChatsAndATapOpensTheChat() throws Exception {
        QBUser anna = signIn("1");
        omar = elsewhere("2", omarGot);
        QBUser priya = elsewhere("3", new ArrayList<QBChatMessage>());
        final String open = chatStartedElsewhere(omar, "2", anna, "1", 1, "Open question");
        // The home screen gets two chats with the expert: an open one from the asker (regId 2) on
        // topic 1, and one from regId 3 on topic 3 that the backend closes before login.
        String closed = chatStartedElsewhere(priya, "3", anna, "1", 3, "Old question");
        rest().getCloseChatService(new CloseChatServiceRequestPayLoad(closed, "close", "2024-05-02 10:00", "1")).execute();
        loginToChat(anna);

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) home.findViewById(R.id.rvConversation);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        // Only the open chat is listed: the count is one although two conversations exist.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("Omar Haddad  A  Open question", ((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvconv4)).getText() + " " + ((TextView) row.findViewById(R.id.tv_qa)).getText());
        row.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        // The tap can start other activities before the chat screen, so the loop drains started
        // intents until it reaches MainChatActivity.
        while (chat != null && !MainChatActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(open, chat.getStringExtra(MainChatActivity.EXTRA_DIALOG_ID));
        // The wait comes before open(chat), so the row tap alone marks the conversation read,
        // before the chat screen exists.
        waitFor(() -> "read".equals(backend.store().find("conversations", "id", open).path("recentConvStatus").asText()));
        final MainChatActivity opened = open(chat);
        waitFor(() -> shown(opened).size() == 1);
        assertEquals("Open question", shown(opened).get(0));
    }
}
