/*
 * A single adapter class that implements many unrelated callback interfaces from media, Firestore,
 * dependency-injection, Flutter and Android input libraries. It holds one target object and an
 * integer kind. Each interface method casts the target to the type that method expects and
 * forwards the call to it. Where one interface serves several uses, the kind selects the branch.
 * The target and kind must match the method that will be called, because a mismatch surfaces as a
 * ClassCastException at the cast. The largest body is the index backfill in get(), which walks
 * collection groups and advances their stored index offsets.
 */
package app.callbacks;

import appcore.AppInstance;

import auth.CredentialsProvider;
import auth.TokenProvider;

import checks.Assert;

import core.ChangeListener;
import core.CoreTransaction;
import core.ViewSnapshot;

import firestore.DocumentReference;
import firestore.DocumentSnapshot;
import firestore.ErrorCode;
import firestore.Query;
import firestore.QuerySnapshot;
import firestore.Transaction;

import inject.ProviderHandler;
import inject.ValueProvider;

import local.IndexBackfiller;
import local.IndexManager;
import local.IndexManagerSource;
import local.LocalDocumentsResult;

import logging.Logger;

import model.Document;
import model.DocumentKey;
import model.IndexOffset;
import model.SnapshotVersion;

import mutation.Mutation;
import mutation.Overlay;
import mutation.PatchMutation;

import platform.PlatformInfo;
import platform.PlatformPublisher;

import proto.CommitResponse;

import remote.Datastore;
import remote.FirestoreChannel;

import serializer.RemoteSerializer;

import service.ServiceConsumer;
import service.ServiceController;

import store.DocumentMap;
import store.LocalDocumentsView;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.container.ReorderingSeiMessageQueue;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadException;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.RandomTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleExtractor;
import androidx.media3.extractor.ts.SeiReader;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import subtitle.CuesListener;

/**
 * Both fields are set once in the constructor and read by the callbacks; no other state is kept
 * between calls.
 */
