/* Stand-in for Cloud Firestore's Query (not served here): an immutable collection query with
 * equality filters over the in-process FirebaseFirestore stand-in. */
package com.google.firebase.firestore;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    private final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Map.Entry<String, Object>> equalities;

    Query(FirebaseFirestore firestore, String collectionPath, List<Map.Entry<String, Object>> equalities) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.equalities = equalities;
    }

    /** A new query that also requires field == value (numbers compare by value: 5 matches 5L and 5.0). */
    public Query whereEqualTo(String field, Object value) {
        if (field == null || field.isEmpty()) throw new IllegalArgumentException("Invalid field path");
        List<Map.Entry<String, Object>> more = new ArrayList<>(equalities);
        more.add(new AbstractMap.SimpleImmutableEntry<>(field, value));
        return new Query(firestore, collectionPath, Collections.unmodifiableList(more));
    }

    /**
     * Starts listening: the listener first gets every matching document as ADDED, then one snapshot
     * per later change; calls are posted to the main looper until the registration is removed.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        if (listener == null) throw new NullPointerException("Provided EventListener must not be null.");
        return firestore.listen(this, listener);
    }

    boolean matches(Map<String, Object> document) {
        for (Map.Entry<String, Object> eq : equalities) {
            if (!document.containsKey(eq.getKey())) return false;
            if (!sameValue(document.get(eq.getKey()), eq.getValue())) return false;
        }
        return true;
    }

    private static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) return ((Number) a).longValue() == ((Number) b).longValue();
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    private static boolean isIntegral(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }
}
