/*
 * Stand-in for the QuickBlox samples' core library's SharedPrefsHelper: key-value settings and the
 * saved QuickBlox user, kept in the app's SharedPreferences.
 */
package com.quickblox.sample.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quickblox.sample.core.CoreApp;
import com.quickblox.users.model.QBUser;

import java.util.Map;

/**
 * Wraps the app's private SharedPreferences file in a singleton: saves pick a typed put by the
 * value's class, reads go through getAll with a default, and a saved user is five keys, present
 * only when login and password are both stored, with id 0 read back as no id.
 */
public class SharedPrefsHelper {

    private static final String PREFS_NAME = "quickblox_core";
    private static final String QB_USER_ID = "qb_user_id";
    private static final String QB_USER_LOGIN = "qb_user_login";
    private static final String QB_USER_PASSWORD = "qb_user_password";
    private static final String QB_USER_EMAIL = "qb_user_email";
    private static final String QB_USER_FULL_NAME = "qb_user_full_name";

    private static SharedPrefsHelper instance;

    private SharedPrefsHelper() {
    }

    public static synchronized SharedPrefsHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefsHelper();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return CoreApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stores a String, Boolean, Integer, Long or Float; null removes the key. */
    public void save(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Map<String, ?> all = prefs().getAll();
        Object value = all.get(key);
        return value != null ? (T) value : defValue;
    }

    public void delete(String key) {
        prefs().edit().remove(key).apply();
    }

    public void saveQbUser(QBUser user) {
        prefs().edit()
                .putInt(QB_USER_ID, user.getId() != null ? user.getId() : 0)
                .putString(QB_USER_LOGIN, user.getLogin())
                .putString(QB_USER_PASSWORD, user.getPassword())
                .putString(QB_USER_EMAIL, user.getEmail())
                .putString(QB_USER_FULL_NAME, user.getFullName())
                .apply();
    }

    public boolean hasQbUser() {
        SharedPreferences prefs = prefs();
        return prefs.contains(QB_USER_LOGIN) && prefs.contains(QB_USER_PASSWORD);
    }

    /** the saved user, or null */
    public QBUser getQbUser() {
        if (!hasQbUser()) {
            return null;
        }
        SharedPreferences prefs = prefs();
        QBUser user = new QBUser(prefs.getString(QB_USER_LOGIN, null), prefs.getString(QB_USER_PASSWORD, null));
        int id = prefs.getInt(QB_USER_ID, 0);
        user.setId(id != 0 ? id : null);
        user.setEmail(prefs.getString(QB_USER_EMAIL, null));
        user.setFullName(prefs.getString(QB_USER_FULL_NAME, null));
        return user;
    }

    public void removeQbUser() {
        prefs().edit()
                .remove(QB_USER_ID)
                .remove(QB_USER_LOGIN)
                .remove(QB_USER_PASSWORD)
                .remove(QB_USER_EMAIL)
                .remove(QB_USER_FULL_NAME)
                .apply();
    }

    public void clearAllData() {
        prefs().edit().clear().apply();
    }
}
