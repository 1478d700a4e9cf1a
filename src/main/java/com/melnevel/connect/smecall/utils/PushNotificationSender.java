package com.melnevel.connect.smecall.utils;

import android.os.Bundle;
import android.util.Log;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Tells the opponents of a new call by a QuickBlox push. Its data has "type" "call", which makes
 * FcmIntentService on their devices log in to the chat (CallService), where the ringing session
 * reaches them; the other keys describe the caller and the call.
 */
public class PushNotificationSender {
    private static final String TAG = PushNotificationSender.class.getSimpleName();

    public static void sendPushMessage(ArrayList<Integer> recipients, String senderName, String senderRegId,
                                       String audio, String video, String sessionId, String email,
                                       Integer senderQbUserId) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "call");
            data.put("message", senderName + " is calling you");
            data.put("name", senderName);
            data.put("regId", senderRegId);
            data.put("audio", audio);
            data.put("video", video);
            data.put("sessionID", sessionId);
            data.put("email", email);
            data.put("qbUserId", String.valueOf(senderQbUserId));
        } catch (JSONException e) {
            Log.e(TAG, "push data: " + e.getMessage());
            return;
        }
        QBEvent event = new QBEvent();
        event.setUserIds(recipients);
        event.setMessage(data.toString());
        QBPushNotifications.createEvent(event).performAsync(new QBEntityCallback<QBEvent>() {
            @Override
            public void onSuccess(QBEvent sent, Bundle bundle) {
                Log.d(TAG, "call push reached " + sent.getDevicesReached() + " device(s)");
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e(TAG, "call push not sent: " + e.getMessage());
            }
        });
    }
}
