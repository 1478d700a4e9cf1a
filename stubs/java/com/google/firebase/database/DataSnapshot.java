/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of a node of the
 * in-memory tree, taken when a listener is called.
 */
package com.google.firebase.database;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String key;
    private final Object value;
    private final List<DataSnapshot> children;

    private DataSnapshot(String key, Object value, List<DataSnapshot> children) {
        this.key = key;
        this.value = value;
        this.children = children;
    }

    static DataSnapshot of(String path, FirebaseDatabase.Node node) {
        List<String> keys = DatabaseReference.keys(path);
        String key = keys.isEmpty() ? null : keys.get(keys.size() - 1);
        List<DataSnapshot> children = new ArrayList<>();
        if (node == null) {
            return new DataSnapshot(key, null, children);
        }
        for (Map.Entry<String, FirebaseDatabase.Node> child : node.children.entrySet()) {
            children.add(of(path + "/" + child.getKey(), child.getValue()));
        }
        return new DataSnapshot(key, node.value, children);
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        return children;
    }

    /** the stored object itself when it is of that class, else its fields copied into one */
    public <T> T getValue(Class<T> valueType) {
        // Nodes keep the objects written rather than a tree, so a node with children reads as null
        // and a written object has no children, unlike Firebase, which converts between the two.
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        try {
            return MAPPER.convertValue(MAPPER.convertValue(value, Map.class), valueType);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Can't convert " + value.getClass().getName() + " to " + valueType.getName(), e);
        }
    }
}
