/*
 * Stand-in for the QuickBlox SDK's QBRTCSession: one call as this device sees it (no media). The
 * caller's session starts NEW and rings (PENDING) after startCall(); an opponent's arrives PENDING and
 * is accepted (CONNECTED) or rejected; anyone hangs up. A session is CLOSED when its user leaves or no
 * one is left to talk to. Its state callbacks and QBRTCClient's session callbacks are called on the
 * main looper. The device's microphone (on or muted) and camera (front or back) are kept as settings.
 */
package com.quickblox.videochat.webrtc;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.InMemoryServer;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionStateCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCSession {

    public enum QBRTCSessionState {
        QB_RTC_SESSION_NEW,
        QB_RTC_SESSION_PENDING,
        QB_RTC_SESSION_CONNECTING,
        QB_RTC_SESSION_CONNECTED,
        QB_RTC_SESSION_CLOSED
    }

    private final QBRTCClient client;
    private final String sessionId;
    private final Integer callerId;
    private final List<Integer> opponents;
    private final QBRTCTypes.QBConferenceType conferenceType;
    private final Integer myId;
    private Map<String, String> userInfo;
    private QBRTCSessionState state;
    private final Map<Integer, InMemoryServer.CallEvent> answers = new HashMap<>();
    private final Set<Integer> connected = new LinkedHashSet<>();
    private final List<QBRTCSessionStateCallback> stateCallbacks = new CopyOnWriteArrayList<>();
    private boolean audioEnabled = true;
    private boolean frontCamera = true;

    QBRTCSession(QBRTCClient client, String sessionId, Integer callerId, List<Integer> opponents,
                 QBRTCTypes.QBConferenceType conferenceType, Integer myId, Map<String, String> userInfo) {
        this.client = client;
        this.sessionId = sessionId;
        this.callerId = callerId;
        this.opponents = Collections.unmodifiableList(new ArrayList<>(opponents));
        this.conferenceType = conferenceType;
        this.myId = myId;
        this.userInfo = userInfo;
        this.state = isCaller() ? QBRTCSessionState.QB_RTC_SESSION_NEW : QBRTCSessionState.QB_RTC_SESSION_PENDING;
    }

    public String getSessionID() {
        return sessionId;
    }

    public Integer getCallerID() {
        return callerId;
    }

    public List<Integer> getOpponents() {
        return opponents;
    }

    public QBRTCTypes.QBConferenceType getConferenceType() {
        return conferenceType;
    }

    public QBRTCSessionState getState() {
        return state;
    }

    /** what the caller sent with startCall() */
    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    /** Turns this device's microphone on, or off (muted), for the call. */
    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    /** A video call's device switches between its front and back camera. */
    public void switchCamera() {
        if (conferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO
                && state != QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            frontCamera = !frontCamera;
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void addSessionCallbacksListener(QBRTCSessionStateCallback callback) {
        if (callback != null && !stateCallbacks.contains(callback)) {
            stateCallbacks.add(callback);
        }
    }

    public void removeSessionCallbacksListener(QBRTCSessionStateCallback callback) {
        stateCallbacks.remove(callback);
    }

    /** The caller offers the call to the opponents. */
    public void startCall(Map<String, String> userInfo) {
        if (!isCaller() || state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            return;
        }
        this.userInfo = userInfo != null ? new HashMap<>(userInfo) : new HashMap<String, String>();
        setState(QBRTCSessionState.QB_RTC_SESSION_PENDING);
        InMemoryServer.getInstance().startCall(new InMemoryServer.Call(sessionId, callerId, opponents, conferenceType, this.userInfo));
    }

    /** An opponent takes the ringing call and is connected to the caller and whoever else is in it. */
    public void acceptCall(Map<String, String> userInfo) {
        if (isCaller() || state != QBRTCSessionState.QB_RTC_SESSION_PENDING) {
            return;
        }
        InMemoryServer.getInstance().callEvent(sessionId, myId, InMemoryServer.CallEvent.ACCEPT, userInfo);
        setState(QBRTCSessionState.QB_RTC_SESSION_CONNECTED);
        connectTo(callerId);
        for (Integer opponent : opponents) {
            if (!opponent.equals(myId) && answers.get(opponent) == InMemoryServer.CallEvent.ACCEPT) {
                connectTo(opponent);
            }
        }
    }

    /** An opponent declines the ringing call. */
    public void rejectCall(Map<String, String> userInfo) {
        if (isCaller() || state != QBRTCSessionState.QB_RTC_SESSION_PENDING) {
            return;
        }
        InMemoryServer.getInstance().callEvent(sessionId, myId, InMemoryServer.CallEvent.REJECT, userInfo);
        close();
    }

    /** This user leaves the call (the caller also stops it ringing). */
    public void hangUp(Map<String, String> userInfo) {
        if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            return;
        }
        if (state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            InMemoryServer.getInstance().callEvent(sessionId, myId, InMemoryServer.CallEvent.HANG_UP, userInfo);
        }
        for (Integer peer : new ArrayList<>(connected)) {
            disconnectFrom(peer);
        }
        close();
    }

    /** another participant's answer, from the server */
    void onRemoteEvent(Integer userId, InMemoryServer.CallEvent event, Map<String, String> info) {
        if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            return;
        }
        answers.put(userId, event);
        switch (event) {
            case ACCEPT:
                if (isCaller() || state == QBRTCSessionState.QB_RTC_SESSION_CONNECTED) {
                    if (state != QBRTCSessionState.QB_RTC_SESSION_CONNECTED) {
                        setState(QBRTCSessionState.QB_RTC_SESSION_CONNECTED);
                    }
                    connectTo(userId);
                }
                if (isCaller()) {
                    client.callAccepted(this, userId, info);
                }
                break;
            case REJECT:
                if (isCaller()) {
                    client.callRejected(this, userId, info);
                }
                break;
            case HANG_UP:
                client.hungUp(this, userId, info);
                if (connected.contains(userId)) {
                    disconnectFrom(userId);
                }
                break;
            default:
                break;
        }
        if (noOneLeft()) {
            close();
        }
    }

    private boolean isCaller() {
        return myId != null && myId.equals(callerId);
    }

    private boolean noOneLeft() {
        if (isCaller()) {
            for (Integer opponent : opponents) {
                InMemoryServer.CallEvent answer = answers.get(opponent);
                if (answer == null || answer == InMemoryServer.CallEvent.ACCEPT) {
                    return false;
                }
            }
            return true;
        }
        if (answers.containsKey(callerId)) {
            // the caller has gone: a ringing call ends; a connected one goes on while another opponent is in
            if (state != QBRTCSessionState.QB_RTC_SESSION_CONNECTED) {
                return true;
            }
        } else {
            return false;
        }
        for (Integer opponent : opponents) {
            if (!opponent.equals(myId) && answers.get(opponent) == InMemoryServer.CallEvent.ACCEPT) {
                return false;
            }
        }
        return true;
    }

    private void connectTo(final Integer userId) {
        if (connected.add(userId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (QBRTCSessionStateCallback callback : stateCallbacks) {
                        callback.onConnectedToUser(QBRTCSession.this, userId);
                    }
                }
            });
        }
    }

    private void disconnectFrom(final Integer userId) {
        connected.remove(userId);
        post(new Runnable() {
            @Override
            public void run() {
                for (QBRTCSessionStateCallback callback : stateCallbacks) {
                    callback.onConnectionClosedForUser(QBRTCSession.this, userId);
                }
            }
        });
    }

    private void close() {
        setState(QBRTCSessionState.QB_RTC_SESSION_CLOSED);
        client.sessionClosed(this);
    }

    private void setState(final QBRTCSessionState newState) {
        state = newState;
        post(new Runnable() {
            @Override
            public void run() {
                for (QBRTCSessionStateCallback callback : stateCallbacks) {
                    callback.onStateChanged(QBRTCSession.this, newState);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
