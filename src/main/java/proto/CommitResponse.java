package proto;

/** A commit's time and the update time of each write (0 for none). */
public final class CommitResponse {
    private final long commitTime;
    private final long[] writeUpdateTimes;

    public CommitResponse(long commitTime, long... writeUpdateTimes) {
        this.commitTime = commitTime;
        this.writeUpdateTimes = writeUpdateTimes;
    }

    public long getCommitTime() {
        return commitTime;
    }

    public int getWriteResultsCount() {
        return writeUpdateTimes.length;
    }

    public long getWriteResult(int index) {
        return writeUpdateTimes[index];
    }
}
