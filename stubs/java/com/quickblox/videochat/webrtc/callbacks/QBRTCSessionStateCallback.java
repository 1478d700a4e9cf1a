/*
 * Stand-in for the QuickBlox SDK's session state callback: a session's state changes and the peers it
 * is connected to, on the main looper (no media flows).
 */
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;

public interface QBRTCSessionStateCallback {

    void onStateChanged(QBRTCSession session, QBRTCSession.QBRTCSessionState state);

    void onConnectedToUser(QBRTCSession session, Integer userId);

    void onConnectionClosedForUser(QBRTCSession session, Integer userId);
}
