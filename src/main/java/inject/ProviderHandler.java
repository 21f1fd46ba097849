/*
 * Accepts a ValueProvider through handleResult; each implementation decides what to do with it.
 */
package inject;

public interface ProviderHandler {
    void handleResult(ValueProvider provider);
}
