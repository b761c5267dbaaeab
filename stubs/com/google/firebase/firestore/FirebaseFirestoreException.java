/* Stand-in for Cloud Firestore's FirebaseFirestoreException (not served here): the error type of
 * EventListener.onEvent. The in-process store never fails a listener, so it always passes null. */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {

    FirebaseFirestoreException(String message) {
        super(message);
    }
}
