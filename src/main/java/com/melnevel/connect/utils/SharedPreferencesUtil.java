package com.melnevel.connect.utils;

import com.quickblox.sample.core.utils.SharedPrefsHelper;
import com.quickblox.users.model.QBUser;

/**
 * The app's saved QuickBlox user (login, password, id, name), the one the chat logs in with again.
 * It is the same store as SharedPrefsHelper's saved user, which ChatHelper.login fills and other
 * code reads directly.
 */
public class SharedPreferencesUtil {

    private SharedPreferencesUtil() {
    }

    public static void saveQbUser(QBUser qbUser) {
        SharedPrefsHelper.getInstance().saveQbUser(qbUser);
    }

    public static void removeQbUser() {
        SharedPrefsHelper.getInstance().removeQbUser();
    }

    /** the saved user, or null */
    public static QBUser getQbUser() {
        return SharedPrefsHelper.getInstance().getQbUser();
    }

    public static boolean hasQbUser() {
        return SharedPrefsHelper.getInstance().hasQbUser();
    }
}
