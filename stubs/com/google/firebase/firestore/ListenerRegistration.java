/* Stand-in for Cloud Firestore's ListenerRegistration (not served here): the handle of a snapshot
 * listener on the in-process FirebaseFirestore stand-in. */
package com.google.firebase.firestore;

public interface ListenerRegistration {

    /** Stops the listener; snapshots already posted but not yet delivered are dropped. */
    void remove();
}
