/*
 * Points at one document: the key that names it and the FirebaseFirestore instance it belongs to,
 * both fixed at construction.
 */
package firestore;

import com.google.firebase.firestore.FirebaseFirestore;

import model.DocumentKey;

public final class DocumentReference {
    public final FirebaseFirestore firestore;
    public final DocumentKey key;

    public DocumentReference(FirebaseFirestore firestore, DocumentKey key) {
        this.firestore = firestore;
        this.key = key;
    }
}
