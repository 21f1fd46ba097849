/*
 * Empty marker interface; ComponentDefinition implements it.
 */
package platform;

public interface PlatformInfo {
}
