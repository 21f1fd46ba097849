/*
 * Callback with no arguments and no result, invoked through onChange.
 */
package core;

public interface ChangeListener {
    void onChange();
}
