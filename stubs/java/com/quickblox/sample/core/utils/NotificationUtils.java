/*
 * Stand-in for the QuickBlox samples' core library's NotificationUtils: posts a notification that
 * opens the given activity, with the chat dialog's id as the "dialog_id" extra.
 */
package com.quickblox.sample.core.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;

/**
 * Posts a notification on a default-importance channel, created on Android O and later; tapping it
 * reopens the given activity with the dialog id, and the notification id doubles as the pending
 * intent's request code.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "chat_messages";

    private NotificationUtils() {
    }

    public static void showNotification(Context context, Class<? extends Activity> activityClass, String title,
                                        String message, String dialogId, @DrawableRes int icon, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("dialog_id", dialogId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(notificationId, builder.build());
    }
}
