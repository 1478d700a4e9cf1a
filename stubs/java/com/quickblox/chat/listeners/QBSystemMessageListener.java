/*
 * Stand-in for the QuickBlox SDK's QBSystemMessageListener: gets the system messages sent to the
 * logged-in chat user, on the main looper.
 */
package com.quickblox.chat.listeners;

import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;

public interface QBSystemMessageListener {

    void processMessage(QBChatMessage message);

    void processError(QBChatException exception, QBChatMessage message);
}
