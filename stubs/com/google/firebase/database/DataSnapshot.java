/*
 * Stand-in for Firebase's DataSnapshot (Firebase is not served by any registry): the data of a
 * node of the in-memory database as it was when the snapshot was taken.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /**
     * The last part of the node's path (null for the root).
     */
    public String getKey() {
        return key;
    }

    /**
     * The node's data: null when the node does not exist, a String, Long, Double or Boolean for a
     * value, or a HashMap of child key to child data for a node with children.
     */
    public Object getValue() {
        return toPlain(node);
    }

    @SuppressWarnings("unchecked")
    private static Object toPlain(Object node) {
        if (node instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
                map.put(entry.getKey(), toPlain(entry.getValue()));
            }
            return map;
        }
        return node;
    }
}
