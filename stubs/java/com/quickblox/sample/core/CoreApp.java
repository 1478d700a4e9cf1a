/*
 * Stand-in for the QuickBlox samples' core library's CoreApp: the Application base class the app's App
 * extends. It keeps the running instance (for the helpers that need a Context) and starts the
 * activity lifecycle tracking.
 */
package com.quickblox.sample.core;

import android.app.Application;

import com.quickblox.sample.core.utils.ActivityLifecycle;

public class CoreApp extends Application {

    private static CoreApp instance;

    public static synchronized CoreApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (CoreApp.class) {
            instance = this;
        }
        ActivityLifecycle.init(this);
    }
}
