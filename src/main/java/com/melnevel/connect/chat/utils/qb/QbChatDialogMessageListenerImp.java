/*
 * Implements both QuickBlox dialog message callbacks with empty bodies, so a subclass registered
 * on a dialog overrides only the one it needs and the other stays a no-op.
 */
package com.melnevel.connect.chat.utils.qb;

import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatMessage;

/**
 * A message listener that ignores everything; subclasses override what they need.
 */
public class QbChatDialogMessageListenerImp implements QBChatDialogMessageListener {

    public QbChatDialogMessageListenerImp() {
    }

    @Override
    public void processMessage(String dialogId, QBChatMessage qbChatMessage, Integer senderId) {
    }

    /**
     * Errors are dropped here unless a subclass overrides this.
     */
    @Override
    public void processError(String dialogId, QBChatException e, QBChatMessage qbChatMessage, Integer senderId) {
    }
}
