/*
 * Wraps a Class so it can serve as a map or set key. Equality and hash follow the wrapped class
 * alone, so two keys made from the same class match.
 */
package app.callbacks;

public final class ComponentKey {
    public final Class<?> anInterface;

    private ComponentKey(Class<?> anInterface) {
        this.anInterface = anInterface;
    }

    public static ComponentKey of(Class<?> anInterface) {
        return new ComponentKey(anInterface);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComponentKey && ((ComponentKey) o).anInterface.equals(anInterface);
    }

    @Override
    public int hashCode() {
        return anInterface.hashCode();
    }
}
