/*
 * Checks that CallbackRouter, built over an object from the Flutter engine or a Flutter plugin,
 * media3 or androidx core plus a case number, works as the callback interface each test uses it
 * as, passing arguments and results through. The tests run under Robolectric so that View, Uri and
 * Bundle behave. Callbacks append to seen, which JUnit creates afresh for every test, so each
 * expected list holds exactly one test's deliveries in order. Recorder serves as the plugin result
 * listeners and the preload listener.
 */
package app.callbacks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.ParsableByteArray;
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Tasks;

import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import subtitle.CuesListener;

@RunWith(RobolectricTestRunner.class)
public class OutsideCallbacksTest {
    private final List<Object> seen = new ArrayList<>();

    @Test
    public void keyEventAnswerReachesKeyboardCallback() {
        // Each framework response arrives unchanged and in order.
        KeyEventChannel.EventResponseHandler handler =
                new CallbackRouter((KeyboardManager.Responder.OnKeyEventHandledCallback) seen::add, 0);
        handler.onFrameworkResponse(true);
        handler.onFrameworkResponse(false);
        assertEquals(Arrays.asList(true, false), seen);
    }

    @Test
    public void flacSeekGivesSampleNumber() {
        // 500,000 × 44,100 / 1,000,000 = 22,050, within 0 to 88,199, so no clamping applies.
        BinarySearchSeeker.SeekTimestampConverter converter = new CallbackRouter(new FlacStreamMetadata(44100, 88200), 0);
        assertEquals(22050, converter.timeUsToTargetTime(500_000));
    }

    @Test
    public void trackInfosFollowParameters() {
        TrackGroup group = new TrackGroup(2);
        // 4 is the handled value; track 1's 3 is selectable only with the lenient parameters.
        int[] support = {4, 3};
        List<DefaultTrackSelector.TrackInfo> strict =
                new CallbackRouter(new DefaultTrackSelector.Parameters(false), 0).create(1, group, support);
        assertTrue(strict.get(0).selectable);
        assertFalse(strict.get(1).selectable);
        List<DefaultTrackSelector.TrackInfo> lenient =
                new CallbackRouter(new DefaultTrackSelector.Parameters(true), 0).create(1, group, support);
        assertTrue(lenient.get(1).selectable);
    }

    @Test
    public void pluginTaskCompletionReachesResult() {
        Exception failure = new Exception("no app");
        // Case 22 is the void form: success records done, and failure passes the task's own
        // exception to error; case 0 passes a task's result to success(Object).
        OnCompleteListener voidListener = new CallbackRouter(new Recorder(), 22);
        voidListener.onComplete(Tasks.forResult(null));
        voidListener.onComplete(Tasks.forException(failure));
        new CallbackRouter(new Recorder(), 0).onComplete(Tasks.forResult("app"));
        assertEquals(Arrays.asList("done", failure, "app"), seen);
    }

    @Test
    public void preloadEventsTellCompletionOrError() {
        // MediaSource is an empty interface here, so an anonymous class supplies an instance to
        // compare against.
        MediaSource source = new MediaSource() { };
        PreloadException error = new PreloadException("gone");
        ((ListenerSet.Event) new CallbackRouter(source, 13)).invoke(new Recorder());
        ((ListenerSet.Event) new CallbackRouter(error, 0)).invoke(new Recorder());
        // The router over a source reports completion; the one over an exception reports that
        // error.
        assertEquals(Arrays.asList(source, error), seen);
    }

    @Test
    public void webViewApiRepliesCompleteCallbacks() {
        new CallbackRouter((GeneratedAndroidWebView.CustomViewCallbackFlutterApi.Reply<Void>) v -> seen.add(25), 25)
                .reply(null);
        new CallbackRouter((GeneratedAndroidWebView.DownloadListenerFlutterApi.Reply<Void>) v -> seen.add(27), 27)
                .reply(null);
        new CallbackRouter((GeneratedAndroidWebView.FileChooserParamsFlutterApi.Reply<Void>) v -> seen.add(0), 0)
                .reply(null);
        // Each reply adds its own tag, so the list shows that all three ran, in order.
        assertEquals(Arrays.asList(25, 27, 0), seen);
    }

