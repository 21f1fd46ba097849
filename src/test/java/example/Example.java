/*
 * Assembles an in-memory local store for the index backfill, and from main runs a backfill pass
 * over it twice and prints each document the index holds. Remote documents and overlays go into a
 * LocalDocumentsView, the index manager registers both groups at a starting offset, and one
 * IndexManagerSource wrapping the LocalStore feeds the backfiller.
 */
package example;

import app.callbacks.CallbackRouter;
import app.callbacks.Supplier;
import app.util.CoreUtils;

import local.DocumentOverlayCache;
import local.IndexBackfiller;
import local.IndexManager;
import local.IndexManagerSource;
import local.LocalStore;
import local.RemoteDocumentCache;

import model.Document;
import model.DocumentKey;
import model.IndexOffset;
import model.SnapshotVersion;

import mutation.Mutation;
import mutation.Overlay;
import mutation.PatchMutation;

import store.LocalDocumentsView;

import java.util.Map;

/** Fills a small local store and runs the index backfill over it. */
public final class Example {
    /**
     * Two collection groups, messages and users: three cached documents, a patch of a cached
     * message in batch 1 and a set of a user that the cache lacks in batch 2.
     */
    public static IndexBackfiller backfiller(int maxDocumentsToProcess) {
        RemoteDocumentCache remote = new RemoteDocumentCache();
        remote.add(new Document(key("rooms/a/messages/m1"), new SnapshotVersion(1), Map.of("text", "hi"), false));
        remote.add(new Document(key("rooms/a/messages/m2"), new SnapshotVersion(2), Map.of("text", "yo"), false));
        remote.add(new Document(key("users/u1"), new SnapshotVersion(3), Map.of("name", "Ada"), false));
        DocumentOverlayCache overlays = new DocumentOverlayCache();
        overlays.saveOverlay(new Overlay(new PatchMutation(key("rooms/a/messages/m1"), Map.of("read", true)), 1));
        overlays.saveOverlay(new Overlay(new Mutation(key("users/u2"), Map.of("name", "Bob")), 2));

        IndexManager indexManager = new IndexManager();
        // Version NONE, an empty key and batch -1: the tests expect every cached document and both
        // overlay batches, ids 1 and 2, to count as past this offset.
        IndexOffset start = new IndexOffset(SnapshotVersion.NONE, key(""), -1);
        indexManager.updateCollectionGroup("messages", start);
        indexManager.updateCollectionGroup("users", start);
        IndexManagerSource source =
                new IndexManagerSource(new LocalStore(indexManager, new LocalDocumentsView(remote, overlays)));
        // The same source object fills both source arguments, and the tests reach the index back
        // through indexManagerSource.
        return new IndexBackfiller(source, source, maxDocumentsToProcess);
    }

    private static DocumentKey key(String path) {
        return new DocumentKey(path);
    }

    public static void main(String[] args) {
        // A cap of 10 is above the four documents the store holds.
        IndexBackfiller backfiller = backfiller(10);
        // Case 0 over the backfiller gives the Supplier whose get runs one pass and returns the
        // count processed.
        Supplier backfill = new CallbackRouter(backfiller, 0);
        System.out.println("Documents processed: " + backfill.get());
        for (Document view : backfiller.indexManagerSource.localStore.indexManager.indexEntries.values()) {
            System.out.println("  indexed " + view.key + " " + view.data);
        }
        System.out.println(CoreUtils.formatMessage("A second run processes %s documents", backfill.get()));
    }
}
