/*
 * Exercises local-store, datastore and transaction code through CallbackRouter, which takes a
 * target plus a case number and is then used as whatever callback type a test assigns it to, and
 * checks the store's ordering and merge rules directly. Each test builds its own objects, and only
 * the client instance is shared between tests. The backfill test runs over the store that
 * Example.backfiller assembles.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import auth.CredentialsProvider;
import auth.TokenProvider;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

import core.CoreTransaction;
import core.ViewSnapshot;

import example.Example;

import firestore.DocumentReference;
import firestore.DocumentSnapshot;
import firestore.ErrorCode;
import firestore.Query;
import firestore.QuerySnapshot;
import firestore.Transaction;

import local.DocumentOverlayCache;
import local.IndexBackfiller;
import local.RemoteDocumentCache;

import model.Document;
import model.DocumentKey;
import model.IndexOffset;
import model.SnapshotVersion;

import mutation.Mutation;
import mutation.Overlay;
import mutation.PatchMutation;

import org.junit.Test;

import proto.CommitResponse;

import remote.Datastore;
import remote.FirestoreChannel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalStoreTest {
    /**
     * Only handed to the reference, query and transaction under test; no test reads it back.
     */
    private static final FirebaseFirestore FIRESTORE = new FirebaseFirestore();

    private static DocumentKey key(String path) {
        return new DocumentKey(path);
    }

    /**
     * Stores the version both as the snapshot version and as field n; because the version is a
     * long, n holds a Long, which is why the merge check below expects 4L.
     */
    private static Document found(String path, long version) {
        return new Document(key(path), new SnapshotVersion(version), Map.of("n", version), false);
    }

    @Test
    public void backfillIndexesLeastRecentGroupFirstUpToTheMaximum() {
        // A cap of 3 against four documents (three cached, plus u2, which exists only as a batch-2
        // overlay) gives 3, then 1, then 0 once nothing lies past the saved offsets.
        IndexBackfiller backfiller = Example.backfiller(3);
        Map<DocumentKey, Document> index = backfiller.indexManagerSource.localStore.indexManager.indexEntries;
        Supplier backfill = new CallbackRouter(backfiller, 0);

        assertEquals(3, backfill.get());
        // The index holds m1's local view: the cached text merged with the batch-1 patch that adds
        // read.
        assertEquals(Map.of("text", "hi", "read", true), index.get(key("rooms/a/messages/m1")).data);
        assertEquals(Arrays.asList(key("rooms/a/messages/m1"), key("rooms/a/messages/m2"), key("users/u1")),
                List.copyOf(index.keySet()));

        assertEquals(1, backfill.get());
        assertEquals(Map.of("name", "Bob"), index.get(key("users/u2")).data);
        assertEquals(0, backfill.get());
    }

    @Test
    public void commitGivesOneVersionPerWriteAndRethrowsAuthFailures() throws Exception {
        Continuation commit = new CallbackRouter(
                new Datastore(new FirestoreChannel(new CredentialsProvider(null), new TokenProvider())), 0);
        // The test expects 250 then 100, the reverse of the order of the response's first two
        // arguments.
        assertEquals(Arrays.asList(new SnapshotVersion(250), new SnapshotVersion(100)),
                commit.then(Tasks.forResult(new CommitResponse(100, 250, 0))));

        FirebaseFirestoreException failure = new FirebaseFirestoreException("expired", ErrorCode.UNAUTHENTICATED);
        // assertSame demands the failed task's own exception, not a wrapper around it.
        assertSame(failure, assertThrows(FirebaseFirestoreException.class,
                () -> commit.then(Tasks.forException(failure))));
    }

    @Test
    public void documentReadIsFromCacheWithPendingWrites() throws Exception {
        Document local = new Document(key("rooms/a"), new SnapshotVersion(1), Map.of(), true);
        // Case 2 keeps the same document instance; the document's last constructor argument is
        // true, and the test expects both fromCache and hasPendingWrites from that.
        DocumentSnapshot snapshot = (DocumentSnapshot) new CallbackRouter(
                new DocumentReference(FIRESTORE, key("rooms/a")), 2).then(Tasks.forResult(local));
        assertSame(local, snapshot.document);
        assertTrue(snapshot.fromCache);
        assertTrue(snapshot.hasPendingWrites);
    }

    @Test
    public void queryReadGivesQuerySnapshot() throws Exception {
        ViewSnapshot view = new ViewSnapshot(List.of(found("rooms/a", 1)));
        // Case 3 keeps the view snapshot instance and a query whose coreQuery is the path it was
        // built with.
        QuerySnapshot snapshot = (QuerySnapshot) new CallbackRouter(new Query("rooms", FIRESTORE), 3)
                .then(Tasks.forResult(view));
        assertSame(view, snapshot.snapshot);
        assertEquals("rooms", snapshot.query.coreQuery);
    }

    @Test
    public void transactionLookupTakesOneFoundOrMissingDocument() throws Exception {
        // Case 4 wants exactly one document: one with data comes back as is, null data gives a
        // snapshot with no document, and an invalid document or a list of two fail with
        // AssertionError.
        Continuation lookup = new CallbackRouter(new Transaction(FIRESTORE), 4);
        Document doc = found("rooms/a", 1);
        assertSame(doc, ((DocumentSnapshot) lookup.then(Tasks.forResult(List.of(doc)))).document);
        Document deleted = new Document(key("rooms/b"), new SnapshotVersion(2), null, false);
        assertNull(((DocumentSnapshot) lookup.then(Tasks.forResult(List.of(deleted)))).document);

        assertThrows(AssertionError.class,
                () -> lookup.then(Tasks.forResult(List.of(Document.newInvalidDocument(key("rooms/c"))))));
        assertThrows(AssertionError.class, () -> lookup.then(Tasks.forResult(List.of(doc, deleted))));
    }

    @Test
    public void transactionRecordsReadVersionsAndAbortsOnChange() throws Exception {
        CoreTransaction transaction = new CoreTransaction();
        // Case 7 records each read version, a missing document under NONE; a repeat read of a key
        // must match the version stored for it.
        Continuation record = new CallbackRouter(transaction, 7);
        record.then(Tasks.forResult(List.of(found("rooms/a", 1),
                new Document(key("rooms/b"), SnapshotVersion.NONE, null, false))));
        assertEquals(Map.of(key("rooms/a"), new SnapshotVersion(1), key("rooms/b"), SnapshotVersion.NONE),
                transaction.readVersions);

        record.then(Tasks.forResult(List.of(found("rooms/a", 1))));
        // rooms/a was stored at version 1, so a read at 2 aborts while the earlier read at 1
        // passed.
        FirebaseFirestoreException aborted = assertThrows(FirebaseFirestoreException.class,
                () -> record.then(Tasks.forResult(List.of(found("rooms/a", 2)))));
        assertEquals(ErrorCode.ABORTED, aborted.code);
    }

    @Test
    public void storeRules() {
        // Offsets order by read time, then key, then batch id.
        IndexOffset offset = new IndexOffset(new SnapshotVersion(2), key("c/b"), 1);
        // Version 1 sorts first even though its key z and batch 9 are both larger.
        assertTrue(new IndexOffset(new SnapshotVersion(1), key("c/z"), 9).compareWith(offset) < 0);
        // Equal read times fall to the key: a before b, despite batch 9.
        assertTrue(new IndexOffset(new SnapshotVersion(2), key("c/a"), 9).compareWith(offset) < 0);
        // With time and key equal, batch 0 sorts before 1.
        assertTrue(new IndexOffset(new SnapshotVersion(2), key("c/b"), 0).compareWith(offset) < 0);

        // Overlays come in whole batches after the given id, of the group only; a path ends in its batch id.
        DocumentOverlayCache overlays = new DocumentOverlayCache();
        for (String path : new String[] {"c/a1", "c/b2", "c/c2", "c/d3", "other/e2"}) {
            // Subtracting '0' from the last character gives the batch id: c/a1 is 1, c/b2, c/c2
            // and other/e2 are 2, and c/d3 is 3.
            overlays.saveOverlay(new Overlay(new Mutation(key(path), Map.of()), path.charAt(path.length() - 1) - '0'));
        }
        // With 1 as the second argument, batch 2 still yields both of its c overlays because a
        // batch is not split; other/e2 belongs to another group.
        assertEquals(Set.of(key("c/b2"), key("c/c2")), overlays.getOverlays(1, 1, "c").keySet());
        // With 3, batch 2's two overlays leave room, so batch 3 adds c/d3.
        assertEquals(Set.of(key("c/b2"), key("c/c2"), key("c/d3")), overlays.getOverlays(1, 3, "c").keySet());

        // A patch merges into a found document only; a set makes one, and a set without data deletes.
        Document doc = found("c/a", 4);
        Document missing = Document.newInvalidDocument(key("c/a"));
        Document patched = new PatchMutation(key("c/a"), Map.of("x", 1)).applyToLocalView(doc);
        assertEquals(Map.of("n", 4L, "x", 1), patched.data);
        assertTrue(patched.hasLocalMutations());
        // A patch of a missing document returns that very instance.
        assertSame(missing, new PatchMutation(key("c/a"), Map.of("x", 1)).applyToLocalView(missing));
        assertEquals(Map.of("x", 1), new Mutation(key("c/a"), Map.of("x", 1)).applyToLocalView(missing).data);
        assertTrue(new Mutation(key("c/a"), null).applyToLocalView(doc).isNoDocument());

        // The remote cache gives the group's documents strictly after the offset, oldest first, up to the limit.
        RemoteDocumentCache remote = new RemoteDocumentCache();
        remote.add(found("c/a", 3));
        remote.add(found("c/b", 2));
        remote.add(found("c/c", 1));
        remote.add(found("other/d", 5));
        IndexOffset afterFirst = IndexOffset.fromDocument(found("c/c", 1));
        // c/c equals the offset and is excluded; c/b at version 2 precedes c/a at 3, and other/d
        // belongs to another group.
        assertEquals(List.of(key("c/b"), key("c/a")), List.copyOf(remote.getDocumentsAfter("c", afterFirst, 5).keySet()));
        assertEquals(List.of(key("c/b")), List.copyOf(remote.getDocumentsAfter("c", afterFirst, 1).keySet()));
    }
}
