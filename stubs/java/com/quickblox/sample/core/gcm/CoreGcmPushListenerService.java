/*
 * Stand-in for the QuickBlox samples' core library's CoreGcmPushListenerService: takes a push's
 * "message", shows it as a notification while the app is in the background, and broadcasts it inside
 * the app.
 */
package com.quickblox.sample.core.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.quickblox.sample.core.utils.ActivityLifecycle;

public abstract class CoreGcmPushListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        if (message == null) {
            return;
        }
        if (ActivityLifecycle.getInstance().isBackground()) {
            showNotification(message);
        }
        sendPushMessageBroadcast(message);
    }

    protected abstract void showNotification(String message);

    protected abstract void sendPushMessageBroadcast(String message);
}
