/*
 * Stand-in for the QuickBlox SDK's QBChatService: this device's chat connection to the in-memory
 * server. login() checks the user's id (or login) and password; while logged in, the messages sent to
 * the user's dialogs reach the dialog listeners and the incoming-messages manager, and system messages
 * reach the system-messages manager, all on the main looper. Connection listeners hear of the login
 * (connected, authenticated) and the logout (connectionClosed).
 */
package com.quickblox.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.InMemoryServer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBChatService {

    private static QBChatService instance;

    private final QBIncomingMessagesManager incomingMessagesManager = new QBIncomingMessagesManager();
    private final QBSystemMessagesManager systemMessagesManager = new QBSystemMessagesManager(this);
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private QBUser user;

    private final InMemoryServer.ChatEndpoint endpoint = new InMemoryServer.ChatEndpoint() {
        @Override
        public void onMessage(String dialogId, QBChatMessage message, Integer senderId) {
            incomingMessagesManager.deliver(dialogId, message, senderId);
            for (QBChatDialogMessageListener listener : InMemoryServer.getInstance().getDialogListeners(dialogId)) {
                listener.processMessage(dialogId, message, senderId);
            }
        }

        @Override
        public void onSystemMessage(QBChatMessage message) {
            systemMessagesManager.deliver(message);
        }
    };

    private QBChatService() {
    }

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    /**
     * Logs in as the user (by id, or by login when the id is not set, with the password); logging in
     * again as the same user succeeds at once, as another user replaces the login.
     */
    public void login(final QBUser user, final QBEntityCallback<Void> callback) {
        QBResponseException failure = null;
        try {
            QBUser signedIn = InMemoryServer.getInstance().connect(user, endpoint);
            signedIn.setPassword(user.getPassword());
            this.user = signedIn;
        } catch (QBResponseException e) {
            failure = e;
        }
        final QBResponseException error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    for (ConnectionListener listener : connectionListeners) {
                        listener.connected(null);
                        listener.authenticated(null, false);
                    }
                }
                if (callback != null) {
                    if (error != null) {
                        callback.onError(error);
                    } else {
                        callback.onSuccess(null, new Bundle());
                    }
                }
            }
        });
    }

    public void logout() throws SmackException.NotConnectedException {
        if (!isLoggedIn()) {
            throw new SmackException.NotConnectedException("Not connected to chat");
        }
        InMemoryServer.getInstance().disconnect(endpoint);
        user = null;
        for (ConnectionListener listener : connectionListeners) {
            listener.connectionClosed();
        }
    }

    /** Closes the connection and drops this instance: getInstance() then gives a new one, without listeners. */
    public void destroy() {
        InMemoryServer.getInstance().disconnect(endpoint);
        user = null;
        connectionListeners.clear();
        synchronized (QBChatService.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public boolean isLoggedIn() {
        return user != null && InMemoryServer.getInstance().isConnected(endpoint);
    }

    /** the logged-in user (with the password it logged in with), or null */
    public QBUser getUser() {
        return isLoggedIn() ? user : null;
    }

    public QBIncomingMessagesManager getIncomingMessagesManager() {
        return incomingMessagesManager;
    }

    public QBSystemMessagesManager getSystemMessagesManager() {
        return systemMessagesManager;
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
