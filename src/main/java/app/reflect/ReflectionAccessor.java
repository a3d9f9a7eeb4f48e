/*
 * An abstract way to make reflected members accessible, with one shared instance, an
 * UnsafeAccessor made when the class loads.
 */
package app.reflect;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
    private static final ReflectionAccessor INSTANCE = new UnsafeAccessor();

    public abstract void makeAccessible(AccessibleObject ao);

    public static ReflectionAccessor getInstance() {
        return INSTANCE;
    }
}
