package model;

/** A document's slash path, such as rooms/a/messages/m1. */
public final class DocumentKey implements Comparable<DocumentKey> {
    public final String path;

    public DocumentKey(String path) {
        this.path = path;
    }

    /** The id of the collection that holds the document: the second-to-last segment. */
    public String getCollectionGroup() {
        String[] segments = path.split("/");
        return segments[segments.length - 2];
    }

    @Override
    public int compareTo(DocumentKey other) {
        return path.compareTo(other.path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentKey && ((DocumentKey) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
