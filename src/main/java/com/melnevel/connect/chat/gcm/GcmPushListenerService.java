/*
 * Customizes the inherited QuickBlox push listener in two ways. An incoming message is shown as a
 * notification that opens HomeScreenActivity. The same text is also sent as a local
 * "new-push-event" broadcast carrying it under the "message" extra, which reaches only receivers
 * registered in this app's process.
 */
package com.melnevel.connect.chat.gcm;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melnevel.connect.R;
import com.melnevel.connect.home.HomeScreenActivity;
import com.quickblox.sample.core.gcm.CoreGcmPushListenerService;
import com.quickblox.sample.core.utils.NotificationUtils;

public class GcmPushListenerService extends CoreGcmPushListenerService {

    private static final int NOTIFICATION_ID = 1;

    @Override
    protected void showNotification(String message) {
        NotificationUtils.showNotification(this, HomeScreenActivity.class, "Northwind Hub", message, null, R.drawable.ic_notification2, NOTIFICATION_ID);
    }

    @Override
    protected void sendPushMessageBroadcast(String message) {
        // Receivers must register for this exact action string and read the "message" extra to get
        // the pushed text.
        Intent intent = new Intent("new-push-event");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
