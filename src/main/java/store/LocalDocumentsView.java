/*
 * LocalDocumentsView combines a RemoteDocumentCache and a DocumentOverlayCache. computeViews
 * applies only the overlays present in the map it is given, so cached overlays take effect only if
 * populateOverlays adds them first. The views come back key-sorted in a DocumentMap.
 */
package store;

import local.DocumentOverlayCache;
import local.RemoteDocumentCache;
import model.Document;
import model.DocumentKey;
import mutation.Overlay;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Documents as the app sees them: the remote ones with their local overlays applied. */
public final class LocalDocumentsView {
    public final RemoteDocumentCache remoteDocumentCache;
    public final DocumentOverlayCache overlayCache;

    public LocalDocumentsView(RemoteDocumentCache remoteDocumentCache, DocumentOverlayCache overlayCache) {
        this.remoteDocumentCache = remoteDocumentCache;
        this.overlayCache = overlayCache;
    }

    /** Adds the cached overlay of each key that the overlays lack. */
    public void populateOverlays(Map<DocumentKey, Overlay> overlays, Set<DocumentKey> keys) {
        for (DocumentKey key : keys) {
            // A key that already has an overlay keeps it; a key with no cached overlay gets no
            // entry, because getOverlay then returns null.
            Overlay overlay = overlays.containsKey(key) ? null : overlayCache.getOverlay(key);
            if (overlay != null) {
                overlays.put(key, overlay);
            }
        }
    }

    public DocumentMap computeViews(Map<DocumentKey, Document> documents, Map<DocumentKey, Overlay> overlays,
            Set<DocumentKey> existenceStateChanged) {
        Map<DocumentKey, Document> views = new HashMap<>();
        // Only keys in documents produce views; overlays with no matching document are ignored.
        for (Map.Entry<DocumentKey, Document> entry : documents.entrySet()) {
            Overlay overlay = overlays.get(entry.getKey());
            Document document = entry.getValue();
            // A document without an overlay passes through unchanged. Otherwise the mutation
            // decides: a plain Mutation replaces the data, while a PatchMutation merges into found
            // documents only.
            views.put(entry.getKey(), overlay == null ? document : overlay.mutation.applyToLocalView(document));
        }
        return new DocumentMap(views);
    }
}
