/*
 * Stand-in for the Firebase Realtime Database client's reference to one path in the tree that
 * FirebaseDatabase keeps in memory.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = pathString;
        return new DatabaseReference(database, childPath);
    }

    /** Replaces what this path holds with the value as the client sends it. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Object stored = toStored(value);
        synchronized (database) {
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            node.put(path[path.length - 1], stored);
        }
    }

    /** What this path holds: a Map for a record or a branch, a plain value, or null. */
    public Object getValue() {
        synchronized (database) {
            Object node = database.root;
            for (String segment : path) {
                if (!(node instanceof Map)) {
                    return null;
                }
                node = ((Map<?, ?>) node).get(segment);
            }
            return node;
        }
    }

    /** Plain values stay as they are; a record becomes a map of its public getters (getX as "x"). */
    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            if (!name.startsWith("get") || name.length() == 3 || method.getParameterCount() != 0
                    || method.getDeclaringClass() == Object.class || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            try {
                map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), toStored(method.invoke(value)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot read " + name + " of " + value.getClass(), e);
            }
        }
        return map;
    }
}
