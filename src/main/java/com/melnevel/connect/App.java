package com.melnevel.connect;

import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.melnevel.connect.smecall.util.QBResRequestExecutor;
import com.quickblox.sample.core.CoreApp;

/**
 * The application: starts Firebase (its messaging token may stay null, e.g. without Play
 * services; the code sends whatever it is) and keeps the QuickBlox request executor.
 */
public class App extends CoreApp {

    private static final String TAG = App.class.getSimpleName();

    private static App instance;
    private QBResRequestExecutor qbResRequestExecutor;

    public static synchronized App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (App.class) {
            instance = this;
        }
        if (FirebaseApp.initializeApp(this) == null) {
            Log.w(TAG, "Firebase is not configured");
        }
    }

    public synchronized QBResRequestExecutor getQbResRequestExecutor() {
        if (qbResRequestExecutor == null) {
            qbResRequestExecutor = new QBResRequestExecutor();
        }
        return qbResRequestExecutor;
    }
}
