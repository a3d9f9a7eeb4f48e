/*
 * Checks TypeCapture, which records a generic type given by an anonymous subclass, and
 * ReflectionAccessor. The assertions cover the raw type, the printed form, equality with a type
 * built by fromParameterized, assignability across subclasses, type arguments and arrays, and that
 * a subclass with no type argument is refused.
 */
package typeref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.reflect.ReflectionAccessor;

public class TypeCaptureTest {
    private final String hidden = "kept";

    /**
     * Fixes ArrayList's element type to String, so the class is assignable to List<String>.
     */
    static class Names extends ArrayList<String> {
    }

    @Test
    public void capturesTypesAndComparesThem() {
        TypeCapture<List<String>> strings = new TypeCapture<List<String>>() {
        };
        assertEquals(List.class, strings.getRawType());
        assertEquals("java.util.List<java.lang.String>", strings.toString());
        assertEquals(strings, TypeCapture.fromParameterized(List.class, String.class));
        assertTrue(strings.isAssignableFrom(Names.class));
        assertTrue(strings.isAssignableFrom(new TypeCapture<ArrayList<String>>() {
        }.getType()));
        // Type arguments must match: ArrayList<Integer> is not assignable to List<String>.
        assertFalse(strings.isAssignableFrom(new TypeCapture<ArrayList<Integer>>() {
        }.getType()));
        assertTrue(TypeCapture.fromClass(Number.class).isAssignableFrom(Integer.class));
        assertFalse(TypeCapture.fromClass(Integer.class).isAssignableFrom(Number.class));
        assertTrue(TypeCapture.fromArray(strings.getType()).isAssignableFrom(new TypeCapture<List<String>[]>() {
        }.getType()));
        // A raw subclass gives no type argument to capture, so construction throws.
        assertThrows(RuntimeException.class, () -> new TypeCapture() {
        });
    }

    @Test
    public void makesPrivateMembersAccessible() throws Exception {
        Field field = TypeCaptureTest.class.getDeclaredField("hidden");
        ReflectionAccessor.getInstance().makeAccessible(field);
        assertEquals("kept", field.get(this));
    }
}
