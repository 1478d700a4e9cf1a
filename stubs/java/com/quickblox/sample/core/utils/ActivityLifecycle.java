/*
 * Stand-in for the QuickBlox samples' core library's ActivityLifecycle: tells whether the app is in
 * the foreground (an activity is started) and which activity is current (the last one resumed, or the
 * one set by setCurrentactvity).
 */
package com.quickblox.sample.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities to tell foreground from background, and remembers the last resumed
 * activity; init ties the shared instance to one application at a time, and resets both values
 * when a different application is given.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static ActivityLifecycle instance;

    private Application application;
    private int startedActivities;
    private Activity currentActivity;

    private ActivityLifecycle() {
    }

    public static synchronized ActivityLifecycle getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycle();
        }
        return instance;
    }

    /** Starts tracking the application's activities (once per application). */
    public static synchronized void init(Application application) {
        ActivityLifecycle lifecycle = getInstance();
        if (application != null && lifecycle.application != application) {
            if (lifecycle.application != null) {
                lifecycle.application.unregisterActivityLifecycleCallbacks(lifecycle);
            }
            lifecycle.application = application;
            lifecycle.startedActivities = 0;
            lifecycle.currentActivity = null;
            application.registerActivityLifecycleCallbacks(lifecycle);
        }
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    public boolean isBackground() {
        return !isForeground();
    }

    public Activity getCurrentactvity() {
        return currentActivity;
    }

    public void setCurrentactvity(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
