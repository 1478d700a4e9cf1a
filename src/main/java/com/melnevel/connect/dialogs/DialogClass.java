package com.melnevel.connect.dialogs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The app's one message helper. Every caller only informs the user (no caller acts on an answer),
 * and many pass the application context or call from a service or right before finish(), where
 * an AlertDialog has no window to live in. So the message is shown as a Toast, which appears
 * from any context and outlives the screen that raised it.
 */
public class DialogClass {

    /**
     * Shows message to the user. title and code are the callers' tags ("title"/1000 for HTTP
     * status errors, "tst"/100 for failures and prompts, "tst" or "alt"/0 for screen messages);
     * they do not change what is shown.
     */
    public static void createDAlertDialog(final Context context, final String message, String title, int code) {
        if (context == null || message == null) return;
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
