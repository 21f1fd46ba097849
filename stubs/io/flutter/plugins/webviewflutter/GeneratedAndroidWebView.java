// Stand-in for the webview_flutter plugin's GeneratedAndroidWebView: the channel callbacks of three
// Flutter APIs and two host APIs.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GeneratedAndroidWebView {
    public static final class CustomViewCallbackFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }

        public static void onChannelReply(Reply<Void> callback, Object channelReply) {
            callback.reply(null);
        }
    }

    public static final class DownloadListenerFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }

        public static void onChannelReply(Reply<Void> callback, Object channelReply) {
            callback.reply(null);
        }
    }

    public static final class FileChooserParamsFlutterApi {
        public interface Reply<T> {
            void reply(T reply);
        }

        public static void onChannelReply(Reply<Void> callback, Object channelReply) {
            callback.reply(null);
        }
    }

    public interface CustomViewCallbackHostApi {
        void onCustomViewHidden(Long identifier);

        static void handleMessage(CustomViewCallbackHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            Long identifier = identifier(message);
            reply.reply(wrap(() -> api.onCustomViewHidden(identifier)));
        }
    }

    public interface DownloadListenerHostApi {
        void create(Long identifier);

        static void handleMessage(DownloadListenerHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            Long identifier = identifier(message);
            reply.reply(wrap(() -> api.create(identifier)));
        }
    }

    private static Long identifier(Object message) {
        Number identifier = (Number) ((List<?>) message).get(0);
        return identifier == null ? null : identifier.longValue();
    }

    private static List<Object> wrap(Runnable call) {
        try {
            call.run();
            return new ArrayList<>(Arrays.asList((Object) null));
        } catch (Throwable e) {
            // An error gives two entries here, class name then message, where the plugin's
            // generated channel code sends three, adding details.
            return new ArrayList<>(Arrays.asList(e.getClass().getSimpleName(), e.getMessage()));
        }
    }
}
