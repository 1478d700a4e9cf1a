/*
 * Stand-in for the QuickBlox samples' core library's CoreGcmPushInstanceIDService: when started (the
 * device's registration token changed), registers the device for pushes again with the subclass's
 * sender id.
 */
package com.quickblox.sample.core.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class CoreGcmPushInstanceIDService extends Service {

    protected abstract String getSenderId();

    public void onTokenRefresh() {
        new GooglePlayServicesHelper().registerForGcm(getSenderId());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
