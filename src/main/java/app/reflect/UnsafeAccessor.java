/*
 * Makes reflective members accessible, first by setting the override flag of an AccessibleObject
 * through a reflectively loaded helper object, then by falling back to setAccessible. The helper
 * instance and the flag field are looked up once for each accessor at construction; if either
 * lookup fails, only the fallback runs.
 */
package app.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

import app.error.ReflectionAccessException;
import app.util.StringDecoder;

final class UnsafeAccessor extends ReflectionAccessor {
    private final Object unsafe = createUnsafe();
    private final Field overrideField = lookupOverrideField();
    /**
     * Set as a side effect of createUnsafe; makeAccessibleWithUnsafe reads it only after checking
     * that unsafe is non-null.
     */
    private static Class unsafeClass;

    @Override
    public void makeAccessible(final AccessibleObject ao) {
        // If the direct write is unavailable or fails, setAccessible is used, and a
        // SecurityException is wrapped in ReflectionAccessException naming ao.
        if (!makeAccessibleWithUnsafe(ao)) {
            try {
                ao.setAccessible(true);
            } catch (SecurityException e) {
                throw new ReflectionAccessException(StringDecoder.decode(new byte[]{}, "") + ao + StringDecoder.decode(new byte[]{}, ""), e);
            }
        }
    }

    // Writes the override flag of the object directly through the reflected Unsafe instance
    boolean makeAccessibleWithUnsafe(final AccessibleObject ao) {
        if (this.unsafe != null && this.overrideField != null) {
            try {
                // Gets a long offset for the override field from the helper, then passes ao, that
                // offset and true to a second helper method.
                final long fieldOffset = (long) UnsafeAccessor.unsafeClass.getMethod(StringDecoder.decode(new byte[]{}, ""), Field.class).invoke(this.unsafe, this.overrideField);
                UnsafeAccessor.unsafeClass.getMethod(StringDecoder.decode(new byte[]{}, ""), Object.class, Long.TYPE, Boolean.TYPE).invoke(this.unsafe, ao, fieldOffset, true);
                return true;
            } catch (Exception ex) {
                // Any reflective failure reports false, so makeAccessible takes the fallback path.
                return false;
            }
        }
        return false;
    }

    private static Object createUnsafe() {
        Object o = null;
        try {
            UnsafeAccessor.unsafeClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            // Reads a static field of the loaded class through get(null) after making it
            // accessible; on any exception null is returned.
            final Field field = UnsafeAccessor.unsafeClass.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
            field.setAccessible(true);
            o = field.get(null);
            return o;
        } catch (Exception ignored) {
            return o;
        }
    }

    private static Field lookupOverrideField() {
        try {
            return AccessibleObject.class.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
        } catch (NoSuchFieldException e) {
            // Returns null when AccessibleObject has no such field, which disables the direct
            // path.
            return null;
        }
    }
}
