/*
 * Stores a list of QuickBlox users in the local database on a background thread. When the task
 * runs, it strips null entries from the list before passing it to the handler.
 */
package com.melnevel.connect.asyncTasks;

import android.os.AsyncTask;

import com.melnevel.connect.database.DatabaseHandler;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sets QB user data to db
 */
public class AddUserAsyncTask extends AsyncTask {

    private DatabaseHandler databaseHandler;
    private ArrayList<QBUser> users;

    public AddUserAsyncTask(DatabaseHandler databaseHandler, ArrayList<QBUser> users) {
        this.databaseHandler = databaseHandler;
        this.users = users;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Nulls are removed in place, so the caller's own list changes too; an empty list is still
        // passed on.
        users.removeAll(Collections.singleton(null));
        databaseHandler.addQBUsersToDB(users);
        return null;
    }
}
