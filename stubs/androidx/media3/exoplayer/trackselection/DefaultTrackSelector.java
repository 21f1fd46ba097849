// Stand-in for media3's DefaultTrackSelector: the track infos of a renderer's group.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public final class DefaultTrackSelector {
    public static final class Parameters {
        public final boolean exceedRendererCapabilitiesIfNecessary;

        public Parameters(boolean exceedRendererCapabilitiesIfNecessary) {
            this.exceedRendererCapabilitiesIfNecessary = exceedRendererCapabilitiesIfNecessary;
        }
    }

    public static final class TrackInfo {
        public final TrackGroup trackGroup;
        public final int trackIndex;
        public final boolean selectable;

        TrackInfo(TrackGroup trackGroup, int trackIndex, boolean selectable) {
            this.trackGroup = trackGroup;
            this.trackIndex = trackIndex;
            this.selectable = selectable;
        }

        public interface Factory {
            List<TrackInfo> create(int rendererIndex, TrackGroup trackGroup, int[] formatSupport);
        }
    }

    /** One info per track, selectable when handled (4) or when the parameters allow exceeding capabilities. */
    public static List<TrackInfo> createTrackInfos(Parameters params, int rendererIndex, TrackGroup group, int[] formatSupport) {
        List<TrackInfo> infos = new ArrayList<>();
        for (int i = 0; i < group.length; i++) {
            // With the flag set, even a track with no support becomes selectable, whereas media3
            // still admits only formats that merely exceed capabilities.
            infos.add(new TrackInfo(group, i, formatSupport[i] == 4 || params.exceedRendererCapabilitiesIfNecessary));
        }
        return infos;
    }
}
