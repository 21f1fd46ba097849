/*
 * Copies the given map into a TreeMap, so iteration follows DocumentKey order, which compares
 * paths as strings. Later changes to the source map do not show here.
 */
package store;

import model.Document;
import model.DocumentKey;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class DocumentMap implements Iterable<Map.Entry<DocumentKey, Document>> {
    private final TreeMap<DocumentKey, Document> documents;

    public DocumentMap(Map<DocumentKey, Document> documents) {
        this.documents = new TreeMap<>(documents);
    }

    public int size() {
        return documents.size();
    }

    @Override
    public Iterator<Map.Entry<DocumentKey, Document>> iterator() {
        return documents.entrySet().iterator();
    }
}
