/*
 * Writes one dialog's message history into the local database off the main thread, and may first
 * clear the data already stored for that dialog.
 */
package com.melnevel.connect.asyncTasks;

import android.os.AsyncTask;

import com.melnevel.connect.database.DatabaseHandler;
import com.quickblox.chat.model.QBChatMessage;

import java.util.ArrayList;

/**
 * Sets QB chat msg history to db
 */
public class AsyncChatHistory extends AsyncTask {

    private String dialogId;
    private DatabaseHandler databaseHandler;
    private ArrayList<QBChatMessage> messages;

    public AsyncChatHistory(DatabaseHandler databaseHandler, String dialogId, ArrayList<QBChatMessage>messages) {
        this.dialogId = dialogId;
        this.messages = messages;
        this.databaseHandler = databaseHandler;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        // Only a batch of two or more messages clears the dialog's stored data first; with zero or
        // one message the rows are added to what is already there.
        if (messages.size() > 1) {
            databaseHandler.deleteChatDialogData(dialogId);
        }
        databaseHandler.addChatHistoryToDB(dialogId, messages);
        return null;
    }
}
