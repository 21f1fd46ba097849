/*
 * The public constructor always marks a document valid, so invalid documents come only from
 * newInvalidDocument, which also gives version NONE and null data. isFoundDocument and
 * isNoDocument both require validity and split on whether data is null, so an invalid document
 * answers false to both. The local-mutations flag is stored as given and only read back.
 */
package model;

import java.util.Map;

/** A found document (with data), a no-document (deleted: data is null) or an invalid one. */
public final class Document {
    public final DocumentKey key;
    public final SnapshotVersion version;
    public final Map<String, Object> data;
    private final boolean valid;
    private final boolean localMutations;

    public Document(DocumentKey key, SnapshotVersion version, Map<String, Object> data, boolean localMutations) {
        this(key, version, data, true, localMutations);
    }

    private Document(DocumentKey key, SnapshotVersion version, Map<String, Object> data, boolean valid,
            boolean localMutations) {
        this.key = key;
        this.version = version;
        this.data = data;
        this.valid = valid;
        this.localMutations = localMutations;
    }

    public static Document newInvalidDocument(DocumentKey key) {
        return new Document(key, SnapshotVersion.NONE, null, false, false);
    }

    public boolean isFoundDocument() {
        return valid && data != null;
    }

    public boolean isNoDocument() {
        return valid && data == null;
    }

    public boolean hasLocalMutations() {
        return localMutations;
    }

    @Override
    public String toString() {
        // toString leaves out the local-mutations flag.
        return "Document{key=" + key + ", version=" + version + ", data=" + data + ", valid=" + valid + "}";
    }
}
