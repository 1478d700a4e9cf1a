/*
 * Stand-in for the QuickBlox SDK's QBRTCClient: this device's calls (no media). It creates outgoing
 * sessions as the user logged in to QBChatService and, after prepareToProcessCalls(), takes that user's
 * incoming calls from the in-memory server (also those still ringing when the user logs in), telling
 * its client session callbacks.
 */
package com.quickblox.videochat.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.InMemoryServer;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCClient {

    private static QBRTCClient instance;

    private final List<QBRTCClientSessionCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private final Map<String, QBRTCSession> sessions = new HashMap<>();
    private Integer userId;

    private final InMemoryServer.CallEndpoint endpoint = new InMemoryServer.CallEndpoint() {
        @Override
        public void onIncomingCall(InMemoryServer.Call call) {
            if (userId == null || sessions.containsKey(call.sessionId)) {
                return;
            }
            QBRTCSession session = new QBRTCSession(QBRTCClient.this, call.sessionId, call.callerId, call.opponents,
                    call.conferenceType, userId, call.userInfo);
            sessions.put(call.sessionId, session);
            for (QBRTCClientSessionCallbacks callback : callbacks) {
                callback.onReceiveNewSession(session);
            }
        }

        @Override
        public void onCallEvent(String sessionId, Integer fromUserId, InMemoryServer.CallEvent event,
                                Map<String, String> userInfo) {
            QBRTCSession session = sessions.get(sessionId);
            if (session != null) {
                session.onRemoteEvent(fromUserId, event, userInfo);
            }
        }
    };

    private QBRTCClient() {
    }

    /**
     * The context argument is ignored in this stub, unlike the SDK's QBRTCClient, which keeps it
     * to set up WebRTC media.
     */
    public static synchronized QBRTCClient getInstance(Context context) {
        if (instance == null) {
            instance = new QBRTCClient();
        }
        return instance;
    }

    public void addSessionCallbacksListener(QBRTCClientSessionCallbacks callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeSessionsCallbacksListener(QBRTCClientSessionCallbacks callback) {
        callbacks.remove(callback);
    }

    /** Takes the chat user's incoming calls from now on; needs a chat login. */
    public void prepareToProcessCalls() {
        QBUser user = QBChatService.getInstance().getUser();
        if (user == null) {
            throw new IllegalStateException("Log in to chat before taking calls");
        }
        if (userId != null && !userId.equals(user.getId())) {
            sessions.clear();
        }
        userId = user.getId();
        InMemoryServer.getInstance().registerCallEndpoint(userId, endpoint);
    }

    /** A new call (state NEW) from the chat user to the opponents; startCall() offers it to them. */
    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        QBUser user = QBChatService.getInstance().getUser();
        if (user == null) {
            throw new IllegalStateException("Log in to chat before calling");
        }
        QBRTCSession session = new QBRTCSession(this, UUID.randomUUID().toString(), user.getId(), opponents,
                conferenceType, user.getId(), null);
        sessions.put(session.getSessionID(), session);
        return session;
    }

    /** Stops taking calls and forgets the sessions and callbacks. */
    public void destroy() {
        InMemoryServer.getInstance().unregisterCallEndpoint(endpoint);
        userId = null;
        sessions.clear();
        callbacks.clear();
    }

    void callAccepted(final QBRTCSession session, final Integer userId, final Map<String, String> userInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                for (QBRTCClientSessionCallbacks callback : callbacks) {
                    callback.onCallAcceptByUser(session, userId, userInfo);
                }
            }
        });
    }

    void callRejected(final QBRTCSession session, final Integer userId, final Map<String, String> userInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                for (QBRTCClientSessionCallbacks callback : callbacks) {
                    callback.onCallRejectByUser(session, userId, userInfo);
                }
            }
        });
    }

    void hungUp(final QBRTCSession session, final Integer userId, final Map<String, String> userInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                for (QBRTCClientSessionCallbacks callback : callbacks) {
                    callback.onReceiveHangUpFromUser(session, userId, userInfo);
                }
            }
        });
    }

    void sessionClosed(final QBRTCSession session) {
        sessions.remove(session.getSessionID());
        post(new Runnable() {
            @Override
            public void run() {
                for (QBRTCClientSessionCallbacks callback : callbacks) {
                    callback.onSessionClosed(session);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
