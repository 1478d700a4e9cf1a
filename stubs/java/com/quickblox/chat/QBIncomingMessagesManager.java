/*
 * Stand-in for the QuickBlox SDK's QBIncomingMessagesManager: the listeners that get every chat
 * message reaching the logged-in user, whatever its dialog.
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBIncomingMessagesManager {

    private final List<QBChatDialogMessageListener> listeners = new CopyOnWriteArrayList<>();

    QBIncomingMessagesManager() {
    }

    public void addDialogMessageListener(QBChatDialogMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDialogMessageListrener(QBChatDialogMessageListener listener) {
        listeners.remove(listener);
    }

    void deliver(String dialogId, QBChatMessage message, Integer senderId) {
        // Only processMessage is called; this stub never calls processError, which the SDK uses
        // for chat errors.
        for (QBChatDialogMessageListener listener : listeners) {
            listener.processMessage(dialogId, message, senderId);
        }
    }
}
