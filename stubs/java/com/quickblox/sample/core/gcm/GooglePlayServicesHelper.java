/*
 * Stand-in for the QuickBlox samples' core library's GooglePlayServicesHelper: this device's push
 * registration. Registering gives the device a registration token (kept as "registration_id" in
 * SharedPrefsHelper) and subscribes the signed-in QuickBlox user to pushes with it; unregistering
 * deletes that subscription and forgets the token.
 */
package com.quickblox.sample.core.gcm;

import android.app.Activity;
import android.util.Log;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.sample.core.utils.SharedPrefsHelper;

import java.util.UUID;

public class GooglePlayServicesHelper {

    private static final String TAG = GooglePlayServicesHelper.class.getSimpleName();
    private static final String REGISTRATION_ID = "registration_id";

    /** Push services are part of this device stand-in, so they are always there. */
    public boolean checkPlayServicesAvailable() {
        return true;
    }

    public boolean checkPlayServicesAvailable(Activity activity) {
        return checkPlayServicesAvailable();
    }

    public void registerForGcm(String senderId) {
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
        String token = prefs.get(REGISTRATION_ID, (String) null);
        if (token == null) {
            token = senderId + ":" + UUID.randomUUID().toString();
            prefs.save(REGISTRATION_ID, token);
        }
        QBSubscription subscription = new QBSubscription();
        subscription.setRegistrationId(token);
        try {
            QBPushNotifications.createSubscription(subscription).perform();
        } catch (QBResponseException e) {
            Log.w(TAG, "No push subscription: " + e.getMessage());
        }
    }

    public void unregisterFromGcm(String senderId) {
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
        String token = prefs.get(REGISTRATION_ID, (String) null);
        if (token == null) {
            return;
        }
        try {
            for (QBSubscription subscription : QBPushNotifications.getSubscriptions().perform()) {
                if (token.equals(subscription.getRegistrationId())) {
                    QBPushNotifications.deleteSubscription(subscription.getId()).perform();
                }
            }
        } catch (QBResponseException e) {
            Log.w(TAG, "Push subscription not deleted: " + e.getMessage());
        }
        prefs.delete(REGISTRATION_ID);
    }
}
