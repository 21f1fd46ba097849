package serializer;

import model.SnapshotVersion;

public final class RemoteSerializer {
    public static SnapshotVersion decodeVersion(long time) {
        return time == 0 ? SnapshotVersion.NONE : new SnapshotVersion(time);
    }

    /** A write's version: its update time, else the commit's version. */
    public static SnapshotVersion decodeMutationResult(long updateTime, SnapshotVersion commitVersion) {
        return updateTime != 0 ? decodeVersion(updateTime) : commitVersion;
    }
}
