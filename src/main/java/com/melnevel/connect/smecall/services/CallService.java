package com.melnevel.connect.smecall.services;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.melnevel.connect.smecall.utils.WebRtcSessionManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;

import org.jivesoftware.smack.SmackException;

/**
 * Keeps the QuickBlox chat login of this device, so that its calls reach it: once logged in, the
 * call client takes the user's incoming calls and hands them to WebRtcSessionManager, which opens
 * the call screen. The login command may carry a PendingIntent that gets the result; the logout
 * command stops taking calls, leaves the chat and stops the service.
 */
public class CallService extends Service {
    private static final String TAG = CallService.class.getSimpleName();

    public static final String EXTRA_COMMAND_TO_SERVICE = "command_for_service";
    public static final String EXTRA_QB_USER = "qb_user";
    public static final String EXTRA_PENDING_INTENT = "pending_Intent";
    public static final String EXTRA_LOGIN_RESULT = "login_result";
    public static final String EXTRA_LOGIN_ERROR_MESSAGE = "login_error_message";
    public static final int COMMAND_NOT_FOUND = 0;
    public static final int COMMAND_LOGIN = 1;
    public static final int COMMAND_LOGOUT = 2;

    public static void start(Context context, QBUser qbUser) {
        start(context, qbUser, null);
    }

    public static void start(Context context, QBUser qbUser, PendingIntent pendingIntent) {
        if (qbUser == null) {
            Log.d(TAG, "no QuickBlox user to log in");
            return;
        }
        Intent intent = new Intent(context, CallService.class);
        intent.putExtra(EXTRA_COMMAND_TO_SERVICE, COMMAND_LOGIN);
        intent.putExtra(EXTRA_QB_USER, qbUser);
        intent.putExtra(EXTRA_PENDING_INTENT, pendingIntent);
        startCommand(context, intent);
    }

    /** Asks the running service to stop taking calls and to leave the chat. */
    public void logout(Context context) {
        Intent intent = new Intent(context, CallService.class);
        intent.putExtra(EXTRA_COMMAND_TO_SERVICE, COMMAND_LOGOUT);
        startCommand(context, intent);
    }

    private static void startCommand(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // The system refuses services started from the background; the next screen that opens
            // starts the login again.
            Log.e(TAG, "service not started: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int command = COMMAND_NOT_FOUND;
        if (intent != null) {
            command = intent.getIntExtra(EXTRA_COMMAND_TO_SERVICE, COMMAND_NOT_FOUND);
        }
        if (command == COMMAND_LOGIN) {
            QBUser qbUser = (QBUser) intent.getSerializableExtra(EXTRA_QB_USER);
            PendingIntent pendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
            loginToChat(qbUser, pendingIntent);
        } else if (command == COMMAND_LOGOUT) {
            logoutFromChat();
            stopSelf();
        }
        // A killed service gets its last login back, so the user stays reachable for calls.
        return START_REDELIVER_INTENT;
    }

    private void loginToChat(QBUser qbUser, final PendingIntent pendingIntent) {
        final QBChatService chatService = QBChatService.getInstance();
        if (chatService.isLoggedIn()) {
            // Logged in already (by ChatHelper): calls only need to be taken.
            prepareToProcessCalls();
            sendResult(pendingIntent, true, null);
            return;
        }
        chatService.login(qbUser, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                Log.d(TAG, "chat login done");
                prepareToProcessCalls();
                sendResult(pendingIntent, true, null);
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e(TAG, "chat login failed: " + e.getMessage());
                sendResult(pendingIntent, false, e.getMessage());
                stopSelf();
            }
        });
    }

    private void prepareToProcessCalls() {
        QBRTCClient rtcClient = QBRTCClient.getInstance(this);
        rtcClient.addSessionCallbacksListener(WebRtcSessionManager.getInstance(this));
        rtcClient.prepareToProcessCalls();
    }

    private void logoutFromChat() {
        QBRTCClient.getInstance(this).destroy();
        QBChatService chatService = QBChatService.getInstance();
        if (chatService.isLoggedIn()) {
            try {
                chatService.logout();
            } catch (SmackException.NotConnectedException e) {
                Log.e(TAG, "chat logout: " + e.getMessage());
            }
        }
    }

    private void sendResult(PendingIntent pendingIntent, boolean loggedIn, String errorMessage) {
        if (pendingIntent == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_LOGIN_RESULT, loggedIn);
        result.putExtra(EXTRA_LOGIN_ERROR_MESSAGE, errorMessage);
        try {
            pendingIntent.send(this, loggedIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "login result not delivered: " + e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
