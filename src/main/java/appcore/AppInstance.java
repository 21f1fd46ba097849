/*
 * Holds one string key, fixed at construction and read back through getKey.
 */
package appcore;

public final class AppInstance {
    private final String key;

    public AppInstance(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
