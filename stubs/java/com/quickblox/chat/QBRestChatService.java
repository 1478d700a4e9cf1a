/*
 * Stand-in for the QuickBlox SDK's QBRestChatService: the signed-in user's dialogs and their history
 * on the in-memory server (401 without a signed-in user, 403 for a dialog the user is not in, 404 for
 * an unknown one). List answers put "total_entries" into the callback's Bundle.
 */
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.InMemoryServer;
import com.quickblox.core.Performer;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;

import java.util.ArrayList;

public class QBRestChatService {

    private QBRestChatService() {
    }

    /** The user's dialogs of the type (all types for null), most recently active first, paged by the builder. */
    public static Performer<ArrayList<QBChatDialog>> getChatDialogs(final QBDialogType type, final QBRequestGetBuilder builder) {
        return new Performer<ArrayList<QBChatDialog>>() {
            @Override
            protected ArrayList<QBChatDialog> run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().getDialogs(type, builder, params);
            }
        };
    }

    public static Performer<QBChatDialog> getChatDialogById(final String dialogId) {
        return new Performer<QBChatDialog>() {
            @Override
            protected QBChatDialog run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().getDialog(dialogId);
            }
        };
    }

    /**
     * Creates a dialog of the signed-in user with the dialog's occupants, name and type (PRIVATE for one
     * opponent, GROUP otherwise, when not set). A private dialog that exists for the pair is given back.
     */
    public static Performer<QBChatDialog> createChatDialog(final QBChatDialog dialog) {
        return new Performer<QBChatDialog>() {
            @Override
            protected QBChatDialog run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().createDialog(dialog);
            }
        };
    }

    /** Stores the dialog's name and occupant list (add or remove occupants by changing the list). */
    public static Performer<QBChatDialog> updateChatDialog(final QBChatDialog dialog) {
        return new Performer<QBChatDialog>() {
            @Override
            protected QBChatDialog run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().updateDialog(dialog);
            }
        };
    }

    /** forceDelete (creator only) deletes it for everyone; otherwise the user leaves the dialog. */
    public static Performer<Void> deleteDialog(final String dialogId, final boolean forceDelete) {
        return new Performer<Void>() {
            @Override
            protected Void run(Bundle params) throws QBResponseException {
                InMemoryServer.getInstance().deleteDialog(dialogId, forceDelete);
                return null;
            }
        };
    }

    /** The dialog's saved messages, oldest first, or newest first with builder.sortDesc("date_sent"). */
    public static Performer<ArrayList<QBChatMessage>> getDialogMessages(final QBChatDialog dialog, final QBRequestGetBuilder builder) {
        return new Performer<ArrayList<QBChatMessage>>() {
            @Override
            protected ArrayList<QBChatMessage> run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().getMessages(dialog.getDialogId(), builder, params);
            }
        };
    }
}
