/*
 * Represents a Java generic type as a value object. An anonymous subclass captures its
 * superclass's type argument, while the static factories wrap a given Type, array or parameterized
 * type. Both paths canonicalize the type and cache its raw class and hash code, which equals and
 * hashCode rely on. The assignability checks dispatch on the captured type's kind. For
 * parameterized targets they walk the source's interfaces and superclasses recursively, carrying a
 * map from type-variable names to resolved arguments so that inherited arguments can be compared
 * with the target's.
 */
package typeref;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import app.util.StringDecoder;
import types.Preconditions;
import types.TypeUtils;

public class TypeCapture<T> {
   
    /**
     * All three fields are set once in a constructor and never change afterwards.
     */
    final Type type;
    final Class<? super T> rawType;
    final int hashCode;

    /**
     * Works only from a subclass that names T: new TypeCapture<List<String>>() {} has generic
     * superclass TypeCapture<List<String>>, so List<String> is captured.
     */
    protected TypeCapture() {
        this.type = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) TypeUtils.getRawType(type);
        this.hashCode = type.hashCode();
    }

    /**
     * Path used by the static factories; the type goes through Preconditions.checkNotNull before
     * canonicalization.
     */
    TypeCapture(Type type) {
        this.type = TypeUtils.canonicalize(Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw Class superclass means the subclass supplied no type argument, which is rejected;
        // otherwise the first actual type argument is taken.
        if (superclass instanceof Class) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        }
        return TypeUtils.canonicalize(
                ((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Deprecated
    public boolean isAssignableFrom(Class<?> cls) {
        return isAssignableFrom((Type) cls);
    }

    @Deprecated
    public boolean isAssignableFrom(Type type) {
        // Checks run from cheapest to costliest: null is never assignable, exact equality always
        // is, and a plain class target needs only raw-class assignability.
        if (type == null) {
            return false;
        } else if (this.type.equals(type)) {
            return true;
        } else if ((this.type instanceof Class)) {
            return rawType.isAssignableFrom(TypeUtils.getRawType(type));
        } else if ((this.type instanceof ParameterizedType)) {
            return isParameterizedAssignable(type,
                    ((ParameterizedType) this.type), new HashMap<String, Type>());
        } else if ((this.type instanceof GenericArrayType)) {
            // The raw array classes must be compatible first; only then are the component's type
            // arguments checked.
            return rawType.isAssignableFrom(TypeUtils.getRawType(type))
                    && isGenericArrayAssignable(type, ((GenericArrayType) this.type));
        } else {
            // Any other kind of captured type raises an AssertionError naming the three supported
            // kinds.
            throw unexpectedType(this.type, Class.class, ParameterizedType.class,
                    GenericArrayType.class );
        }
    }

    @Deprecated
    public boolean isAssignableFromToken(TypeCapture<?> token) {
        return isAssignableFrom(token.getType());
    }

    private static boolean isGenericArrayAssignable(Type from, GenericArrayType to) {
        Type toGenericComponentType = to.getGenericComponentType();
        // Only a parameterized component needs argument checking; any other component is already
        // covered by the caller's raw-class check, so true is returned.
        if (toGenericComponentType instanceof ParameterizedType) {
            Type t = from;
            if (from instanceof GenericArrayType) {
                t = ((GenericArrayType) from).getGenericComponentType();
            } else if (from instanceof Class) {
                Class<?> classType = (Class<?>) from;
                // A Class source is unwrapped through every array dimension, e.g. String[][]
                // becomes String, before matching.
                while (classType.isArray()) {
                    classType = classType.getComponentType();
                }
                t = classType;
            }
            return isParameterizedAssignable(t, (ParameterizedType) toGenericComponentType, new HashMap<String, Type>());
        }
        return true;
    }

    /**
     * Walks the type hierarchy of {@code fromType}, resolving type variables along the way,
     * until a type with the raw type of {@code toType} has exactly matching type arguments.
     */
    private static boolean isParameterizedAssignable(Type fromType, ParameterizedType toType,
                                                     Map<String, Type> typeMap) {
        // Ends the recursion once the walk goes past Object or an interface, whose generic
        // superclass is null.
        if (fromType == null) {
            return false;
        }

        if (toType.equals(fromType)) {
            return true;
        }

        Class<?> fromClass = TypeUtils.getRawType(fromType);
        ParameterizedType fromParameterizedType = null;
        if (fromType instanceof ParameterizedType) {
            fromParameterizedType = (ParameterizedType) fromType;
        }

        if (fromParameterizedType != null) {
            Type[] fromArgs = fromParameterizedType.getActualTypeArguments();
            TypeVariable<?>[] typeParameters = fromClass.getTypeParameters();
            // Binds each type parameter of the source class to its actual argument, following type
            // variables through the map. Trace for ArrayList<String> against List<String>:
            // E=String is bound, raw types differ, then interface List<E> resolves its E through
            // the map to String and matches.
            for (int i = 0; i < fromArgs.length; i++) {
                Type arg = fromArgs[i];
                TypeVariable<?> var = typeParameters[i];
                // A name absent from the map yields null, which ends the loop and is stored as the
                // binding.
                while (arg instanceof TypeVariable) {
                    TypeVariable<?> v = (TypeVariable<?>) arg;
                    arg = typeMap.get(v.getName());
                }
                typeMap.put(var.getName(), arg);
            }

            if (argumentsMatch(fromParameterizedType, toType, typeMap))
                return true;
        }

        // The interfaces and then the superclass each get their own copy of the map, so bindings
        // made on one branch do not leak into a sibling branch.
        for (Type itype : fromClass.getGenericInterfaces()) {
            if (isParameterizedAssignable(itype, toType, new HashMap<String, Type>(typeMap)))
                return true;
        }

        Type fromSuperType = fromClass.getGenericSuperclass();
        return isParameterizedAssignable(fromSuperType, toType, new HashMap<String, Type>(typeMap));
    }

    private static boolean argumentsMatch(ParameterizedType from,
                                          ParameterizedType to, Map<String, Type> typeVarMap) {
        if (!from.getRawType().equals(to.getRawType())) {
            return false;
        }

        Type[] fromArgs = from.getActualTypeArguments();
        Type[] toArgs = to.getActualTypeArguments();
        // Arguments are compared position by position after the raw types agree; any single
        // mismatch fails the whole match.
        for (int i = 0; i < fromArgs.length; i++) {
            if (!matchesTypeVariable(fromArgs[i], toArgs[i], typeVarMap)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The message lists the expected class names, then the offending type's class and text. It is
     * returned rather than thrown, so callers write throw unexpectedType(...).
     */
    private static AssertionError unexpectedType(Type type, Class<?>... expected) {
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, ""));
        for (Class<?> clazz : expected) {
            sb.append(clazz.getName()).append(StringDecoder.decode(new byte[]{}, ""));
        }
        sb.append(StringDecoder.decode(new byte[]{}, ""))
                .append(type.getClass().getName())
                .append(StringDecoder.decode(new byte[]{}, ""))
                .append(type.toString()).append('.');
        return new AssertionError(sb.toString());
    }

    private static boolean matchesTypeVariable(
            Type formalType, Type actualType, Map<String, Type> typeMap) {
        // An argument matches if it is identical, or if the formal type variable's recorded
        // binding equals it, e.g. formal E with E=String in the map matches String.
        return actualType.equals(formalType) || (formalType instanceof TypeVariable
                && actualType.equals(typeMap.get(((TypeVariable<?>) formalType).getName())));
    }

   
    @Override
    public final int hashCode() {
        // Returns the hash cached at construction instead of recomputing it.
        return this.hashCode;
    }

  
    @Override
    public final boolean equals(Object o) {
        // Subclass identity is ignored; only the captured types are compared, through
        // TypeUtils.equals.
        return o instanceof TypeCapture && TypeUtils.equals(type, ((TypeCapture) o).type);
    }

  
    @Override
    public final String toString() {
        return TypeUtils.typeToString(type);
    }

  
    /**
     * fromType and fromParameterized return a wildcard-typed capture because the type is known
     * only at runtime; fromClass keeps T.
     */
    public static TypeCapture<?> fromType(
            Type type) {
        return new TypeCapture(type);
    }

   
    public static <T> TypeCapture<T> fromClass(Class<T> type) {
        return new TypeCapture<>(type);
    }

    public static TypeCapture<?> fromParameterized(Type rawType,
                                                                 Type... typeArguments) {
        // The parameterized type has no owner type, e.g. List.class with argument String.class
        // describes List<String>.
        return new TypeCapture(
                TypeUtils.newParameterizedTypeWithOwner(null, rawType, typeArguments));
    }

    public static TypeCapture<?> fromArray(Type type) {
        return new TypeCapture(TypeUtils.arrayOf(type));
    }
}
