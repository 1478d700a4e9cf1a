package com.melnevel.connect.smecall.util;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.QBUsers;

/**
 * Runs the QuickBlox REST requests the screens share (App.getQbResRequestExecutor()); the answer
 * reaches the callback on the main thread.
 */
public class QBResRequestExecutor {

    /** Deletes the signed-in user's own QuickBlox account. */
    public void deleteCurrentUser(int currentQbUserID, QBEntityCallback<Void> callback) {
        QBUsers.deleteUser(currentQbUserID).performAsync(callback);
    }
}
