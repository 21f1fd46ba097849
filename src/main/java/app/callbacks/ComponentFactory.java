/*
 * Builds one component instance, taking whatever it needs from the given container.
 */
package app.callbacks;

public interface ComponentFactory {
    Object createComponent(ComponentContainer container);
}
