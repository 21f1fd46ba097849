// Stand-in for media3's MediaSource: a marker.
package androidx.media3.exoplayer.source;

public interface MediaSource {
}
