package com.melnevel.connect.chat.utils.qb;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's chat dialogs as last loaded, by dialog id, most recently active first.
 * Incoming messages update a dialog's last message and unread count here (DialogsManager).
 */
public class QbDialogHolder {

    private static QbDialogHolder instance;

    private Map<String, QBChatDialog> dialogsMap = new LinkedHashMap<>();

    public static synchronized QbDialogHolder getInstance() {
        if (instance == null) {
            instance = new QbDialogHolder();
        }
        return instance;
    }

    private QbDialogHolder() {
    }

    /** a copy of the dialogs, in their order */
    public synchronized Map<String, QBChatDialog> getDialogs() {
        return new LinkedHashMap<>(dialogsMap);
    }

    public synchronized QBChatDialog getChatDialogById(String dialogId) {
        return dialogId != null ? dialogsMap.get(dialogId) : null;
    }

    public synchronized boolean hasDialogWithId(String dialogId) {
        return dialogId != null && dialogsMap.containsKey(dialogId);
    }

    /** Adds the dialog, or replaces the one with its id (keeping its place). */
    public synchronized void addDialog(QBChatDialog dialog) {
        if (dialog != null && dialog.getDialogId() != null) {
            dialogsMap.put(dialog.getDialogId(), dialog);
        }
    }

    public synchronized void addDialogs(List<QBChatDialog> dialogs) {
        for (QBChatDialog dialog : dialogs) {
            addDialog(dialog);
        }
    }

    public synchronized void deleteDialog(QBChatDialog chatDialog) {
        if (chatDialog != null) {
            dialogsMap.remove(chatDialog.getDialogId());
        }
    }

    /**
     * A message came to the dialog: it becomes the dialog's last message, counts as unread and
     * moves the dialog to the top.
     */
    public synchronized void updateDialog(String dialogId, QBChatMessage qbChatMessage) {
        QBChatDialog updatedDialog = dialogsMap.get(dialogId);
        if (updatedDialog == null) {
            return;
        }
        updatedDialog.setLastMessage(qbChatMessage.getBody());
        updatedDialog.setLastMessageDateSent(qbChatMessage.getDateSent());
        updatedDialog.setLastMessageUserId(qbChatMessage.getSenderId());
        Integer unread = updatedDialog.getUnreadMessageCount();
        updatedDialog.setUnreadMessageCount(unread != null ? unread + 1 : 1);

        Map<String, QBChatDialog> reordered = new LinkedHashMap<>();
        reordered.put(dialogId, updatedDialog);
        reordered.putAll(dialogsMap);
        dialogsMap = reordered;
    }

    public synchronized void clear() {
        dialogsMap.clear();
    }
}
