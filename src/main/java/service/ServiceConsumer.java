/*
 * Empty marker interface; the test container returns its consumers provider for this key.
 */
package service;

public interface ServiceConsumer {
}
