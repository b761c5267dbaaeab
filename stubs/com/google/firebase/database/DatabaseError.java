/* Stand-in for Firebase Realtime Database's DatabaseError (not served here): the type passed to
 * ChildEventListener.onCancelled. The in-process store never cancels a listener, so none is made. */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
