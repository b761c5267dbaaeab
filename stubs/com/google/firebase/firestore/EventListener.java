/* Stand-in for Cloud Firestore's EventListener (not served here): the snapshot callback of the
 * in-process FirebaseFirestore stand-in, called on the main looper. */
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
