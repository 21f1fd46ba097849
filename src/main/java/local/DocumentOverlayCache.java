/*
 * Keeps at most one overlay per document key, so saving an overlay for a key replaces the earlier
 * one whatever its batch id. getOverlay returns null when nothing is stored for a key. getOverlays
 * picks a collection group's overlays newer than a batch id and returns them in whole batches.
 */
package local;

import model.DocumentKey;
import mutation.Overlay;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The latest local mutation of each document, with the batch that made it. */
public final class DocumentOverlayCache {
    private final Map<DocumentKey, Overlay> overlays = new HashMap<>();

    public void saveOverlay(Overlay overlay) {
        overlays.put(overlay.mutation.key, overlay);
    }

    public Overlay getOverlay(DocumentKey key) {
        return overlays.get(key);
    }

    /** The group's overlays after sinceBatchId, in whole batches by id until count is reached. */
    public Map<DocumentKey, Overlay> getOverlays(int sinceBatchId, int count, String collectionGroup) {
        List<Overlay> after = new ArrayList<>();
        for (Overlay overlay : overlays.values()) {
            if (overlay.largestBatchId > sinceBatchId
                    && overlay.mutation.key.getCollectionGroup().equals(collectionGroup)) {
                after.add(overlay);
            }
        }
        // Sorting by batch id lets the loop below stop only at a batch boundary.
        after.sort(Comparator.comparingInt(o -> o.largestBatchId));
        Map<DocumentKey, Overlay> result = new HashMap<>();
        // No selected overlay can equal sinceBatchId, since each is larger; so with count 0 the
        // first overlay already breaks and the result is empty.
        int lastBatchId = sinceBatchId;
        for (Overlay overlay : after) {
            // The loop stops once count is met and the next overlay starts a new batch, while
            // overlays sharing the last batch id are still taken. Example: with count 2 and ids
            // 3,3,3,5, the third 3 is added at size 2 because its id matches, then 5 breaks,
            // giving three entries.
            if (result.size() >= count && overlay.largestBatchId != lastBatchId) {
                break;
            }
            result.put(overlay.mutation.key, overlay);
            lastBatchId = overlay.largestBatchId;
        }
        return result;
    }
}
