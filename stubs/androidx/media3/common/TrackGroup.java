// Stand-in for media3's TrackGroup: only the number of tracks.
package androidx.media3.common;

public final class TrackGroup {
    public final int length;

    public TrackGroup(int length) {
        this.length = length;
    }
}
