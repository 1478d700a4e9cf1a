package com.melnevel.connect.refer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.melnevel.connect.AppTest;
import com.melnevel.connect.R;
import com.melnevel.connect.authentication.LoginActivity;
import com.melnevel.connect.notification.NotificationActivity;
import com.melnevel.connect.notification.NotificationDialog;
import com.melnevel.connect.smecall.services.gcm.FcmIntentService;
import com.melnevel.connect.utils.ApplicationContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushDialogTest extends AppTest {

    /** a push that arrives while the app is in front; the dialog it opens */
    private NotificationDialog push(String body) throws Exception {
        signIn("3");
        Activity front = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Connect");
        data.putString("gcm.n.body", body);
        FcmIntentService service = Robolectric.buildService(FcmIntentService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        Intent shown = shadowOf(service).getNextStartedActivity();
        assertEquals(NotificationDialog.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationDialog.class, shown).setup().get();
    }

    @Test
    public void aPushInFrontShowsTheMessageAndLeadsToTheNotifications() throws Exception {
        NotificationDialog dialog = push("Anna Berg referred you as an expert on Safety");
        assertEquals(1, ApplicationContext.unReadNotificationCount);
        assertEquals("Anna Berg referred you as an expert on Safety", ((TextView) dialog.findViewById(R.id.refer_text)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("openFirstNotification", next.getStringExtra("openFirstNotification"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aSessionOnAnotherDeviceLogsOut() throws Exception {
        NotificationDialog dialog = push("SME app is currently active on another device for this user.");
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        waitFor(() -> !backend.store().find("users", "regId", "3").get("loggedIn").asBoolean());
        dialog.onBackPressed();
        assertTrue(!dialog.isFinishing());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }
}
