package com.melnevel.connect.smecall.utils;

import android.content.Context;
import android.util.Log;

import com.melnevel.connect.smecall.activities.CallActivity;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the call session of this device. A caller's screen stores the session it creates; an
 * incoming session, heard here while CallService keeps the chat login, becomes the current one and
 * opens CallActivity. The session stays current after it closes, so the rating screen can still name
 * it, until the next call replaces it.
 */
public class WebRtcSessionManager implements QBRTCClientSessionCallbacks {
    private static final String TAG = WebRtcSessionManager.class.getSimpleName();

    private static WebRtcSessionManager instance;
    private Context context;
    private QBRTCSession currentSession;

    private WebRtcSessionManager() {
    }

    public static synchronized WebRtcSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebRtcSessionManager();
        }
        // The application's context, from which the call screen opens.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public QBRTCSession getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(QBRTCSession currentSession) {
        this.currentSession = currentSession;
    }

    /**
     * A new incoming call opens the call screen. While another call rings or is going on, the new
     * one is rejected as busy.
     */
    @Override
    public void onReceiveNewSession(QBRTCSession session) {
        Log.d(TAG, "onReceiveNewSession " + session.getSessionID());
        if (currentSession != null && currentSession != session
                && (currentSession.getState() == QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_NEW
                || currentSession.getState() == QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_PENDING
                || currentSession.getState() == QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTING
                || currentSession.getState() == QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTED)) {
            Map<String, String> userInfo = new HashMap<>();
            userInfo.put("reason", "busy");
            session.rejectCall(userInfo);
            return;
        }
        currentSession = session;
        CallActivity.start(context, true);
    }

    @Override
    public void onCallAcceptByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
    }

    @Override
    public void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
    }

    @Override
    public void onReceiveHangUpFromUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
    }

    @Override
    public void onSessionClosed(QBRTCSession session) {
        Log.d(TAG, "onSessionClosed " + session.getSessionID());
    }
}
