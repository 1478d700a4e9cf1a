/*
 * Stand-in for the QuickBlox SDK's QBChatMessage: a chat or system message (body, attachments, string
 * properties such as "save_to_history", send time in seconds). The in-memory server gives it its id,
 * dialog id and sender when sent, and keeps the ids of the users who have read it (the sender first).
 * Two messages are equal when they have the same id. Serializable and Gson-friendly.
 */
package com.quickblox.chat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBChatMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String dialogId;
    private String body;
    private Integer senderId;
    private Integer recipientId;
    private long dateSent;
    private boolean markable;
    private ArrayList<QBAttachment> attachments = new ArrayList<>();
    private HashMap<String, String> properties = new HashMap<>();
    private ArrayList<Integer> readIds = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    /** the addressee of a system message */
    public Integer getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    /** seconds since 1970 */
    public long getDateSent() {
        return dateSent;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }

    public void setMarkable(boolean markable) {
        this.markable = markable;
    }

    public Collection<QBAttachment> getAttachments() {
        return attachments;
    }

    public void addAttachment(QBAttachment attachment) {
        attachments.add(attachment);
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /** the ids of the users who have read the message */
    public List<Integer> getReadIds() {
        return readIds;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QBChatMessage) || id == null) {
            return false;
        }
        return id.equals(((QBChatMessage) other).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
