/*
 * One required component: int codes for its type and injection kind, plus a ComponentKey target
 * built from the given class.
 */
package app.callbacks;

public final class Dependency {
    public final int type;
    public final int injection;
    public final ComponentKey target;

    public Dependency(int type, int injection, Class<?> anInterface) {
        this.type = type;
        this.injection = injection;
        this.target = ComponentKey.of(anInterface);
    }
}
