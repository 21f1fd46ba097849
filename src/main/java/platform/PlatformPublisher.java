/*
 * Empty marker interface; the test container maps it to the deferred publisher provider.
 */
package platform;

public interface PlatformPublisher {
}
