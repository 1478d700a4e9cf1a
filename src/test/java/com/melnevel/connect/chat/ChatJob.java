package com.melnevel.connect.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.ConnectScreenActivity;
import com.melnevel.connect.abiConnect.InsertChatIdServiceReqPayLoad;
import com.melnevel.connect.chat.ui.activity.MainChatActivity;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.conversation.ConversationActivity;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ObscuredSharedPreferences;
import com.melnevel.connect.utils.RestAPI;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.InMemoryServer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat jobs' common steps: a signed-in user on this device, an expert elsewhere, the chat screen. */
abstract class ChatJob extends AppTest {

    /** the user on this device (Omar, regId 2), logged in to chat as the home screen does */
    QBUser me;
    /** the expert on another device (Anna, regId 1, Java), with the bodies that reached her */
    QBUser expert;
    final List<QBChatMessage> expertGot = new ArrayList<>();
    /** the system messages that reached the users on other devices */
    final List<QBChatMessage> systemGot = new ArrayList<>();
    /** Omar on another device, when Anna is on this one, with the messages that reached him */
    QBUser omar;
    final List<QBChatMessage> omarGot = new ArrayList<>();
    ConversationActivity conversationList;

    void meAndExpert() throws Exception {
        meAndExpertOffChat();
        loginToChat(me);
    }

    /** the same, before the user's chat login */
    void meAndExpertOffChat() throws Exception {
        me = signIn("2");
        // what the home screen and the zone filter keep: every zone, the user's language English
        ObscuredSharedPreferences.getPrefs(RuntimeEnvironment.getApplication(), "PROFILEIMG", Context.MODE_PRIVATE).edit()
                .putString("PreferanceLangs", "[{\"langId\":\"1\",\"langCode\":\"en\",\"langName\":\"English\"}]")
                .putString("zoneName", "GLOBAL").commit();
        expert = elsewhere("1", expertGot);
    }

    /** a seeded user with a chat account, logged in to chat on another device that keeps what reaches it */
    QBUser elsewhere(String regId, final List<QBChatMessage> got) throws Exception {
        QBUser user = chatAccount(backend.store().find("users", "regId", regId));
        InMemoryServer.getInstance().connect(user, new InMemoryServer.ChatEndpoint() {
            public void onMessage(String dialogId, QBChatMessage message, Integer senderId) {
                got.add(message);
            }

            public void onSystemMessage(QBChatMessage message) {
                systemGot.add(message);
            }
        });
        return user;
    }

    /** what the home screen does for the signed-in user: log in to chat */
    static void loginToChat(QBUser user) throws Exception {
        ChatHelper.getInstance().login(user, new QBEntityCallback<Void>() {
            public void onSuccess(Void v, Bundle b) {
            }

            public void onError(QBResponseException e) {
            }
        });
        waitFor(() -> QBChatService.getInstance().isLoggedIn());
    }

