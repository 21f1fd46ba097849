/*
 * Holds the backfill settings: one IndexManagerSource for the index manager, one for documents,
 * and an int cap on how many documents to process.
 */
package local;

public final class IndexBackfiller {
    public final IndexManagerSource indexManagerSource;
    public final IndexManagerSource documentsSource;
    public final int maxDocumentsToProcess;

    public IndexBackfiller(IndexManagerSource indexManagerSource, IndexManagerSource documentsSource,
            int maxDocumentsToProcess) {
        this.indexManagerSource = indexManagerSource;
        this.documentsSource = documentsSource;
        this.maxDocumentsToProcess = maxDocumentsToProcess;
    }
}
