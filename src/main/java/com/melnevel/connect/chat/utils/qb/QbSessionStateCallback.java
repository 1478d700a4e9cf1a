package com.melnevel.connect.chat.utils.qb;

/**
 * Told whether the chat session of a screen could be restored (BaseActivity calls it once the
 * session check or the new chat login is done).
 */
public interface QbSessionStateCallback {

    void onSessionCreated(boolean success);
}
