package com.melnevel.connect.smecall.db;

import android.content.Context;

import com.melnevel.connect.database.DatabaseHandler;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The QuickBlox users this device has met (a call's opponents), kept in the app's SQLite database:
 * the QuickBlox users table of DatabaseHandler, which the chat screens read as well.
 */
public class QbUsersDbManager {
    private static QbUsersDbManager instance;
    private final Context context;
    private final DatabaseHandler databaseHandler;

    private QbUsersDbManager(Context context) {
        this.context = context;
        databaseHandler = new DatabaseHandler(context);
    }

    /** One manager for the application's database. */
    public static synchronized QbUsersDbManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new QbUsersDbManager(appContext);
        }
        return instance;
    }

    /** The stored user, or null when this device has not met the user yet. */
    public QBUser getUserById(Integer userId) {
        if (userId == null) {
            return null;
        }
        return databaseHandler.getQbUserFromDB(String.valueOf(userId));
    }

    /** Stores the users that are not stored yet (users without an id are skipped). */
    public void saveAllUsers(List<QBUser> users) {
        databaseHandler.addQBUsersToDB(new ArrayList<>(users));
    }
}
