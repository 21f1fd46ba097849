/*
 * Stores one document per key, and add replaces any earlier entry with the same key. getDocument
 * never returns null: a missing key yields an invalid document with version NONE.
 * getDocumentsAfter filters by collection group and offset, then sorts and truncates.
 */
package local;

import model.Document;
import model.DocumentKey;
import model.IndexOffset;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public final class RemoteDocumentCache {
    private final Map<DocumentKey, Document> documents = new HashMap<>();

    public void add(Document document) {
        documents.put(document.key, document);
    }

    public Document getDocument(DocumentKey key) {
        Document document = documents.get(key);
        return document != null ? document : Document.newInvalidDocument(key);
    }

    /** The group's documents whose offset lies after the given one, in offset order, at most limit. */
    public Map<DocumentKey, Document> getDocumentsAfter(String collectionGroup, IndexOffset offset, int limit) {
        // Document offsets use batch id -1, so the order is by version, then key. The
        // LinkedHashMap keeps that order, and the merge function never runs because the source map
        // already has one document per key. A negative limit makes Stream.limit throw
        // IllegalArgumentException.
        return documents.values().stream()
                .filter(d -> d.key.getCollectionGroup().equals(collectionGroup)
                        && IndexOffset.fromDocument(d).compareWith(offset) > 0)
                .sorted((a, b) -> IndexOffset.fromDocument(a).compareWith(IndexOffset.fromDocument(b)))
                .limit(limit)
                .collect(Collectors.toMap(d -> d.key, d -> d, (a, b) -> a, LinkedHashMap::new));
    }
}