    @Test
    public void webViewHostMessagesReachApis() {
        List<Object> replies = new ArrayList<>();
        // Case 26 passes the message's first element on: Integer 7 goes in and Long 7 is expected,
        // and a normal return replies with a list holding just null.
        BasicMessageChannel.MessageHandler custom =
                new CallbackRouter((GeneratedAndroidWebView.CustomViewCallbackHostApi) seen::add, 26);
        custom.onMessage(Arrays.asList(7), replies::add);
        // When the API throws, the expected reply is the exception's simple class name and message
        // rather than a thrown error.
        BasicMessageChannel.MessageHandler download =
                new CallbackRouter((GeneratedAndroidWebView.DownloadListenerHostApi) id -> {
                    throw new IllegalStateException("no listener " + id);
                }, 0);
        download.onMessage(Arrays.asList(8), replies::add);
        assertEquals(Arrays.asList(7L), seen);
        assertEquals(Arrays.asList(Arrays.asList((Object) null),
                Arrays.asList("IllegalStateException", "no listener 8")), replies);
    }

    @Test
    public void cuesGoToExtractorOrListener() {
        CuesWithTiming cues = new CuesWithTiming(Arrays.asList("hi", "yo"), 0, 1000);
        SubtitleExtractor extractor = new SubtitleExtractor();
        ((Consumer) new CallbackRouter(extractor, 18)).accept(cues);
        ((Consumer) new CallbackRouter((CuesListener) seen::add, 0)).accept(cues);
        // The extractor router stores the cues in the extractor; the listener router passes them
        // on.
        assertEquals(Arrays.asList(cues), extractor.cues);
        assertEquals(Arrays.asList(cues), seen);
    }

    @Test
    public void seiMessagesAreRead() {
        SeiReader reader = new SeiReader();
        // Read through SeiReader: type 4, size 2, payload ab, then type 5, size 1, payload c; the
        // last byte stays unread because the loop needs more than one byte left.
        byte[] sei = {4, 2, 'a', 'b', 5, 1, 'c', (byte) 0x80};
        new CallbackRouter(reader, 0).consume(90_000, new ParsableByteArray(sei));
        assertEquals(2, reader.messages.size());
        assertArrayEquals(new byte[] {'c'}, reader.messages.get(1).payload);
        // Each message carries the time given to consume.
        assertEquals(90_000, reader.messages.get(1).timeUs);
    }

    @Test
    public void randomTrackSelectionUsesFactorysRandom() {
        TrackSelectionUtil.AdaptiveTrackSelectionFactory factory =
                new CallbackRouter(new RandomTrackSelection.Factory(42), 0);
        ExoTrackSelection.Definition definition = new ExoTrackSelection.Definition(new TrackGroup(5), 0, 2, 4);
        // A twin seeded like the factory predicts the factory's draws.
        Random random = new Random(42);
        for (int i = 0; i < 3; i++) {
            // Three tracks mean nextInt(3) per selection; matching the twin's draws three times
            // shows that one Random serves every call, without reseeding.
            assertEquals(random.nextInt(3), factory.createAdaptiveTrackSelection(definition).getSelectedIndex());
        }
    }

    @Test
    public void committedContentGoesToView() {
        InputContentInfoCompat info = new InputContentInfoCompat(Uri.parse("content://media/1"),
                new ClipDescription("image", new String[] {"image/png"}));
        View view = new View(RuntimeEnvironment.getApplication());
        InputConnectionCompat.OnCommitContentListener commit = new CallbackRouter(view, 0);
        // With no receive-content listener the view hands the payload back, so the commit reports
        // false.
        assertFalse(commit.onCommitContent(info, 0, new Bundle()));

        view.setOnReceiveContentListener(new String[] {"image/*"}, (v, payload) -> {
            seen.add(payload.getClip().getItemAt(0).getUri());
            // Returning null consumes the payload, so the next commit reports true.
            return null;
        });
        assertTrue(commit.onCommitContent(info, 0, new Bundle()));
        assertEquals(Arrays.asList(info.getContentUri()), seen);
    }

    /** Records what each callback is given. */
    private final class Recorder implements GeneratedAndroidFirebaseCore.VoidResult,
            GeneratedAndroidFirebaseCore.Result<Object>, BasePreloadManager.Listener {
        @Override
        public void success() {
            seen.add("done");
        }

        @Override
        public void success(Object result) {
            seen.add(result);
        }

        @Override
        public void error(Throwable error) {
            seen.add(error);
        }

        @Override
        public void onCompleted(MediaSource mediaSource) {
            seen.add(mediaSource);
        }

        @Override
        public void onError(PreloadException error) {
            seen.add(error);
        }
    }
}
