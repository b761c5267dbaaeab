/* Stand-in for Cloud Firestore's QueryDocumentSnapshot (not served here): the fields of one
 * document of the in-process FirebaseFirestore stand-in. */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    /** The field's value (String, Boolean, Long, Double, List, Map, ...) or null if absent. */
    public Object get(String field) {
        return data.get(field);
    }

    /** The field as a Boolean, null if absent; a value of another type throws RuntimeException. */
    public Boolean getBoolean(String field) {
        Object value = data.get(field);
        if (value == null || value instanceof Boolean) return (Boolean) value;
        throw new RuntimeException("Field '" + field + "' in document " + id + " is not a java.lang.Boolean");
    }

    @Override
    public String toString() {
        return "QueryDocumentSnapshot{id=" + id + ", data=" + data + "}";
    }
}
