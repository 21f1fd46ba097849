/*
 * Immutable record of one component: its name, the interfaces it provides, the dependencies it
 * needs, an instantiation code, the factory that builds it and the events it publishes. Each set
 * is stored as passed in.
 */
package app.callbacks;

import java.util.Set;

public final class Component {
    public final String name;
    /**
     * Raw Set; the test looks ComponentKey entries up in it.
     */
    public final Set providedInterfaces;
    public final Set<Dependency> dependencies;
    public final int instantiation;
    public final ComponentFactory factory;
    public final Set publishedEvents;

    public Component(String name, Set providedInterfaces, Set<Dependency> dependencies, int instantiation,
            ComponentFactory factory, Set publishedEvents) {
        this.name = name;
        this.providedInterfaces = providedInterfaces;
        this.dependencies = dependencies;
        this.instantiation = instantiation;
        this.factory = factory;
        this.publishedEvents = publishedEvents;
    }
}
