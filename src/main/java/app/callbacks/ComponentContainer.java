/*
 * Lookup surface a factory reads its dependencies from: by plain class, by ComponentKey, or as a
 * direct or deferred ValueProvider.
 */
package app.callbacks;

import inject.ValueProvider;

public interface ComponentContainer {
    Object get(Class<?> anInterface);

    ValueProvider getProvider(ComponentKey key);

    ValueProvider getDeferred(Class<?> anInterface);

    Object getQualified(ComponentKey key);
}
