/*
 * Stand-in for the QuickBlox SDK's client session callbacks: what QBRTCClient tells about its calls
 * (a new incoming session, the opponents' answers, a hang-up, a closed session), on the main looper.
 */
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;

import java.util.Map;

public interface QBRTCClientSessionCallbacks {

    void onReceiveNewSession(QBRTCSession session);

    /** to the caller: an opponent accepted */
    void onCallAcceptByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo);

    /** to the caller: an opponent rejected */
    void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo);

    void onReceiveHangUpFromUser(QBRTCSession session, Integer userId, Map<String, String> userInfo);

    void onSessionClosed(QBRTCSession session);
}
