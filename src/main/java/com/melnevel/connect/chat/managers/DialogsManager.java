package com.melnevel.connect.chat.managers;

import android.os.Bundle;
import android.util.Log;

import com.melnevel.connect.chat.utils.chat.ChatHelper;
import com.melnevel.connect.chat.utils.qb.QbDialogHolder;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.QBSystemMessagesManager;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps QbDialogHolder up to date with what reaches the chat: a system message about a new dialog
 * (sent to every occupant by its creator) brings that dialog in, a message to a known dialog
 * updates its last message and unread count, a message to an unknown dialog loads it. The
 * registered callbacks are told after each change.
 */
public class DialogsManager {

    private static final String TAG = DialogsManager.class.getSimpleName();

    public static final String PROPERTY_NOTIFICATION_TYPE = "notification_type";
    public static final String PROPERTY_DIALOG_ID = "dialog_id";
    public static final String CREATING_DIALOG = "creating_dialog";

    private final Set<ManagingDialogsCallbacks> managingDialogsCallbackListener = new CopyOnWriteArraySet<>();

    public void addManagingDialogsCallbackListener(ManagingDialogsCallbacks listener) {
        if (listener != null) {
            managingDialogsCallbackListener.add(listener);
        }
    }

    /**
     * Tells every other occupant of the new dialog about it. Without a chat connection nothing is
     * sent (the occupants then see the dialog when they next load their dialogs).
     */
    public void sendSystemMessageAboutCreatingDialog(QBSystemMessagesManager systemMessagesManager, QBChatDialog dialog) {
        if (systemMessagesManager == null) {
            systemMessagesManager = QBChatService.getInstance().getSystemMessagesManager();
        }
        QBUser currentUser = ChatHelper.getCurrentUser();
        Integer currentUserId = currentUser != null ? currentUser.getId() : null;
        for (Integer occupantId : dialog.getOccupants()) {
            if (occupantId.equals(currentUserId)) {
                continue;
            }
            QBChatMessage systemMessage = buildSystemMessageAboutCreatingDialog(dialog);
            systemMessage.setRecipientId(occupantId);
            try {
                systemMessagesManager.sendSystemMessage(systemMessage);
            } catch (SmackException.NotConnectedException e) {
                Log.w(TAG, "System message about the new dialog not sent: " + e.getMessage());
            }
        }
    }

    private QBChatMessage buildSystemMessageAboutCreatingDialog(QBChatDialog dialog) {
        QBChatMessage systemMessage = new QBChatMessage();
        systemMessage.setDialogId(dialog.getDialogId());
        systemMessage.setProperty(PROPERTY_NOTIFICATION_TYPE, CREATING_DIALOG);
        systemMessage.setProperty(PROPERTY_DIALOG_ID, dialog.getDialogId());
        return systemMessage;
    }

    /** A system message reached the user: a new dialog is loaded into the holder. */
    public void onSystemMessageReceived(QBChatMessage systemMessage) {
        if (!CREATING_DIALOG.equals(systemMessage.getProperty(PROPERTY_NOTIFICATION_TYPE))) {
            return;
        }
        String dialogId = systemMessage.getProperty(PROPERTY_DIALOG_ID);
        if (dialogId == null) {
            return;
        }
        QBRestChatService.getChatDialogById(dialogId).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog chatDialog, Bundle bundle) {
                QbDialogHolder.getInstance().addDialog(chatDialog);
                notifyListenersDialogCreated(chatDialog);
            }

            @Override
            public void onError(QBResponseException e) {
                Log.w(TAG, "New dialog not loaded: " + e.getMessage());
            }
        });
    }

    /** A message from another user reached one of the user's dialogs. */
    public void onGlobalMessageReceived(final String dialogId, QBChatMessage chatMessage) {
        if (QbDialogHolder.getInstance().hasDialogWithId(dialogId)) {
            QbDialogHolder.getInstance().updateDialog(dialogId, chatMessage);
            notifyListenersDialogUpdated(dialogId);
        } else {
            QBRestChatService.getChatDialogById(dialogId).performAsync(new QBEntityCallback<QBChatDialog>() {
                @Override
                public void onSuccess(QBChatDialog chatDialog, Bundle bundle) {
                    QbDialogHolder.getInstance().addDialog(chatDialog);
                    notifyListenersNewDialogLoaded(chatDialog);
                }

                @Override
                public void onError(QBResponseException e) {
                    Log.w(TAG, "Dialog " + dialogId + " not loaded: " + e.getMessage());
                }
            });
        }
    }

    private void notifyListenersDialogCreated(QBChatDialog chatDialog) {
        for (ManagingDialogsCallbacks listener : managingDialogsCallbackListener) {
            listener.onDialogCreated(chatDialog);
        }
    }

    private void notifyListenersDialogUpdated(String dialogId) {
        for (ManagingDialogsCallbacks listener : managingDialogsCallbackListener) {
            listener.onDialogUpdated(dialogId);
        }
    }

    private void notifyListenersNewDialogLoaded(QBChatDialog chatDialog) {
        for (ManagingDialogsCallbacks listener : managingDialogsCallbackListener) {
            listener.onNewDialogLoaded(chatDialog);
        }
    }

    public interface ManagingDialogsCallbacks {

        void onDialogCreated(QBChatDialog chatDialog);

        void onDialogUpdated(String chatDialog);

        void onNewDialogLoaded(QBChatDialog chatDialog);
    }
}
