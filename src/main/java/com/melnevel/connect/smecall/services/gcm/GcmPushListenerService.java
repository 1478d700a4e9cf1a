/*
 * Handles GCM pushes: a message that parses as an integer starts CallService for the stored user,
 * and any other non-null message is rebroadcast locally.
 */
package com.melnevel.connect.smecall.services.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.melnevel.connect.smecall.services.CallService;
import com.google.android.gms.gcm.GcmListenerService;
import com.quickblox.sample.core.CoreApp;
import com.quickblox.sample.core.gcm.CoreGcmPushListenerService;
import com.quickblox.sample.core.utils.ActivityLifecycle;
import com.quickblox.sample.core.utils.SharedPrefsHelper;
import com.quickblox.users.model.QBUser;

public class GcmPushListenerService extends GcmListenerService {
    /**
     * Logs under the core listener's class name rather than this class's own.
     */
    private static final String TAG = CoreGcmPushListenerService.class.getSimpleName();
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(String s, Bundle bundle) {
        String message = bundle.getString("message");
        Log.v(TAG, "From: " + s);
        Log.v(TAG, "Message: " + message);
        try {
            // A numeric message signals an incoming call
            Integer.parseInt(message);
            SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();

            if (sharedPrefsHelper.hasQbUser()) {
                QBUser qbUser = sharedPrefsHelper.getQbUser();
                startLoginService(qbUser);
            }

        } catch (Exception e) {

            // Any parse failure, including a null message, lands here; the lifecycle tracker is
            // initialised before the broadcast.
            ActivityLifecycle.init(CoreApp.getInstance());
            if (message != null) {
                ActivityLifecycle.getInstance().isBackground();
                sendPushMessageBroadcast(message);
            }
        }

    }

    protected void sendPushMessageBroadcast(String message) {

        // Receivers must register with LocalBroadcastManager for the new-push-event action; the
        // text is in the message extra, and the broadcast stays inside this app's process.
        Intent intent = new Intent("new-push-event");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void startLoginService(QBUser qbUser) {
        CallService.start(this, qbUser);
    }
}
