/*
 * Stand-in for the QuickBlox SDK's QBChatDialogMessageListener: gets the chat messages that reach this
 * device (registered on a dialog or on QBIncomingMessagesManager), on the main looper.
 */
package com.quickblox.chat.listeners;

import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;

public interface QBChatDialogMessageListener {

    void processMessage(String dialogId, QBChatMessage message, Integer senderId);

    void processError(String dialogId, QBChatException exception, QBChatMessage message, Integer senderId);
}
