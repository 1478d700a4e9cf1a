/*
 * Receives Firebase Cloud Messaging pushes and turns each one into an in-app dialog, a system
 * notification, a call start, a call-status check or a logout. Messages with a notification
 * payload show a dialog while an activity is in front; otherwise they post a notification whose
 * tap target depends on whether a chat user is stored, except that one fixed body text triggers a
 * logout instead. Data-only messages are routed by their keys: a postId goes to
 * showWorldNotification, type call starts CallService, type endCall asks a visible CallActivity to
 * check its session, and anything else with a dialog id goes to showNotification. After that
 * routing, handleIntent receives the message as an intent and logs out on a logout type. The
 * title, body, clickAction and imageUrl fields are shared by all messages this service instance
 * handles and hold whatever the latest message set.
 */
package com.melnevel.connect.smecall.services.gcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.melnevel.connect.R;
import com.melnevel.connect.SplashActivty;
import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.chat.utils.qb.QbDialogHolder;
import com.melnevel.connect.conversation.ConversationActivity;
import com.melnevel.connect.groupchat.GroupChatActivity;
import com.melnevel.connect.home.HomeScreenActivity;
import com.melnevel.connect.notification.NotificationDialog;
import com.melnevel.connect.smecall.activities.CallActivity;
import com.melnevel.connect.smecall.services.CallService;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.SharedPreferencesUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.sample.core.gcm.GooglePlayServicesHelper;
import com.quickblox.sample.core.utils.ActivityLifecycle;
import com.quickblox.sample.core.utils.NotificationUtils;
import com.quickblox.sample.core.utils.SharedPrefsHelper;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmIntentService extends FirebaseMessagingService {
    /**
     * Set from the current time in showNotification, so each chat notification gets its own id;
     * the int cast keeps only the low 32 bits of the milliseconds.
     */
    private int NOTIFICATION_ID;
    /**
     * Reassigned from each message before use by onMessageReceived or showWorldNotification, so a
     * value from one message must not be relied on in the next.
     */
    private String title, body, clickAction, imageUrl;
    /**
     * Every notification posted here uses this channel id; on Android O and later the channel is
     * created with this id, the name below and high importance.
     */
    String CHANNEL_ID = "Northwind_channel";
    CharSequence name = "Northwind";
    int importance = NotificationManager.IMPORTANCE_HIGH;
    /**
     * Built just before a notification is posted on Android O and later; on older versions it
     * stays null and createNotificationChannel is never called with it.
     */
    NotificationChannel mChannel = null;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Log.v("Firebase", "fcm Called>>>");
        // A notification payload takes this branch; data-only messages go to the else branch
        // further down.
        if (message.getNotification() != null) {
            Map<String, String> data = message.getData();
            // The global type is overwritten only when the key is present, so an earlier type
            // survives a message that lacks one.
            if (data.get("notificationType") != null) {

                ApplicationContext.notificationType = data.get("notificationType");

            }

            message.getMessageType();
            clickAction = message.getNotification().getClickAction();
            title = message.getNotification().getTitle();
            body = message.getNotification().getBody();
            imageUrl = data.get("imageUrl");

            // Counted before branching, so every notification-payload message adds one, whether it
            // becomes a dialog, a notification or a logout.
            ApplicationContext.unReadNotificationCount++;
            // While an activity is in front the body goes to NotificationDialog instead of the
            // tray; FLAG_ACTIVITY_NEW_TASK is needed because a service has no task to start an
            // activity in.
            if (ActivityLifecycle.getInstance().isForeground()) {
                Intent intent = new Intent(this, NotificationDialog.class);
                intent.putExtra("message", body);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // This exact body text, compared ignoring case, means the account is active on
                // another device, so the user is logged out rather than notified.
                if (body.equalsIgnoreCase("SME app is currently active on another device for this user.")) {
                    // Local sign-in data is cleared only after the chat logout succeeds; on error
                    // nothing is cleared and the user stays signed in locally.
                    ChatHelper.getInstance().logout(new QBEntityCallback<Void>() {
                        @Override
                        public void onSuccess(Void o, Bundle bundle) {
                            GooglePlayServicesHelper googlePlayServicesHelper = new GooglePlayServicesHelper();
                            if (googlePlayServicesHelper.checkPlayServicesAvailable()) {
                                googlePlayServicesHelper.unregisterFromGcm("YOUR_GCM_SENDER_ID");

                            }

                            QBUsers.signOut();
                            SharedPreferencesUtil.removeQbUser();
                            SharedPrefsHelper.getInstance().clearAllData();
                            SharedPrefsHelper.getInstance().removeQbUser();
                            QbDialogHolder.getInstance().clear();


                        }

                        @Override
                        public void onError(QBResponseException e) {

                        }
                    });

                } else {


                    PendingIntent pendingIntent;
                    // With a stored chat user the activity named by the payload's click action
                    // opens, limited to this package; without one the splash screen opens with a
                    // flag to skip the walkthrough.
                    if (SharedPreferencesUtil.hasQbUser()) {
                        Intent intent = new Intent(clickAction);
                        intent.setPackage(getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    } else {

                        Intent intent = new Intent(this, SplashActivty.class);
                        intent.putExtra("skipWalkthrough", "skipWalkthrough");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    }


                    NotificationCompat.Builder notificationBuilder =
                            new NotificationCompat.Builder(this);

                    notificationBuilder.setContentTitle(title);
                    notificationBuilder.setContentText(body);


                    // API 21 and later get the dedicated notification icon; older versions fall
                    // back to the launcher icon.
                    if (Build.VERSION.SDK_INT >= 21)
                        notificationBuilder.setSmallIcon(R.drawable.ic_notification2);
                    else
                        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

                    }


                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    notificationBuilder.setAutoCancel(true);

                    notificationBuilder.setContentIntent(pendingIntent);
                    // The channel id is set on every version, but the channel itself exists only
                    // on Android O and later.
                    notificationBuilder.setChannelId(CHANNEL_ID);

                    notificationBuilder.setSound(soundUri);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // Creating a channel whose id already exists does not add a second one, so
                        // this runs on every message.
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    // The fixed id 0 means each notification of this kind replaces the previous
                    // one instead of stacking.
                    notificationManager.notify(/*notification id*/0, notificationBuilder.build());


                }


            }
        } else {
            if (message.getData() != null) {
                Map<String, String> data = message.getData();
                // The data map is wrapped as JSON so the lookups below can use JSONObject
                // accessors; every value is a string.
                JSONObject json = new JSONObject(data);

                if (json.has("postId")) {
                    showWorldNotification(message);
                } else {
                    String jsonMessage = null;
                    String dialogId = null;
                    // If message is missing, get throws before dialog_id is read, so both stay
                    // null and no chat notification is shown below.
                    try {
                        jsonMessage = (String) json.get("message");
                        dialogId = (String) json.get("dialog_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The type is read in its own try so a missing message or dialog_id does not
                    // stop routing by type.
                    String type = null;
                    try {
                        type = json.getString("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A call push starts CallService only when a chat user is stored; without one
                    // it is ignored.
                    if (type != null && type.equalsIgnoreCase("call")) {
                        SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
                        if (sharedPrefsHelper.hasQbUser()) {
                            startLoginService(sharedPrefsHelper.getQbUser());
                        }
                    } else if (type != null && type.equalsIgnoreCase("endCall")) {
                        String sessionId = null;
                        try {
                            // A missing sessionID leaves sessionId null, and that null is still
                            // passed to checkCallStatus.
                            sessionId = json.getString("sessionID");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {

                            // Only a call screen in front checks the session; a failure there
                            // ends the process.
                            if (ActivityLifecycle.getInstance().getCurrentactvity() instanceof CallActivity) {
                                CallActivity callActivity = (CallActivity) ActivityLifecycle.getInstance().getCurrentactvity();
                                callActivity.checkCallStatus(sessionId);
                            }
                        } catch (Exception e) {
                            System.exit(0);
                        }
                    } else {
                        // A chat notification needs a dialog id, and messages containing the fixed
                        // marker string are skipped.
                        if (dialogId != null && !jsonMessage.contains("Y29udmVyc2F0aW9uIGVuZGVk")) {
                        showNotification(jsonMessage, dialogId);
                    }
                    }


                }


            }

        }


        // Runs for every message, after whichever branch above handled it.
        handleIntent(message.toIntent());
    }

    /**
     * Posts a notification for a data-only message that carries a postId, taking title, body,
     * click action and image from the data keys.
     */
    private void showWorldNotification(RemoteMessage message) {


        Map<String, String> data = message.getData();


        message.getMessageType();
        clickAction = data.get("click_action");
        title = data.get("title");
        body = data.get("body");
        imageUrl = data.get("imageUrl");

        ApplicationContext.unReadNotificationCount++;

        PendingIntent pendingIntent;
        if (SharedPreferencesUtil.hasQbUser()) {
            Intent intent = new Intent(clickAction);
            intent.setPackage(getPackageName());
            // The post and channel ids travel as extras to the activity the click action opens.
            intent.putExtra("postId", data.get("postId"));
            intent.putExtra("channelId", data.get("channelId"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // A request code taken from uptime keeps pending intents for different posts apart, so
            // a later post does not take over an earlier one's intent.
            pendingIntent = PendingIntent.getActivity(this, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

        } else {

            Intent intent = new Intent(this, SplashActivty.class);
            intent.putExtra("skipWalkthrough", "skipWalkthrough");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this);

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);


        if (Build.VERSION.SDK_INT >= 21)
            notificationBuilder.setSmallIcon(R.drawable.ic_notification2);
        else
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

        }


        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setAutoCancel(true);


        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setChannelId(CHANNEL_ID);


        notificationBuilder.setSound(soundUri);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(mChannel);
        }


        // Images are fetched only when imageUrl is non-empty; an http or https scheme marks a full
        // URL that is used as given.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            if (imageUrl.contains("http://") || imageUrl.contains("https://")) {
                // The image is downloaded twice, once for the large icon and once for the expanded
                // picture; either call returns null if the download fails.
                notificationBuilder.setLargeIcon(getBitmapfromUrl(imageUrl));
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapfromUrl(imageUrl)));

            } else {
                // Relative image names are resolved against the server's image folder
                notificationBuilder.setLargeIcon(getBitmapfromUrl(ApplicationContext.BASE_URL + "/images/NORTHWINDHUB/" + imageUrl));
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapfromUrl(ApplicationContext.BASE_URL + "/images/NORTHWINDHUB/" + imageUrl)));
            }
        }


        // An uptime-based id gives each post notification its own slot, unlike the fixed id 0 used
        // for notification-payload messages.
        notificationManager.notify((int) SystemClock.uptimeMillis(), notificationBuilder.build());
    }

    // Called at the end of onMessageReceived, so the logout check below runs after it.
    public void handleIntent(Intent intent) {

        // Notification fields arrive in the extras under gcm.notification keys; only type drives
        // behaviour, and imageUrl overwrites the field set earlier for this message.
        Bundle extras = intent.getExtras();
        String type = extras.getString("gcm.notification.type");
        imageUrl = extras.getString("gcm.notification.imageUrl");
        extras.getString("gcm.notification.click_action");
        if (type != null) {
            // A logout type, compared ignoring case, runs the same logout as the
            // active-on-another-device text in onMessageReceived.
            if (type.equalsIgnoreCase("logout")) {
                ChatHelper.getInstance().logout(new QBEntityCallback<Void>() {
                    @Override
                    public void onSuccess(Void o, Bundle bundle) {
                        GooglePlayServicesHelper googlePlayServicesHelper = new GooglePlayServicesHelper();
                        if (googlePlayServicesHelper.checkPlayServicesAvailable()) {
                            googlePlayServicesHelper.unregisterFromGcm("YOUR_GCM_SENDER_ID");

                        }

                        QBUsers.signOut();
                        SharedPreferencesUtil.removeQbUser();
                        SharedPrefsHelper.getInstance().clearAllData();
                        SharedPrefsHelper.getInstance().removeQbUser();
                        QbDialogHolder.getInstance().clear();


                    }

                    @Override
                    public void onError(QBResponseException e) {

                    }
                });

            }

        }


    }

    /**
     * Posts a chat notification through NotificationUtils that opens HomeScreenActivity, then
     * refreshes whichever chat screen is on top.
     */
    protected void showNotification(String message, String dialogId) {
        NOTIFICATION_ID = (int) System.currentTimeMillis();

        NotificationUtils.showNotification(this, HomeScreenActivity.class, "Northwind Hub", message, dialogId, R.drawable.ic_notification2, NOTIFICATION_ID);

        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        try {
            // getRunningTasks(1) gives only the top task, and its top activity's class name picks
            // the refresh below; any failure, such as an empty list or a cast mismatch, is
            // swallowed, so the notification already posted stays.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            if (cn.getClassName().equals("com.melnevel.connect.home.HomeScreenActivity")) {
                // The home screen reloads its conversation list in place.
                HomeScreenActivity homeScreenActivity = (HomeScreenActivity) ActivityLifecycle.getInstance().getCurrentactvity();
                homeScreenActivity.loadConvListService();

            } else if (cn.getClassName().equals("com.melnevel.connect.conversation.ConversationActivity")) {

                Intent viewDialog = new Intent(this, ConversationActivity.class);
                // setFlags first replaces any flags, then addFlags adds SINGLE_TOP and CLEAR_TOP,
                // so an existing chat screen is brought forward and reused instead of stacking a
                // new one.
                viewDialog.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                viewDialog.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(viewDialog);
            } else if (cn.getClassName().equals("com.melnevel.connect.groupchat.GroupChatActivity")) {

                Intent viewDialog = new Intent(this, GroupChatActivity.class);
                viewDialog.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                viewDialog.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(viewDialog);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hands the stored user to CallService.start; used for call pushes.
     */
    private void startLoginService(QBUser qbUser) {
        CallService.start(this, qbUser);
    }

    /**
     * Downloads and decodes an image over HTTP(S) and scales it to 400 by 300 pixels whatever its
     * aspect ratio; returns null on any failure, including a stream that does not decode, since
     * createScaledBitmap then throws on the null bitmap.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            Bitmap x = BitmapFactory.decodeStream(input);
            Bitmap bitmap = Bitmap.createScaledBitmap(x, 400, 300, true);


            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            // The stream and connection are closed whether the download succeeded or failed.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
