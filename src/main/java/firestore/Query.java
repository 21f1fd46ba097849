/*
 * Pairs a query, kept here as a plain string, with the FirebaseFirestore instance it runs against.
 */
package firestore;

import com.google.firebase.firestore.FirebaseFirestore;

public final class Query {
    public final String coreQuery;
    public final FirebaseFirestore firestore;

    public Query(String coreQuery, FirebaseFirestore firestore) {
        this.coreQuery = coreQuery;
        this.firestore = firestore;
    }
}
