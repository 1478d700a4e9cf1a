/*
 * Stand-in for the QuickBlox SDK's QBSystemMessagesManager: sends system messages (to
 * message.getRecipientId(), e.g. to tell an occupant about a new dialog) as the logged-in chat user,
 * and hands the system messages that reach that user to its listeners.
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBSystemMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.InMemoryServer;

import org.jivesoftware.smack.SmackException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBSystemMessagesManager {

    private final QBChatService chatService;
    private final List<QBSystemMessageListener> listeners = new CopyOnWriteArrayList<>();

    QBSystemMessagesManager(QBChatService chatService) {
        this.chatService = chatService;
    }

    public void addSystemMessageListener(QBSystemMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSystemMessageListener(QBSystemMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendSystemMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        if (!chatService.isLoggedIn()) {
            throw new SmackException.NotConnectedException("Not connected to chat");
        }
        InMemoryServer.getInstance().sendSystemMessage(chatService.getUser().getId(), message);
    }

    void deliver(QBChatMessage message) {
        for (QBSystemMessageListener listener : listeners) {
            listener.processMessage(message);
        }
    }
}
