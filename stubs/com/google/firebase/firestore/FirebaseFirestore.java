/* Stand-in for Cloud Firestore (not served here): an in-process document store with snapshot
 * listeners. Documents live in collections keyed by document id; they can be seeded from the
 * optional classpath resource /data/firestore.json ({"collection": {"docId": {"field": value}}}).
 * Like Firestore, snapshot listeners are called asynchronously on the Android main thread: first
 * with every matching document as an ADDED change, then with each later change. */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keeps documents only in memory, with no server, cache or persistence, unlike Cloud Firestore;
 * the first getInstance fills the store from an optional classpath JSON resource. Each write
 * updates the collection map under the instance lock. It then posts each affected listener's
 * change to the main looper outside that lock. Each registration tracks the document ids its query
 * currently matches, so a write can be classed as ADDED, MODIFIED or REMOVED for that listener.
 */
public class FirebaseFirestore {

    private static final String SEED_DATA = "/data/firestore.json";

    private static FirebaseFirestore instance;

    /** collection path -> (document id -> fields), documents in id order as Firestore returns them. */
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseFirestore() {
    }

    /** The default instance; created (and seeded) on first use. */
    public static synchronized FirebaseFirestore getInstance() {
        // Unlike Cloud Firestore, which needs an initialised default FirebaseApp here, this stub
        // creates its instance with no app at all.
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.loadSeedData();
        }
        return instance;
    }

    /** A query over every document of the collection; narrow it with whereEqualTo. */
    public Query collection(String collectionPath) {
        if (collectionPath == null || collectionPath.trim().isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be empty");
        }
        return new Query(this, collectionPath, Collections.emptyList());
    }

    ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(query, listener);
        List<DocumentChange> initial = new ArrayList<>();
        synchronized (this) {
            registrations.add(registration);
            TreeMap<String, Map<String, Object>> docs = collections.get(query.collectionPath);
            if (docs != null) {
                for (Map.Entry<String, Map<String, Object>> doc : docs.entrySet()) {
                    if (query.matches(doc.getValue())) {
                        registration.visible.add(doc.getKey());
                        initial.add(new DocumentChange(DocumentChange.Type.ADDED,
                                new QueryDocumentSnapshot(doc.getKey(), doc.getValue())));
                    }
                }
            }
        }
        deliver(registration, initial);
        return registration;
    }

    /**
     * Stores (data != null) or deletes (data == null) one document and tells every listener whose
     * query it enters, changes within, or leaves (ADDED, MODIFIED, REMOVED).
     */
    void write(String collectionPath, String documentId, Map<String, Object> data) {
        Map<Registration, DocumentChange> changes = new LinkedHashMap<>();
        synchronized (this) {
            TreeMap<String, Map<String, Object>> docs =
                    collections.computeIfAbsent(collectionPath, k -> new TreeMap<>());
            Map<String, Object> old = docs.get(documentId);
            Map<String, Object> now = data == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(data));
            if (now == null) docs.remove(documentId); else docs.put(documentId, now);
            if (Objects.equals(old, now)) return;
            for (Registration r : registrations) {
                if (!r.query.collectionPath.equals(collectionPath)) continue;
                boolean was = r.visible.contains(documentId);
                boolean is = now != null && r.query.matches(now);
                DocumentChange.Type type;
                if (!was && is) type = DocumentChange.Type.ADDED;
                else if (was && is) type = DocumentChange.Type.MODIFIED;
                else if (was) type = DocumentChange.Type.REMOVED;
                else continue;
                if (is) r.visible.add(documentId); else r.visible.remove(documentId);
                changes.put(r, new DocumentChange(type,
                        new QueryDocumentSnapshot(documentId, is ? now : old)));
            }
        }
        for (Map.Entry<Registration, DocumentChange> c : changes.entrySet()) {
            deliver(c.getKey(), Collections.singletonList(c.getValue()));
        }
    }

    private void deliver(Registration registration, List<DocumentChange> changes) {
        QuerySnapshot snapshot = new QuerySnapshot(changes);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration.active) registration.listener.onEvent(snapshot, null);
        });
    }

    private synchronized void unregister(Registration registration) {
        registration.active = false;
        registrations.remove(registration);
    }

    private void loadSeedData() {
        // Cloud Firestore reads no such resource. Here a missing resource leaves the store empty,
        // and unreadable JSON makes getInstance throw IllegalStateException.
        InputStream in = FirebaseFirestore.class.getResourceAsStream(SEED_DATA);
        if (in == null) return;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Object root = toJava(JsonParser.parseReader(reader));
            if (!(root instanceof Map)) return;
            for (Map.Entry<?, ?> collection : ((Map<?, ?>) root).entrySet()) {
                if (!(collection.getValue() instanceof Map)) continue;
                for (Map.Entry<?, ?> doc : ((Map<?, ?>) collection.getValue()).entrySet()) {
                    if (!(doc.getValue() instanceof Map)) continue;
                    @SuppressWarnings("unchecked")
                    Map<String, Object> fields = (Map<String, Object>) doc.getValue();
                    write((String) collection.getKey(), (String) doc.getKey(), fields);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + SEED_DATA, e);
        }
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
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) list.add(toJava(item));
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
            map.put(e.getKey(), toJava(e.getValue()));
        }
        return map;
    }

    private final class Registration implements ListenerRegistration {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        final Set<String> visible = new HashSet<>();
        volatile boolean active = true;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        @Override
        public void remove() {
            unregister(this);
        }
    }
}
