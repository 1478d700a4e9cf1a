/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (not served by any registry): one
 * in-memory tree per process, no server and no persistence. Listeners are called on the main looper,
 * after the write that changed what they watch.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** a node of the tree: a value or children, never both */
    static class Node {
        Object value;
        final Map<String, Node> children = new LinkedHashMap<>();
    }

    final Node root = new Node();
    private final Map<String, List<ValueEventListener>> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastPushTime;
    private int pushCounter;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** the node at path, or null; with create, the missing nodes on the way are made */
    synchronized Node node(String path, boolean create) {
        Node node = root;
        for (String key : DatabaseReference.keys(path)) {
            Node child = node.children.get(key);
            if (child == null) {
                if (!create) {
                    return null;
                }
                child = new Node();
                node.value = null;
                node.children.put(key, child);
            }
            node = child;
        }
        return node;
    }

    synchronized void set(String path, Object value) {
        if (value == null) {
            remove(path);
            return;
        }
        Node node = node(path, true);
        node.children.clear();
        node.value = value;
        changed(path);
    }

    synchronized void remove(String path) {
        List<String> keys = DatabaseReference.keys(path);
        if (keys.isEmpty()) {
            root.children.clear();
            root.value = null;
        } else {
            Node parent = node(DatabaseReference.parentPath(path), false);
            if (parent == null || parent.children.remove(keys.get(keys.size() - 1)) == null) {
                return;
            }
        }
        changed(path);
    }

    /** chronological, unique keys, as push() hands them out */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            pushCounter = 0;
        } else {
            pushCounter++;
        }
        return String.format("-%013d%05d", lastPushTime, pushCounter);
    }

    synchronized void addListener(String path, ValueEventListener listener, boolean once) {
        if (!once) {
            List<ValueEventListener> list = listeners.get(path);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(path, list);
            }
            list.add(listener);
        }
        post(path, listener);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** every listener on the path, above it or below it sees the new data */
    private void changed(String path) {
        for (Map.Entry<String, List<ValueEventListener>> entry : listeners.entrySet()) {
            String watched = entry.getKey();
            if (related(watched, path)) {
                for (ValueEventListener listener : new ArrayList<>(entry.getValue())) {
                    post(watched, listener);
                }
            }
        }
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private void post(final String path, final ValueEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot;
                synchronized (FirebaseDatabase.this) {
                    snapshot = DataSnapshot.of(path, node(path, false));
                }
                listener.onDataChange(snapshot);
            }
        });
    }
}
