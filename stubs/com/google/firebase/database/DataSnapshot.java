/* Stand-in for Firebase Realtime Database's DataSnapshot (not served here): an immutable
 * key/value pair for one child of the in-process FirebaseDatabase stand-in. */
package com.google.firebase.database;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** String, Boolean, Long, Double, List or Map, as the child was stored; null if absent. */
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
