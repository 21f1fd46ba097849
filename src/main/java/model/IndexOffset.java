/*
 * A position in an index scan, made of a read time, a document key and a batch id. compareWith
 * orders by read time, then key, then batch id. fromDocument uses -1 as the batch id, so a
 * document's offset sorts before any offset with the same time and key and a batch id of 0 or
 * more.
 */
package model;

public final class IndexOffset {
    public final SnapshotVersion readTime;
    public final DocumentKey documentKey;
    public final int largestBatchId;

    public IndexOffset(SnapshotVersion readTime, DocumentKey documentKey, int largestBatchId) {
        this.readTime = readTime;
        this.documentKey = documentKey;
        this.largestBatchId = largestBatchId;
    }

    public static IndexOffset fromDocument(Document document) {
        return new IndexOffset(document.version, document.key, -1);
    }

    public int compareWith(IndexOffset other) {
        int cmp = readTime.compareTo(other.readTime);
        if (cmp == 0) {
            cmp = documentKey.compareTo(other.documentKey);
        }
        return cmp != 0 ? cmp : Integer.compare(largestBatchId, other.largestBatchId);
    }

    @Override
    public String toString() {
        return "IndexOffset{readTime=" + readTime + ", documentKey=" + documentKey + ", largestBatchId="
                + largestBatchId + "}";
    }
}
