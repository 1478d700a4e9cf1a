package com.melnevel.connect.chat.utils.qb;

import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat users loaded so far (the occupants of the opened dialogs), by their QuickBlox id.
 */
public class QbUsersHolder {

    private static QbUsersHolder instance;

    private final Map<Integer, QBUser> qbUsers = new HashMap<>();

    public static synchronized QbUsersHolder getInstance() {
        if (instance == null) {
            instance = new QbUsersHolder();
        }
        return instance;
    }

    private QbUsersHolder() {
    }

    public synchronized void putUsers(List<QBUser> users) {
        for (QBUser user : users) {
            putUser(user);
        }
    }

    public synchronized void putUser(QBUser user) {
        if (user != null && user.getId() != null) {
            qbUsers.put(user.getId(), user);
        }
    }

    /** the user, or null when not loaded yet */
    public synchronized QBUser getUserById(Integer id) {
        return id != null ? qbUsers.get(id) : null;
    }
}
