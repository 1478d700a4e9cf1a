/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path in FirebaseDatabase's
 * in-memory tree.
 */
package com.google.firebase.database;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;
    private boolean synced;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    static String parentPath(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    public DatabaseReference child(String pathString) {
        // No character check here, unlike Firebase, which throws DatabaseException for paths
        // containing '.', '#', '$', '[' or ']'.
        String child = TextUtils.join("/", keys(pathString));
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    /** a child with a new chronological key */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public void setValue(Object value) {
        database.set(path, value);
    }

    public void removeValue() {
        database.remove(path);
    }

    /** the tree lives in memory only, so the flag changes nothing but is kept */
    public void keepSynced(boolean keepSynced) {
        synced = keepSynced;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(path, listener, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
