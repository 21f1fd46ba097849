/*
 * Bundles an IndexManager and a LocalDocumentsView, both fixed at construction, so callers reach
 * them through one object.
 */
package local;

import store.LocalDocumentsView;

public final class LocalStore {
    public final IndexManager indexManager;
    public final LocalDocumentsView localDocuments;

    public LocalStore(IndexManager indexManager, LocalDocumentsView localDocuments) {
        this.indexManager = indexManager;
        this.localDocuments = localDocuments;
    }
}
