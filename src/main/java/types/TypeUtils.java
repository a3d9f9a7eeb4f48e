/*
 * Each method calls the $Gson$Types method of the same name with the same arguments, so results
 * match Gson's own type handling. canonicalize, for example, swaps in Gson's own Type
 * implementations, so that equals and hashCode agree across them.
 */
package types;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The type operations that type tokens use, handed on to Gson's.
 */
public final class TypeUtils {

    public static Type canonicalize(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    public static Class<?> getRawType(Type type) {
        return $Gson$Types.getRawType(type);
    }

    public static boolean equals(Type a, Type b) {
        return $Gson$Types.equals(a, b);
    }

    public static String typeToString(Type type) {
        return $Gson$Types.typeToString(type);
    }

    public static ParameterizedType newParameterizedTypeWithOwner(Type ownerType, Type rawType, Type... typeArguments) {
        return $Gson$Types.newParameterizedTypeWithOwner(ownerType, rawType, typeArguments);
    }

    public static GenericArrayType arrayOf(Type componentType) {
        return $Gson$Types.arrayOf(componentType);
    }
}
