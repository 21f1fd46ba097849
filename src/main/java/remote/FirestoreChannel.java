/*
 * Holds a CredentialsProvider and a TokenProvider, fixed at construction, so both can be reached
 * through one channel object.
 */
package remote;

import auth.CredentialsProvider;
import auth.TokenProvider;

public final class FirestoreChannel {
    public final CredentialsProvider authProvider;
    public final TokenProvider appCheckProvider;

    public FirestoreChannel(CredentialsProvider authProvider, TokenProvider appCheckProvider) {
        this.authProvider = authProvider;
        this.appCheckProvider = appCheckProvider;
    }
}
