/* Stand-in for Cloud Firestore's DocumentChange (not served here): one document entering
 * (ADDED), changing within (MODIFIED) or leaving (REMOVED) a query's results. */
package com.google.firebase.firestore;

public class DocumentChange {

    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    /** The document after the change; for REMOVED, as it was last seen by the query. */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public Type getType() {
        return type;
    }
}
