/*
 * Tests the end of a chat: the asker closing it from the chat screen, the rating screen that
 * follows, and how a closed chat looks afterwards to either side. Each test uses ChatJob's helpers
 * to sign a user in on this device and connect the other party to the in-memory chat server as
 * another device. The tests then read the backend store directly to check what the app wrote. Chat
 * and REST work finishes asynchronously, so the tests poll with waitFor, and they read started
 * intents through Robolectric's shadows instead of letting the next screen launch.
 */
package com.melnevel.connect.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.R;
import com.melnevel.connect.chat.ui.activity.ChatRatedActivity;
import com.melnevel.connect.chat.ui.activity.CloseChatServiceRequestPayLoad;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.InMemoryServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CloseAndRateTest extends ChatJob {

    /** the body of the message MainChatActivity.closeConversationFromQB sends, as the code gives it */
    private static final String CLOSING_BODY = "Y29udmVyc2F0aW9uIGVuZGVk";

    @Test
    public void askerClosesTheChatAndRatesTheExpert() throws Exception {
        // meAndExpert signs the asker in and logs them in to chat before the expert row is tapped,
        // so the chat screen opens with a live chat connection.
        meAndExpert();
        Intent started = chatFromExpertRow();
        final String dialogId = started.getStringExtra(MainChatActivity.EXTRA_DIALOG_ID);
        final MainChatActivity chat = open(started);
        send(chat, "Thanks, that answers it.");
        // The backend conversation record is written once a message has been sent. Waiting for it
        // here gives the close request below a stored conversation to mark closed.
        waitFor(() -> backend.store().find("conversations", "id", dialogId) != null);

        // Tapping the stop control only shows a confirmation dialog. The close itself and the
        // start of the rating screen happen after its yes button, and the wait on the next started
        // activity detects that.
        chat.findViewById(R.id.conversionStop).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_yes).performClick();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        ObjectNode conversation = backend.store().find("conversations", "id", dialogId);
        // After the close, the backend row is flagged closed, the message box holds the ended
        // notice and the stop control is disabled.
        assertTrue(conversation.path("closed").asBoolean());
        assertEquals("Conversation ended", ((EditText) chat.findViewById(R.id.edit_chat_message)).getText().toString());
        assertFalse(chat.findViewById(R.id.conversionStop).isEnabled());

        Intent rate = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatRatedActivity.class.getName(), rate.getComponent().getClassName());
        // the chat ran from the dialog's creation to its last message
        assertTrue(rate.getStringExtra("endTime").compareTo(rate.getStringExtra("StartTime")) >= 0);
        // The rating screen is built from the intent the chat screen started, so it takes the
        // conversation id and both times from those extras.
        final ChatRatedActivity rating = Robolectric.buildActivity(ChatRatedActivity.class, rate).setup().get();
        rating.findViewById(R.id.very_hlp).performClick();
        rating.findViewById(R.id.btn_rateEx).performClick();
        waitFor(() -> rating.isFinishing());
        // The rating screen finishes itself after submitting, so waiting for isFinishing puts this
        // read after the write. The packed string reads rater regId 2, rated regId 1, topic 1 and
        // rating 4, which shows that the very-helpful choice is stored as 4.
        ObjectNode stored = backend.store().find("ratings", "convId", dialogId);
        assertEquals("2 1 1 4", stored.path("regId").asText() + " " + stored.path("ratedRegId").asText() + " "
                + stored.path("topicId").asText() + " " + stored.path("rating").asInt());
    }

    @Test
    public void closedChatIsListedCompletedAndReopensReadOnly() throws Exception {
        // The chat is started and closed on the backend before this device logs in to chat, so the
        // conversation list loads it already closed.
        meAndExpertOffChat();
        String dialogId = chatStartedElsewhere(me, "2", expert, "1", 1, "Done with this one");
        assertEquals("200", rest().getCloseChatService(new CloseChatServiceRequestPayLoad(dialogId, "close", "2024-05-02 10:00", "1"))
                .execute().body().getStatusCode());
        loginToChat(me);

        ExpandableListView topics = conversations();
        // Child 0 is the expanded topic's header and child 1 its first conversation. For a closed
        // conversation, that row's time field reads Completed instead of a time.
        assertEquals("Completed", ((TextView) topics.getChildAt(1).findViewById(R.id.tv_time)).getText().toString());
        MainChatActivity chat = open(tapFirstRow(topics));
        // A closed chat reopens with the ended notice in the box, the send button hidden and the
        // stop control disabled.
        assertEquals("Conversation ended", ((EditText) chat.findViewById(R.id.edit_chat_message)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.button_chat_send).getVisibility());
        assertFalse(chat.findViewById(R.id.conversionStop).isEnabled());
    }

    @Test
    public void askerEndingTheChatLocksItOnTheExpertsScreen() throws Exception {
        // Here this device is the expert's, and the asker ends the chat from his own device while
        // the expert's chat screen stays open.
        String dialogId = annaAskedByOmar("Quick question on generics");
        final MainChatActivity chat = open(tapFirstRow(conversations()));
        // The send button is visible before the close, so the later GONE check shows the change
        // came from the closing message arriving at the open screen.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.button_chat_send).getVisibility());

        // what Omar's app does when he ends it: the backend closes it, the dialog gets the closing message
        rest().getCloseChatService(new CloseChatServiceRequestPayLoad(dialogId, "close", "2024-05-02 10:00", "1")).execute();
        QBChatMessage closing = new QBChatMessage();
        closing.setBody(CLOSING_BODY);
        // The closing message goes through the server as the asker and has no save_to_history
        // property, unlike the first message chatStartedElsewhere sends.
        InMemoryServer.getInstance().sendMessage(omar.getId(), dialogId, closing);
        waitFor(() -> "Conversation ended".equals(((EditText) chat.findViewById(R.id.edit_chat_message)).getText().toString()));
        assertEquals(View.GONE, chat.findViewById(R.id.button_chat_send).getVisibility());
        // The list holds two rows: the question, and the closing message, whose body view is
        // hidden and which shown() therefore records as an empty string.
        assertEquals(Arrays.asList("Quick question on generics", ""), shown(chat));
    }

    @Test
    public void ratingScreenWantsAChoiceBeforeItCloses() throws Exception {
        // The rating screen is built on its own here. The CallData preferences supply the expert
        // name it shows, and the intent supplies the conversation id and both times.
        RuntimeEnvironment.getApplication().getSharedPreferences("CallData", Context.MODE_PRIVATE).edit()
                .putString("referralId", "[\"1\"]").putString("ownerName", "[\"Anna Berg\"]").putString("topicId", "1")
                .putString("topicName", "Java").putString("groupName", "").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRatedActivity.class)
                .putExtra("conv_id", "dialog-1").putExtra("StartTime", "2024-05-02 09:00:00").putExtra("endTime", "2024-05-02 09:30:00");
        ChatRatedActivity rating = Robolectric.buildActivity(ChatRatedActivity.class, intent).setup().get();
        assertEquals("Anna Berg", ((TextView) rating.findViewById(R.id.nameTxt2)).getText().toString());

        // The first back press is refused, and submitting with no choice only shows a toast. A
        // second back press then finishes the screen without storing any rating.
        rating.onBackPressed();
        assertFalse(rating.isFinishing());
        rating.findViewById(R.id.btn_rateEx).performClick();
        assertEquals("Please rate the conversation first", ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isFinishing());
        rating.onBackPressed();
        assertTrue(rating.isFinishing());
        assertTrue(backend.store().table("ratings").isEmpty());
    }
}
