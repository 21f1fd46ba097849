package auth;

/** Guards the app check token; only its lock is used. */
public final class TokenProvider {
}
