/*
 * Holds one ChangeListener, set at construction and exposed as a public field.
 */
package auth;

import core.ChangeListener;

public final class CredentialsProvider {
    public final ChangeListener listener;

    public CredentialsProvider(ChangeListener listener) {
        this.listener = listener;
    }
}
