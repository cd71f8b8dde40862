// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase), which Maven
// Central does not serve. Only the members this project calls. The database is an in-process tree of
// nested maps with string keys, shared by everything in the JVM (the app and the stand-in backend).
// Writes may come from any thread; value listeners get the current value on registration and again,
// on the main thread, whenever a write changes the value at their path.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The root node: null (empty), or a Map of children; leaves are String, Long, Double or Boolean. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        Object last;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    @NonNull
    public DatabaseReference getReference(@NonNull String path) {
        return new DatabaseReference(this, append(new ArrayList<>(), path));
    }

    /** Adds the '/'-separated segments of path to base; empty segments are skipped. */
    static List<String> append(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return copy(node);
    }

    synchronized void write(List<String> path, Object value) {
        root = write(root, path, 0, normalize(value));
        for (Registration registration : registrations) {
            Object now = read(registration.path);
            if (!Objects.equals(now, registration.last)) {
                registration.last = now;
                deliver(registration.listener, now);
            }
        }
    }

    synchronized void register(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registration.last = read(path);
        registrations.add(registration);
        deliver(listener, registration.last);
    }

    synchronized void unregister(ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener);
    }

    private static void deliver(ValueEventListener listener, Object value) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(value)));
    }

    @SuppressWarnings("unchecked")
    private static Object write(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<>();
        String key = path.get(index);
        Object child = write(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Numbers are kept as Long or Double, as the real database returns them; empty maps vanish. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        throw new IllegalArgumentException("The database stand-in stores strings, numbers, booleans and maps, not "
                + value.getClass().getName());
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }
}
