// Stand-in for Firestore's FirebaseFirestoreException: a message and its error code.
package com.google.firebase.firestore;

import firestore.ErrorCode;

public class FirebaseFirestoreException extends Exception {
    public final ErrorCode code;

    public FirebaseFirestoreException(String message, ErrorCode code) {
        super(message);
        this.code = code;
    }
}
