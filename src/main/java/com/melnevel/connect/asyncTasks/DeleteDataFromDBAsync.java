/*
 * Empties the app's local cache on a background thread. It calls the handler's delete once for
 * each of five table names in turn: conversations, chat dialogs, chat history, app data and
 * QuickBlox users.
 */
package com.melnevel.connect.asyncTasks;

import android.os.AsyncTask;

import com.melnevel.connect.database.DatabaseHandler;

/**
 * Deletes data from db
 */
public class DeleteDataFromDBAsync extends AsyncTask {

    private DatabaseHandler databaseHandler;

    public DeleteDataFromDBAsync(DatabaseHandler databaseHandler) {
        this.databaseHandler=databaseHandler;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        databaseHandler.deleteConversationFromDB("conversations");
        databaseHandler.deleteConversationFromDB("chat_dialogs");
        databaseHandler.deleteConversationFromDB("chat_history");
        databaseHandler.deleteConversationFromDB("app_table");
        databaseHandler.deleteConversationFromDB("qb_users_table");
        return null;
    }
}
