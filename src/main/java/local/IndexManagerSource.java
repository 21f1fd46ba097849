/*
 * Wraps one LocalStore reference, fixed at construction.
 */
package local;

public final class IndexManagerSource {
    public final LocalStore localStore;

    public IndexManagerSource(LocalStore localStore) {
        this.localStore = localStore;
    }
}
