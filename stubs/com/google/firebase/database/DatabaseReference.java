/* Stand-in for Firebase Realtime Database's DatabaseReference (not served here): the root
 * location of an in-process FirebaseDatabase stand-in. */
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;

    DatabaseReference(FirebaseDatabase database) {
        this.database = database;
    }

    /**
     * Registers the listener. Each existing child is then reported through onChildAdded (in key
     * order, with the previous child's key), and later server changes through onChildAdded,
     * onChildChanged or onChildRemoved; all calls are posted to the main looper.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        if (listener == null) throw new NullPointerException("listener");
        database.addRootListener(listener);
        return listener;
    }

    /** Unregisters the listener; it gets no later changes. */
    public void removeEventListener(ChildEventListener listener) {
        database.removeRootListener(listener);
    }
}
