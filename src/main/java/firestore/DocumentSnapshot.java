/*
 * Immutable result of reading one document. It holds the key, the document itself, the owning
 * FirebaseFirestore instance, and two flags: whether the data came from the cache and whether
 * local writes are still pending.
 */
package firestore;

import com.google.firebase.firestore.FirebaseFirestore;

import model.Document;
import model.DocumentKey;

public final class DocumentSnapshot {
    public final FirebaseFirestore firestore;
    public final DocumentKey key;
    /** Null when the document does not exist. */
    public final Document document;
    public final boolean fromCache;
    public final boolean hasPendingWrites;

    public DocumentSnapshot(FirebaseFirestore firestore, DocumentKey key, Document document, boolean fromCache,
            boolean hasPendingWrites) {
        this.firestore = firestore;
        this.key = key;
        this.document = document;
        this.fromCache = fromCache;
        this.hasPendingWrites = hasPendingWrites;
    }
}