    /**
     * What the asker's app (on another device) does to start a chat with the giver on the topic: the
     * private dialog, the first message and the conversation on the backend. Gives the dialog id.
     */
    String chatStartedElsewhere(QBUser asker, String askerRegId, QBUser giver, String giverRegId, int topicId, String text)
            throws Exception {
        InMemoryServer server = InMemoryServer.getInstance();
        server.signIn(asker);
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.PRIVATE);
        dialog.setOccupantsIds(Arrays.asList(asker.getId(), giver.getId()));
        String dialogId = server.createDialog(dialog).getDialogId();
        QBChatMessage message = new QBChatMessage();
        message.setBody(text);
        message.setProperty("save_to_history", "1");
        server.sendMessage(asker.getId(), dialogId, message);
        server.signOut();
        InsertChatIdServiceReqPayLoad conversation = new InsertChatIdServiceReqPayLoad();
        conversation.setConv_id(dialogId);
        conversation.setAdvice_asked_id(Integer.parseInt(askerRegId));
        InsertChatIdServiceReqPayLoad.AdviceGivenIds given = new InsertChatIdServiceReqPayLoad.AdviceGivenIds();
        given.setAdvice_given_id(Integer.parseInt(giverRegId));
        conversation.setAdvice_given_id(new ArrayList<>(Collections.singletonList(given)));
        conversation.setTopic_id(topicId);
        conversation.setConv_status("open");
        conversation.setRecent_conv(text);
        conversation.setAccess("private");
        conversation.setGroupName("");
        assertEquals("200", rest().getInserChatIdResultsPayLoadCall(conversation).execute().body().getStatusCode());
        return dialogId;
    }

    /** this device is Anna's; Omar, on another device, asked her on Java: gives the dialog id */
    String annaAskedByOmar(String text) throws Exception {
        QBUser anna = signIn("1");
        omar = elsewhere("2", omarGot);
        String dialogId = chatStartedElsewhere(omar, "2", anna, "1", 1, text);
        loginToChat(anna);
        return dialogId;
    }

    /** opens the conversations screen and expands its first topic, whose rows then follow its header */
    ExpandableListView conversations() throws Exception {
        conversationList = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        final ExpandableListView topics = (ExpandableListView) conversationList.findViewById(R.id.lvExp);
        waitFor(() -> topics.getExpandableListAdapter() != null && topics.getChildCount() > 0);
        topics.performItemClick(topics.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return topics;
    }

    /** taps the first conversation of the expanded topic: the intent that opens its chat */
    Intent tapFirstRow(ExpandableListView topics) {
        topics.performItemClick(topics.getChildAt(1), 1, 0);
        return shadowOf(conversationList).getNextStartedActivity();
    }

    static RestAPI rest() {
        return new Retrofit.Builder().baseUrl(ApplicationContext.BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create()).build().create(RestAPI.class);
    }

    /** searches Java and taps the message icon on Anna's row: the intent that opens the chat */
    Intent chatFromExpertRow() throws Exception {
        final ConnectScreenActivity connect = javaExperts();
        final RecyclerView rows = (RecyclerView) connect.findViewById(R.id.rvConnect);
        waitFor(() -> row(rows, "Anna Berg") != null);
        row(rows, "Anna Berg").findViewById(R.id.msg_img).performClick();
        waitFor(() -> shadowOf(connect).peekNextStartedActivity() != null);
        Intent chat = shadowOf(connect).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    /** the experts screen of the topic Java, as the search opens it */
    static ConnectScreenActivity javaExperts() {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), ConnectScreenActivity.class)
                .putExtra("SEARCH_TOPIC_VALUE", "Java").putExtra("SEARCH_TOPIC_ID_VALUE", "1");
        return Robolectric.buildActivity(ConnectScreenActivity.class, search).setup().get();
    }

    static View row(RecyclerView rows, String name) {
        return row(rows, R.id.tvName1, name);
    }

    /** the row whose text view of that id shows the text */
    static View row(RecyclerView rows, int id, String shown) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = (TextView) rows.getChildAt(i).findViewById(id);
            if (text != null && shown.equals(text.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** opens the chat screen and waits until its history is shown */
    static MainChatActivity open(Intent chat) throws Exception {
        final MainChatActivity activity = Robolectric.buildActivity(MainChatActivity.class, chat).setup().get();
        waitFor(() -> ((StickyListHeadersListView) activity.findViewById(R.id.list_chat_messages)).getAdapter() != null);
        return activity;
    }

    /** the texts of the message rows, as the list shows them */
    static List<String> shown(MainChatActivity activity) {
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.list_chat_messages);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list.getWrappedList());
            TextView body = (TextView) row.findViewById(R.id.text_image_message);
            texts.add(body.getVisibility() == View.VISIBLE ? body.getText().toString() : "");
        }
        return texts;
    }

    static void send(MainChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edit_chat_message)).setText(text);
        activity.findViewById(R.id.button_chat_send).performClick();
    }
}
