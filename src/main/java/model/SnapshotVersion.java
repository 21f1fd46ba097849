/*
 * Immutable long timestamp that is ordered, compared and hashed by its value alone. NONE is time
 * 0, so it sorts before any positive time, and any new SnapshotVersion(0) equals it.
 */
package model;

public final class SnapshotVersion implements Comparable<SnapshotVersion> {
    public static final SnapshotVersion NONE = new SnapshotVersion(0);

    public final long time;

    public SnapshotVersion(long time) {
        this.time = time;
    }

    @Override
    public int compareTo(SnapshotVersion other) {
        return Long.compare(time, other.time);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SnapshotVersion && ((SnapshotVersion) o).time == time;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(time);
    }

    @Override
    public String toString() {
        return "SnapshotVersion(" + time + ")";
    }
}
