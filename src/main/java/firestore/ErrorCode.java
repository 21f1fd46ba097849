package firestore;

/**
 * Two error codes, ABORTED and UNAUTHENTICATED, with no data attached.
 */
public enum ErrorCode {
    ABORTED,
    UNAUTHENTICATED
}
