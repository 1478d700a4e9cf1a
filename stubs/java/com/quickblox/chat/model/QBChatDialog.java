/*
 * Stand-in for the QuickBlox SDK's QBChatDialog: a private or group conversation (id, name, type,
 * occupant ids, creator, last message, its time in seconds and sender, this user's unread count,
 * creation time) as the in-memory server hands it out, plus the chat actions on it, which act as the
 * user logged in to QBChatService: join/leave (group presence), send, mark read, and the dialog's
 * message listeners. Serializable and Gson-friendly (the app passes it in intents and stores it as JSON).
 */
package com.quickblox.chat.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.core.InMemoryServer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QBChatDialog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dialogId;
    private String name;
    private QBDialogType type;
    private ArrayList<Integer> occupantsIds = new ArrayList<>();
    private Integer userId;
    private String lastMessage;
    private long lastMessageDateSent;
    private Integer lastMessageUserId;
    private Integer unreadMessageCount;
    private Date createdAt;

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public QBDialogType getType() {
        return type;
    }

    public void setType(QBDialogType type) {
        this.type = type;
    }

    public List<Integer> getOccupants() {
        return occupantsIds;
    }

    public void setOccupantsIds(List<Integer> occupantsIds) {
        this.occupantsIds = new ArrayList<>(occupantsIds);
    }

    /** the creator's id */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** seconds since 1970, 0 before the first message */
    public long getLastMessageDateSent() {
        return lastMessageDateSent;
    }

    public void setLastMessageDateSent(long lastMessageDateSent) {
        this.lastMessageDateSent = lastMessageDateSent;
    }

    public Integer getLastMessageUserId() {
        return lastMessageUserId;
    }

    public void setLastMessageUserId(Integer lastMessageUserId) {
        this.lastMessageUserId = lastMessageUserId;
    }

    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /** Enters the group's room as the chat user; the callback is called on the main looper. */
    public void join(final QBEntityCallback<Void> callback) {
        QBResponseException failure = null;
        Integer me = chatUserId();
        if (me == null) {
            failure = new QBResponseException(401, "Not connected to chat");
        } else {
            try {
                InMemoryServer.getInstance().joinDialog(me, dialogId);
            } catch (QBResponseException e) {
                failure = e;
            }
        }
        if (callback == null) {
            return;
        }
        final QBResponseException error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(null, new Bundle());
                }
            }
        });
    }

    public void leave() throws XMPPException, SmackException.NotConnectedException {
        InMemoryServer.getInstance().leaveDialog(requireChatUser(), dialogId);
    }

    public boolean isJoined() {
        Integer me = chatUserId();
        return me != null && InMemoryServer.getInstance().isJoined(me, dialogId);
    }

    /**
     * Sends the message to the dialog as the chat user. The message gets its id, dialog id and sender;
     * with the property save_to_history = "1" it is kept in the dialog's history and becomes this
     * dialog's last message.
     */
    public void sendMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        InMemoryServer.getInstance().sendMessage(requireChatUser(), dialogId, message);
        if ("1".equals(message.getProperty("save_to_history"))) {
            lastMessage = message.getBody();
            lastMessageDateSent = message.getDateSent();
            lastMessageUserId = message.getSenderId();
        }
    }

    /** Marks the message read by the chat user. */
    public void readMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
        Integer me = requireChatUser();
        InMemoryServer.getInstance().markRead(dialogId, message.getId(), me);
        if (!message.getReadIds().contains(me)) {
            message.getReadIds().add(me);
        }
    }

    /** The listener gets the messages of this dialog (by id) that reach this device. */
    public void addMessageListener(QBChatDialogMessageListener listener) {
        InMemoryServer.getInstance().addDialogListener(dialogId, listener);
    }

    public void removeMessageListrener(QBChatDialogMessageListener listener) {
        InMemoryServer.getInstance().removeDialogListener(dialogId, listener);
    }

    private static Integer chatUserId() {
        QBChatService chat = QBChatService.getInstance();
        return chat.isLoggedIn() ? chat.getUser().getId() : null;
    }

    private static Integer requireChatUser() throws SmackException.NotConnectedException {
        Integer me = chatUserId();
        if (me == null) {
            throw new SmackException.NotConnectedException("Not connected to chat");
        }
        return me;
    }
}
