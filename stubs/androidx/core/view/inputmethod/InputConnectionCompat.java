// Stand-in for androidx.core's InputConnectionCompat: hands committed content to a view.
package androidx.core.view.inputmethod;

import android.content.ClipData;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;

public final class InputConnectionCompat {
    public interface OnCommitContentListener {
        boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
    }

    /**
     * Ignores flags; androidx requests URI read permission when the grant flag is set.
     */
    public static boolean performReceiveContent(View view, InputContentInfoCompat info, int flags, Bundle opts) {
        ClipData clip = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        ContentInfo payload = new ContentInfo.Builder(clip, ContentInfo.SOURCE_INPUT_METHOD).setExtras(opts).build();
        return view.performReceiveContent(payload) == null;
    }
}
