/*
 * Result of one query: the Query that produced it, the ViewSnapshot holding its documents, and the
 * FirebaseFirestore instance, all fixed at construction.
 */
package firestore;

import com.google.firebase.firestore.FirebaseFirestore;

import core.ViewSnapshot;

public final class QuerySnapshot {
    public final Query query;
    public final ViewSnapshot snapshot;
    public final FirebaseFirestore firestore;

    public QuerySnapshot(Query query, ViewSnapshot snapshot, FirebaseFirestore firestore) {
        this.query = query;
        this.snapshot = snapshot;
        this.firestore = firestore;
    }
}
