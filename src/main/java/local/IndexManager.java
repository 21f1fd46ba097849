/*
 * nextCollectionGroupToUpdate returns the first key of the insertion-ordered offsets map, or null
 * when there is none. updateCollectionGroup moves the updated group to the end, so groups rotate.
 * updateIndexEntries copies each document into a key-sorted map and replaces entries that share a
 * key.
 */
package local;

import model.Document;
import model.DocumentKey;
import model.IndexOffset;
import store.DocumentMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** The offset of each collection group, least recently updated first, and the indexed documents. */
public final class IndexManager {
    private final LinkedHashMap<String, IndexOffset> offsets = new LinkedHashMap<>();
    public final Map<DocumentKey, Document> indexEntries = new TreeMap<>();

    public String nextCollectionGroupToUpdate() {
        return offsets.isEmpty() ? null : offsets.keySet().iterator().next();
    }

    public IndexOffset getMinOffset(String collectionGroup) {
        return offsets.get(collectionGroup);
    }

    public void updateCollectionGroup(String collectionGroup, IndexOffset offset) {
        // Removing first is what moves the group: a LinkedHashMap put on an existing key keeps its
        // old position. Example: with order a,b, updating a gives b,a.
        offsets.remove(collectionGroup);
        offsets.put(collectionGroup, offset);
    }

    public void updateIndexEntries(DocumentMap documents) {
        for (Map.Entry<DocumentKey, Document> entry : documents) {
            indexEntries.put(entry.getKey(), entry.getValue());
        }
    }
}
