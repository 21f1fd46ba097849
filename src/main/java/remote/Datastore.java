/*
 * Holds one FirestoreChannel, fixed at construction.
 */
package remote;

public final class Datastore {
    public final FirestoreChannel channel;

    public Datastore(FirestoreChannel channel) {
        this.channel = channel;
    }
}