public final class CallbackRouter implements ComponentFactory, Continuation, ProviderHandler, Supplier,
        InputConnectionCompat.OnCommitContentListener, ListenerSet.Event, DefaultTrackSelector.TrackInfo.Factory,
        TrackSelectionUtil.AdaptiveTrackSelectionFactory, BinarySearchSeeker.SeekTimestampConverter,
        Consumer, ReorderingSeiMessageQueue.SeiConsumer, KeyEventChannel.EventResponseHandler,
        OnCompleteListener, BasicMessageChannel.Reply, BasicMessageChannel.MessageHandler {
    /**
     * Object the callbacks forward to; its runtime type must match whichever cast the invoked
     * method and kind reach.
     */
    public final Object target;
    /**
     * Selects among the branches of multi-use methods; a value not matched by a case falls to that
     * method's default branch.
     */
    public final int kind;

    public CallbackRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Passes the framework's handled flag straight to the key-event callback held as target.
     */
    @Override
    public void onFrameworkResponse(boolean handled) {
        KeyboardManager.Responder.OnKeyEventHandledCallback cb =
                (KeyboardManager.Responder.OnKeyEventHandledCallback) target;
        cb.onKeyEventHandled(handled);
    }

    /**
     * Converts a seek time in microseconds to a FLAC sample number using the stream metadata, so
     * the binary search seeker works in sample units.
     */
    @Override
    public long timeUsToTargetTime(long timeUs) {
        FlacStreamMetadata meta = (FlacStreamMetadata) target;
        return meta.getSampleNumber(timeUs);
    }

    /**
     * Builds per-track info for a track group from the selector parameters held as target; the
     * static helper does the actual work.
     */
    @Override
    public List create(int trackType, TrackGroup group, int[] formatSupport) {
        DefaultTrackSelector.Parameters params = (DefaultTrackSelector.Parameters) target;
        return DefaultTrackSelector.createTrackInfos(params, trackType, group, formatSupport);
    }

    /**
     * Kind 5 locks a TokenProvider target and any other kind locks a CredentialsProvider. In both
     * branches a non-null provided value ends in ClassCastException. In the credentials branch
     * that check comes first, so the listener is reached only when the provider yields null.
     */
    @Override
    public void handleResult(ValueProvider provider) {
        switch (this.kind) {
            case 5:
                TokenProvider tokenProvider = (TokenProvider) target;
                synchronized (tokenProvider) {
                    // Any provided value is rejected.
                    if (provider.get() != null) {
                        throw new ClassCastException();
                    }
                }
                break;
            default:
                CredentialsProvider credentialsProvider = (CredentialsProvider) target;
                synchronized (credentialsProvider) {
                    if (provider.get() != null) {
                        throw new ClassCastException();
                    }
                    synchronized (credentialsProvider) {
                        // Reads the registered listener while holding the provider lock; when none
                        // is set, nothing is notified.
                        ChangeListener listener = credentialsProvider.listener;
                        if (listener != null) {
                            synchronized (credentialsProvider) {
                            }
                            listener.onChange();
                        }
                    }
                    throw null;
                }
        }
    }

    /**
     * Kinds 0 and 1 return the target itself as the component. Any other kind builds a
     * ServiceController from the container, using the target as the qualifier key for the Executor
     * lookup.
     */
    @Override
    public Object createComponent(ComponentContainer args) {
        switch (this.kind) {
            case 0:
                return (PlatformInfo) this.target;
            case 1:
                return this.target;
            default:
                // Context, the app instance key, the consumer provider and the deferred publisher
                // all come from the container passed in.
                return new ServiceController((Context) args.get(Context.class),
                        ((AppInstance) args.get(AppInstance.class)).getKey(),
                        args.getProvider(ComponentKey.of(ServiceConsumer.class)), args.getDeferred(PlatformPublisher.class),
                        (Executor) args.getQualified((ComponentKey) this.target));
        }
    }

    /**
     * Kind 22 completes a void result from the finished task; every other kind completes a value
     * result.
     */
    @Override
    public void onComplete(Task task) {
        switch(this.kind) {
            case 22:
                FlutterFirebaseCorePlugin.completeVoid(
                        (GeneratedAndroidFirebaseCore.VoidResult) this.target,
                        task);
                break;

            default:
                FlutterFirebaseCorePlugin.complete(
                        (GeneratedAndroidFirebaseCore.Result) this.target,
                        task);
        }
    }

    /**
     * The default case is listed first here. Only kind 13 reports completion with the target media
     * source; every other kind reports the target exception to the listener.
     */
    @Override
    public void invoke(Object listener) {
        switch (this.kind) {
            default:
                BasePreloadManager.notifyError(
                        (PreloadException) this.target,
                        (BasePreloadManager.Listener) listener);
                break;
            case 13:
                BasePreloadManager.notifyCompleted(
                        (MediaSource) this.target,
                        (BasePreloadManager.Listener) listener);
        }
    }

    /**
     * Routes a channel reply to the matching reply holder: kind 25 goes to custom-view callback,
     * kind 27 to download listener, and any other kind to file chooser params.
     */
    @Override
    public void reply(Object message) {
        switch (this.kind) {
            case 25:
                GeneratedAndroidWebView.CustomViewCallbackFlutterApi.onChannelReply(
                        (GeneratedAndroidWebView.CustomViewCallbackFlutterApi.Reply) this.target,
                        message);
                break;
            case 27:
                GeneratedAndroidWebView.DownloadListenerFlutterApi.onChannelReply(
                        (GeneratedAndroidWebView.DownloadListenerFlutterApi.Reply) this.target,
                        message);
                break;
            default:
                GeneratedAndroidWebView.FileChooserParamsFlutterApi.onChannelReply(
                        (GeneratedAndroidWebView.FileChooserParamsFlutterApi.Reply) this.target,
                        message);
        }
    }

    /**
     * Runs one backfill pass with a budget of maxDocumentsToProcess documents and returns how many
     * were processed. For example, with a budget of 50, a first group yielding 30 documents leaves
     * 20 for the next group. The loop stops early when no group is offered or a group repeats, and
     * the method then returns 50 minus what remains.
     */
    @Override
    public Object get() {
        IndexBackfiller backfiller = (IndexBackfiller) target;
        IndexManagerSource indexManagerSource = backfiller.indexManagerSource;
        IndexManager indexManager = indexManagerSource.localStore.indexManager;
        // Ends the pass if the index manager offers the same group again within one call, instead
        // of processing it twice.
        HashSet<String> processedCollections = new HashSet<>();
        int maxToUpdate = backfiller.maxDocumentsToProcess;
        int documentsLeft = maxToUpdate;
        while (documentsLeft > 0) {
            String collectionGroup = indexManager.nextCollectionGroupToUpdate();
            if (collectionGroup == null
                    || processedCollections.contains(collectionGroup)) {
                break;
            }
            Logger.log(1, "IndexBackfiller", "Processing collection: %s", collectionGroup);
            // The index manager and documents view are re-read from the local store on each
            // iteration rather than reused from before the loop.
            IndexManager currentIndexManager = indexManagerSource.localStore.indexManager;
            LocalDocumentsView documentsView = backfiller.documentsSource.localStore.localDocuments;
            IndexOffset oldOffset = currentIndexManager.getMinOffset(collectionGroup);
            // Reads remote documents after the stored offset, capped at the remaining budget.
            Map<DocumentKey, Document> map = documentsView.remoteDocumentCache
                    .getDocumentsAfter(collectionGroup, oldOffset, documentsLeft);

            Map<DocumentKey, Overlay> overlays;
            // Overlays are fetched only if the remote read left budget. With 20 left and 20
            // documents read, nothing more is loaded and an empty map is used.
            if (documentsLeft - map.size() > 0) {
                int largestBatchId = oldOffset.largestBatchId;
                int count = documentsLeft - map.size();

                overlays = documentsView.overlayCache
                        .getOverlays(largestBatchId, count, collectionGroup);
            } else {
                overlays = new HashMap<>();
            }

            // The value -1 remains when there are no overlays.
            int maxBatchId = -1;

            // Adds a base document for every overlay missing from the map and tracks the
            // largest batch id among the overlays.
            for (Overlay overlay : overlays.values()) {

                DocumentKey documentKey = overlay.mutation.key;
                if (!map.containsKey(documentKey)) {
                    Mutation mutation = overlay.mutation;
                    // A patch needs the cached remote document as its base, while other mutations
                    // start from an invalid document.
                    Document base = mutation instanceof PatchMutation ?
                            documentsView.remoteDocumentCache.getDocument(documentKey) :
                            Document.newInvalidDocument(documentKey);
                    map.put(documentKey, base);
                }

                maxBatchId = Math.max(maxBatchId, overlay.largestBatchId);
            }


            // Fills overlays for every key now in the map, including keys added from overlays,
            // before views are computed.
            documentsView.populateOverlays(overlays, map.keySet());

            // Wraps the computed views together with the largest overlay batch id found above.
            LocalDocumentsResult batch = LocalDocumentsResult.of(maxBatchId,
                    documentsView.computeViews(map, overlays, Collections.emptySet()));

            DocumentMap processedDocuments = batch.documents;


            // Index entries are written for the computed documents before the offset is advanced,
            // so the offset moves only after the entries it covers are written.
            currentIndexManager.updateIndexEntries(processedDocuments);

            // Keeps the greatest offset among processed documents, starting from the old one so
            // that an empty batch leaves the read time and key unchanged.
            IndexOffset collectionNewOffset = oldOffset;
            Iterator iterator = processedDocuments.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Document doc = (Document) entry.getValue();
                IndexOffset candidateOffset = IndexOffset.fromDocument(doc);
                if (candidateOffset.compareWith(collectionNewOffset) > 0) {
                    collectionNewOffset = candidateOffset;
                }
            }

            SnapshotVersion readTime = collectionNewOffset.readTime;
            // Overlays up to batch 7 with an old offset batch of 9 store 9, and with no overlays
            // the -1 loses to the old value. The stored batch id therefore does not decrease.
            int batchId = Math.max(batch.batchId, oldOffset.largestBatchId);
            IndexOffset offset = new IndexOffset(readTime, collectionNewOffset.documentKey, batchId);
            Logger.log(1, "IndexBackfiller", "Updating offset: %s", offset);
            currentIndexManager.updateCollectionGroup(collectionGroup, offset);
            // The budget drops by the number of documents processed. A group that yields none
            // leaves the budget unchanged but is still recorded, so offering it again ends the
            // loop.
            documentsLeft -= processedDocuments.size();
            processedCollections.add(collectionGroup);
        }
        return maxToUpdate - documentsLeft;
    }


    /**
     * Kind 26 handles custom-view callback host messages; any other kind handles download-listener
     * host messages. The reply is passed along for the answer.
     */
    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply reply) {
        switch (this.kind) {
            case 26:
                GeneratedAndroidWebView.CustomViewCallbackHostApi.handleMessage(
                        (GeneratedAndroidWebView.CustomViewCallbackHostApi) this.target,
                        message,
                        reply);
                break;
            default:
                GeneratedAndroidWebView.DownloadListenerHostApi.handleMessage(
                        (GeneratedAndroidWebView.DownloadListenerHostApi) this.target,
                        message,
                        reply);
        }
    }

    /**
     * The result depends on kind. The default branch decodes a commit response, kinds 2 and 3
     * build document and query snapshots, kind 4 reads one document for a transaction, and kind 7
     * records read versions and returns the task itself.
     */
    @Override
    public Object then(Task task) throws Exception {
        switch (this.kind) {
            default: {
                Datastore datastore = (Datastore) this.target;
                if (task.isSuccessful()) {
                    CommitResponse response = (CommitResponse) task.getResult();
                    // Every write result is decoded against the single commit time of the
                    // response.
                    SnapshotVersion commitVersion = RemoteSerializer.decodeVersion(response.getCommitTime());
                    int resultCount = response.getWriteResultsCount();
                    List results = new ArrayList<>(resultCount);
                    for (int i = 0; i < resultCount; i++) {
                        results.add(RemoteSerializer.decodeMutationResult(response.getWriteResult(i), commitVersion));
                    }
                    return results;
                } else {
                    // On an unauthenticated failure the auth and app-check provider locks are
                    // taken first. Every failure, including this one, ends by rethrowing the
                    // task's exception.
                    if (task.getException() instanceof FirebaseFirestoreException
                            && ((FirebaseFirestoreException) task.getException()).code
                            == ErrorCode.UNAUTHENTICATED) {
                        FirestoreChannel channel = datastore.channel;
                        // Only acquires and releases each provider's lock.
                        synchronized (channel.authProvider) {
                        }
                        synchronized (channel.appCheckProvider) {
                        }
                    }
                    throw task.getException();
                }
            }

            case 2: {
                DocumentReference reference = (DocumentReference) this.target;
                Document document = (Document) task.getResult();
                // A null document counts as having no pending writes.
                boolean hasPendingWrites = document != null && document.hasLocalMutations();

                return new DocumentSnapshot(
                    reference.firestore,
                    reference.key,
                    document,
                    true,
                    hasPendingWrites
                );
            }

            case 3: {
                Query q = (Query) this.target;
                FirebaseFirestore firestore = q.firestore;
                // The snapshot gets a new Query over the same core query and Firestore instance
                // rather than the target itself.
                Query copy = new Query(q.coreQuery, firestore);
                ViewSnapshot snapshot = (ViewSnapshot) task.getResult();
                return new QuerySnapshot(copy, snapshot, firestore);
            }

            case 4: {
                Transaction transaction = (Transaction) this.target;

                if (!task.isSuccessful()) {
                    throw task.getException();
                }

                List<Document> documents = (List) task.getResult();
                // A single-key lookup must yield exactly one document; zero or several documents
                // fail the assertion.
                if (documents.size() != 1) {
                    Assert.fail(
                        "Mismatch in docs returned from document lookup."
                    );
                    throw null;
                }

                Document document = documents.get(0);

                // A missing document still yields a snapshot for its key, but with null data. Any
                // other document type fails the assertion below.
                if (document.isFoundDocument()) {
                    return new DocumentSnapshot(
                        transaction.firestore,
                        document.key,
                        document,
                        false,
                        false
                    );
                } else if (document.isNoDocument()) {
                    return new DocumentSnapshot(
                        transaction.firestore,
                        document.key,
                        null,
                        false,
                        false
                    );
                }

                Assert.fail(
                    "BatchGetDocumentsRequest returned unexpected document type: "
                        + Document.class.getCanonicalName()
                );
                throw null;
            }
            case 7: {
                CoreTransaction transaction = (CoreTransaction) this.target;
                // A failed task skips this bookkeeping and is returned unchanged, so its failure
                // reaches the next step.
                if (task.isSuccessful()) {
                    List<Document> documents = (List<Document>) task.getResult();
                    for (Document document : documents) {
                        SnapshotVersion version;
                        if (document.isFoundDocument()) {
                            version = document.version;
                        } else if (document.isNoDocument()) {
                            // A missing document is recorded as NONE, so a later read of the same
                            // key is compared against absence.
                            version = SnapshotVersion.NONE;
                        } else {
                            Assert.fail(
                                "Unexpected document type in transaction: "
                                    + document
                            );
                            throw null;
                        }

                        HashMap<DocumentKey, SnapshotVersion> readVersions =
                            transaction.readVersions;
                        DocumentKey key = document.key;
                        // Suppose a first read records version v1. A second read of the same key
                        // at v2 aborts with ABORTED, while a first read only stores its version.
                        if (readVersions.containsKey(key)) {
                            SnapshotVersion readTime = readVersions.get(key);
                            if (!readTime.equals(document.version)) {
                                throw new FirebaseFirestoreException(
                                    "Document version changed between two reads.",
                                    ErrorCode.ABORTED
                                );
                            }
                        } else {
                            readVersions.put(key, version);
                        }
                    }
                }
                break;
            }
        }
        return task;
    }

    /**
     * Kind 18 adds the cues to the subtitle extractor; any other kind passes them to a cues
     * listener.
     */
    @Override
    public void accept(Object cue) {
        switch (this.kind) {
            case 18:
                SubtitleExtractor.addCues((SubtitleExtractor) target, (CuesWithTiming) cue);
                break;
            default:
                CuesWithTiming timing = (CuesWithTiming) cue;
                ((CuesListener) target).onCues(timing);
        }
    }

    /**
     * Forwards SEI payloads, each with its presentation timestamp, to the reader held as target.
     */
    @Override
    public void consume(long pts, ParsableByteArray seiBuffer) {
        SeiReader.consume((SeiReader) target, pts, seiBuffer);
    }

    /**
     * Adaptive selections are created by the random-selection factory held as target.
     */
    @Override
    public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        RandomTrackSelection.Factory factory = (RandomTrackSelection.Factory) target;
        return RandomTrackSelection.Factory.createTrackSelection(factory, definition);
    }

    /**
     * Returns whether the target view received the committed content, which becomes this
     * callback's result.
     */
    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        return InputConnectionCompat.performReceiveContent((View) target, inputContentInfo, flags, opts);
    }
}
