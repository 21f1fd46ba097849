// Stand-in for Firestore's FirebaseFirestore: the client instance that snapshots refer to.
package com.google.firebase.firestore;

public class FirebaseFirestore {
}
