/* Stand-in for Cloud Firestore's QuerySnapshot (not served here): the changes one snapshot of a
 * query listener in the in-process FirebaseFirestore stand-in carries. */
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.List;

public class QuerySnapshot {

    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentChange> changes) {
        this.changes = Collections.unmodifiableList(changes);
    }

    /** The changes since the previous snapshot; the first snapshot lists every match as ADDED. */
    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }
}
