/*
 * Pairs a batch id with a DocumentMap; the constructor is private, so instances come only from the
 * static of method.
 */
package local;

import store.DocumentMap;

public final class LocalDocumentsResult {
    public final int batchId;
    public final DocumentMap documents;

    private LocalDocumentsResult(int batchId, DocumentMap documents) {
        this.batchId = batchId;
        this.documents = documents;
    }

    public static LocalDocumentsResult of(int batchId, DocumentMap documents) {
        return new LocalDocumentsResult(batchId, documents);
    }
}
