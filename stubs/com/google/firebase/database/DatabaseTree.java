/*
 * Part of the stand-in for Firebase's realtime database (not served by any registry): the one
 * in-memory tree that every DatabaseReference of the process reads and writes, for the life of
 * the process.
 *
 * A node is a value (String, Long, Double, Boolean) or a sorted map of child key to child node;
 * a node without data does not exist. Nodes are never changed once made: a write builds new maps
 * along its path, so a snapshot can keep the nodes it was given. After each write the tree
 * compares, for each child listener, the children of its node before and after, and posts the
 * calls for the children removed, added and changed to the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class DatabaseTree {

    static final DatabaseTree INSTANCE = new DatabaseTree();

    /**
     * Children order: keys that are 32-bit integers first, by value, then the others as strings.
     */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String first, String second) {
            Integer firstNumber = asInteger(first);
            Integer secondNumber = asInteger(second);
            if (firstNumber != null && secondNumber != null) {
                return firstNumber.compareTo(secondNumber);
            }
            if (firstNumber != null) {
                return -1;
            }
            if (secondNumber != null) {
                return 1;
            }
            return first.compareTo(second);
        }
    };

    /** The root node, null while the database is empty. */
    private Object root;

    private final List<Registration> registrations = new ArrayList<>();

    private DatabaseTree() {
    }

    private static final class Registration {
        final List<String> path;
        final ChildEventListener listener;
        volatile boolean active = true;

        Registration(List<String> path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    // ---------------------------------------------------------------- reads

    synchronized Object read(List<String> path) {
        return nodeAt(root, path);
    }

    @SuppressWarnings("unchecked")
    private static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    // ---------------------------------------------------------------- writes

    synchronized void write(List<String> path, Object value) {
        Object oldRoot = root;
        root = replace(root, path, 0, convert(value));
        for (Registration registration : new ArrayList<>(registrations)) {
            Object before = nodeAt(oldRoot, registration.path);
            Object after = nodeAt(root, registration.path);
            if (before != after) {
                postChildEvents(registration, before, after);
            }
        }
    }

    /**
     * A copy of the node with the node at path[index..] replaced by the value (null removes it);
     * null when nothing is left.
     */
    @SuppressWarnings("unchecked")
    private static Object replace(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            map.putAll((Map<String, Object>) node);
        }
        String key = path.get(index);
        Object child = replace(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * The stored form of a value given to setValue.
     */
    @SuppressWarnings("unchecked")
    private static Object convert(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return convertNumber((Number) value);
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
                Object child = convert(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Collection) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            int index = 0;
            for (Object item : (Collection<Object>) value) {
                Object child = convert(item);
                if (child != null) {
                    map.put(String.valueOf(index), child);
                }
                index++;
            }
            return map.isEmpty() ? null : map;
        }
        return convertJson(new Gson().toJsonTree(value));
    }

    private static Object convertJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                return convertNumber(primitive.getAsDouble());
            }
            return primitive.getAsString();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = convertJson(array.get(i));
                if (child != null) {
                    map.put(String.valueOf(i), child);
                }
            }
        } else {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                Object child = convertJson(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static Object convertNumber(Number number) {
        if (number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte) {
            return number.longValue();
        }
        double value = number.doubleValue();
        if (value == Math.rint(value) && Math.abs(value) < 9.0E18) {
            return (long) value;
        }
        return value;
    }

    // ---------------------------------------------------------------- listeners

    synchronized void addChildListener(List<String> path, ChildEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        postChildEvents(registration, null, nodeAt(root, path));
    }

    synchronized void removeChildListener(List<String> path, ChildEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.active = false;
                registrations.remove(i);
            }
        }
    }

    /**
     * Posts onChildRemoved for each child that is gone, then onChildAdded for each new child and
     * onChildChanged for each child whose data changed, with the key of the child before it.
     */
    @SuppressWarnings("unchecked")
    private void postChildEvents(final Registration registration, Object before, Object after) {
        Map<String, Object> oldChildren = before instanceof Map ? (Map<String, Object>) before : Collections.<String, Object>emptyMap();
        Map<String, Object> newChildren = after instanceof Map ? (Map<String, Object>) after : Collections.<String, Object>emptyMap();
        final List<Runnable> events = new ArrayList<>();
        final ChildEventListener listener = registration.listener;
        for (final Map.Entry<String, Object> entry : oldChildren.entrySet()) {
            if (!newChildren.containsKey(entry.getKey())) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildRemoved(new DataSnapshot(entry.getKey(), entry.getValue()));
                    }
                });
            }
        }
        String previousKey = null;
        for (final Map.Entry<String, Object> entry : newChildren.entrySet()) {
            final String previous = previousKey;
            Object old = oldChildren.get(entry.getKey());
            if (old == null) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(new DataSnapshot(entry.getKey(), entry.getValue()), previous);
                    }
                });
            } else if (!old.equals(entry.getValue())) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildChanged(new DataSnapshot(entry.getKey(), entry.getValue()), previous);
                    }
                });
            }
            previousKey = entry.getKey();
        }
        if (events.isEmpty()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (Runnable event : events) {
                    if (!registration.active) {
                        return;
                    }
                    event.run();
                }
            }
        });
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Integer asInteger(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) {
            return null;
        }
        long value = Long.parseLong(key);
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            return null;
        }
        return (int) value;
    }
}
