/*
 * Robolectric tests of how pushes are handled. push() signs in user 3 and sets up
 * CommunityActivity. It then gives FcmIntentService a RemoteMessage built from a Bundle, checks
 * that the service started NotificationDialog, and builds that dialog from the started intent. Two
 * tests go through this dialog: an ordinary message that leads to NotificationActivity, and a
 * message about another device's session that leads to LoginActivity. The other three tests hand
 * chat pushes straight to a service, either without building an activity or with the home screen
 * open and a dialog created on the in-memory QuickBlox server.
 */
package com.melnevel.connect.refer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.authentication.LoginActivity;
import com.melnevel.connect.chat.utils.qb.QbDialogHolder;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.notification.NotificationDialog;
import com.melnevel.connect.smecall.services.gcm.FcmIntentService;
import com.melnevel.connect.utils.ApplicationContext;

import org.junit.Test;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.InMemoryServer;
import com.quickblox.users.model.QBUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushDialogTest extends AppTest {

    /** a push that arrives while the app is in front; the dialog it opens */
    private NotificationDialog push(String body) throws Exception {
        signIn("3");
        // The activity is only built so that one is running when the message arrives. Its
        // reference is not used afterwards.
        Activity front = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        // Title and body are put under the keys RemoteMessage reads for its notification part. The
        // first test checks that the dialog shows this body.
        data.putString("gcm.n.title", "Connect");
        data.putString("gcm.n.body", body);
        FcmIntentService service = Robolectric.buildService(FcmIntentService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        // The service answers by starting an activity, not by posting a notification. The
        // assertion below requires that activity to be NotificationDialog.
        Intent shown = shadowOf(service).getNextStartedActivity();
        assertEquals(NotificationDialog.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationDialog.class, shown).setup().get();
    }

    @Test
    public void aPushInFrontShowsTheMessageAndLeadsToTheNotifications() throws Exception {
        NotificationDialog dialog = push("Anna Berg referred you as an expert on Safety");
        // The app-wide unread counter is 1 after the one message.
        assertEquals(1, ApplicationContext.unReadNotificationCount);
        assertEquals("Anna Berg referred you as an expert on Safety", ((TextView) dialog.findViewById(R.id.refer_text)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        // The extra's value is the same string as its key. OK passes it on to NotificationActivity
        // and finishes the dialog.
        assertEquals("openFirstNotification", next.getStringExtra("openFirstNotification"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aSessionOnAnotherDeviceLogsOut() throws Exception {
        NotificationDialog dialog = push("SME app is currently active on another device for this user.");
        // For this message the cancel button is hidden, so OK is the only way out of the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        // The user's row is marked logged out in the backend without any click.
        waitFor(() -> !backend.store().find("users", "regId", "3").get("loggedIn").asBoolean());
        // Pressing back does not finish the dialog.
        dialog.onBackPressed();
        assertTrue(!dialog.isFinishing());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChatPushInTheBackgroundPostsItsMessage() {
        Bundle data = new Bundle();
        data.putString("message", "Anna Berg: Is Java 8 still supported?");
        // This is the chat package's GcmPushListenerService, with no activity built. Exactly one
        // system notification is posted, and its text is the pushed message.
        Robolectric.buildService(com.melnevel.connect.chat.gcm.GcmPushListenerService.class).create().get().onMessageReceived("sender", data);
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Anna Berg: Is Java 8 still supported?", shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void aChatPushToTheCallServiceInTheBackgroundPostsItsMessage() {
        Bundle data = new Bundle();
        data.putString("message", "Anna Berg: Is Java 8 still supported?");
        data.putString("dialog_id", "d1");
        // The same message with a dialog_id, sent to FcmIntentService with no activity built,
        // posts one notification instead of starting the dialog that push() expects.
        Robolectric.buildService(FcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
    }

    @Test
    public void aChatPushWithTheHomeScreenOpenReloadsItsDialogs() throws Exception {
        QBUser me = signIn("3");
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        // The test waits for the chat login, so the dialog below is created for a logged-in chat
        // user.
        waitFor(() -> QBChatService.getInstance().isLoggedIn());
        InMemoryServer server = InMemoryServer.getInstance();
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.PRIVATE);
        // The dialog's other occupant is a new chat user, signed up on the in-memory server with
        // the shared test password.
        dialog.setOccupantsIds(Arrays.asList(me.getId(), server.signUp(new QBUser("anna.berg@melnevel.com", CHAT_PASSWORD)).getId()));
        // The dialog is created after signing the server in as the test user, because signing up
        // the other occupant came just before.
        server.signIn(me);
        final String dialogId = server.createDialog(dialog).getDialogId();
        Bundle data = new Bundle();
        data.putString("message", "Anna Berg started a chat");
        // This push goes to the call package's GcmPushListenerService. After it, the dialog store
        // must hold the id of the new dialog.
        Robolectric.buildService(com.melnevel.connect.smecall.services.gcm.GcmPushListenerService.class).create().get()
                .onMessageReceived("sender", data);
        waitFor(() -> QbDialogHolder.getInstance().getDialogs().containsKey(dialogId));
    }
}
