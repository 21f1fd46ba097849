// Stand-in for media3's BasePreloadManager: tells a listener how a preload ended.
package androidx.media3.exoplayer.source.preload;

import androidx.media3.exoplayer.source.MediaSource;

public abstract class BasePreloadManager {
    public interface Listener {
        void onCompleted(MediaSource mediaSource);

        void onError(PreloadException error);
    }

    public static void notifyCompleted(MediaSource source, Listener listener) {
        listener.onCompleted(source);
    }

    public static void notifyError(PreloadException error, Listener listener) {
        listener.onError(error);
    }
}
