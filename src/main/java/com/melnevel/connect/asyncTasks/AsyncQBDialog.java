/*
 * Replaces the locally stored chat dialogs on a background thread: the handler's dialog delete
 * runs first, then the given list is inserted.
 */
package com.melnevel.connect.asyncTasks;

import android.os.AsyncTask;

import com.melnevel.connect.database.DatabaseHandler;
import com.quickblox.chat.model.QBChatDialog;

import java.util.ArrayList;

/**
 * Sets QB chat dialog data to db
 */
public class AsyncQBDialog extends AsyncTask {

    private DatabaseHandler databaseHandler;
    ArrayList<QBChatDialog> qbChatDialogs;

    public AsyncQBDialog(DatabaseHandler databaseHandler, ArrayList<QBChatDialog> qbChatDialogs) {
        this.databaseHandler = databaseHandler;
        this.qbChatDialogs = qbChatDialogs;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Delete must run before insert; in the other order the delete would also remove the
        // dialogs just added.
        databaseHandler.deleteQBDailogsFromDB();
        databaseHandler.addChatDialogsToDB(qbChatDialogs);
        return null;
    }
}
