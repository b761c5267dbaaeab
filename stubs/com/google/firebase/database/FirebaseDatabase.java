/* Stand-in for Firebase Realtime Database (not served here): an in-process store, one per database
 * URL. The "server" side is the classpath resource /data/firebase-rtdb.json (a flat JSON object of
 * root children); it is read when an instance is created and again on every goOnline(), and any
 * difference is reported to the root's ChildEventListeners. Like Firebase, every callback is
 * delivered asynchronously on the Android main thread. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final String SERVER_DATA = "/data/firebase-rtdb.json";

    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    /** Firebase's key order: keys that are 32-bit integers first (numerically), then the rest as text. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private final TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
    private final List<ChildEventListener> rootListeners = new ArrayList<>();
    private final DatabaseReference root = new DatabaseReference(this);

    private FirebaseDatabase() {
    }

    /** One instance per URL; the first lookup of a URL connects it and loads the server data. */
    public static FirebaseDatabase getInstance(String url) {
        FirebaseDatabase db;
        boolean created = false;
        synchronized (INSTANCES) {
            db = INSTANCES.get(url);
            if (db == null) {
                db = new FirebaseDatabase();
                INSTANCES.put(url, db);
                created = true;
            }
        }
        if (created) db.syncWithServer();
        return db;
    }

    public DatabaseReference getReference() {
        return root;
    }

    /** Reconnects: the server data is read again and every difference goes to the listeners. */
    public void goOnline() {
        syncWithServer();
    }

    /**
     * Disconnects. Server data is only read when connecting, so nothing is fetched until the next
     * goOnline(); listeners added meanwhile still get the children already known (the local cache).
     */
    public void goOffline() {
    }

    void addRootListener(ChildEventListener listener) {
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            rootListeners.add(listener);
            String previous = null;
            for (Map.Entry<String, Object> child : children.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                String previousKey = previous;
                events.add(() -> listener.onChildAdded(snapshot, previousKey));
                previous = child.getKey();
            }
        }
        post(events);
    }

    synchronized void removeRootListener(ChildEventListener listener) {
        rootListeners.remove(listener);
    }

    private void syncWithServer() {
        Map<String, Object> server = readServerData();
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            List<ChildEventListener> listeners = new ArrayList<>(rootListeners);
            for (String key : new ArrayList<>(children.keySet())) {
                if (!server.containsKey(key)) {
                    DataSnapshot removed = new DataSnapshot(key, children.remove(key));
                    for (ChildEventListener l : listeners) events.add(() -> l.onChildRemoved(removed));
                }
            }
            List<String> added = new ArrayList<>();
            List<String> changed = new ArrayList<>();
            for (Map.Entry<String, Object> entry : server.entrySet()) {
                String key = entry.getKey();
                boolean existed = children.containsKey(key);
                if (existed && Objects.equals(children.get(key), entry.getValue())) continue;
                children.put(key, entry.getValue());
                (existed ? changed : added).add(key);
            }
            // Events are built after all updates, so each previous-child key reflects the new order.
            for (String key : children.keySet()) {
                boolean isAdded = added.contains(key);
                if (!isAdded && !changed.contains(key)) continue;
                DataSnapshot snapshot = new DataSnapshot(key, children.get(key));
                String previousKey = children.lowerKey(key);
                for (ChildEventListener l : listeners) {
                    if (isAdded) {
                        events.add(() -> l.onChildAdded(snapshot, previousKey));
                    } else {
                        events.add(() -> l.onChildChanged(snapshot, previousKey));
                    }
                }
            }
        }
        post(events);
    }

    private static void post(List<Runnable> events) {
        if (events.isEmpty()) return;
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable event : events) main.post(event);
    }

    private static Map<String, Object> readServerData() {
        Map<String, Object> data = new LinkedHashMap<>();
        InputStream in = FirebaseDatabase.class.getResourceAsStream(SERVER_DATA);
        if (in == null) return data;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            if (parsed.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                    Object value = toJava(e.getValue());
                    if (value != null) data.put(e.getKey(), value);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + SERVER_DATA, e);
        }
        return data;
    }

    private static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonPrimitive()) {
            JsonPrimitive p = element.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber()) {
                String text = p.getAsString();
                if (text.matches("-?\\d+")) {
                    try {
                        return Long.parseLong(text);
                    } catch (NumberFormatException tooLarge) {
                        return p.getAsDouble();
                    }
                }
                return p.getAsDouble();
            }
            return p.getAsString();
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            List<Object> list = new ArrayList<>();
            for (JsonElement item : array) list.add(toJava(item));
            return list;
        }
        JsonObject object = element.getAsJsonObject();
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            Object value = toJava(e.getValue());
            if (value != null) map.put(e.getKey(), value);
        }
        return map;
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?\\d{1,10}")) return null;
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
