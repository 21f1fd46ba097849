/*
 * Zero-argument source that hands back an untyped value from get.
 */
package app.callbacks;

public interface Supplier {
    Object get();
}
