/*
 * Holds only the FirebaseFirestore instance it was created for, fixed at construction.
 */
package firestore;

import com.google.firebase.firestore.FirebaseFirestore;

public final class Transaction {
    public final FirebaseFirestore firestore;

    public Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }
}
