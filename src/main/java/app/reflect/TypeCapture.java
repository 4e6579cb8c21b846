/*
 * Records a generic type at runtime, either from the type argument an anonymous or named subclass
 * passes to this class or from a Type given to the package-private constructor. Each constructor
 * canonicalizes the type through Gson's internal helpers and derives the raw class and hash once,
 * so the getters, equals and hashCode only read stored fields.
 */
package app.reflect;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeCapture<T> {
    final Type runtimeType;
    final Class<? super T> rawType;
    final int cachedHash;

    /**
     * For example, new TypeCapture<List<String>>(){} makes getClass() the anonymous subclass,
     * giving a runtimeType of List<String> and a rawType of List.
     */
    protected TypeCapture() {
        this.runtimeType = extractTypeArgument(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.runtimeType);
        this.cachedHash = this.runtimeType.hashCode();
    }

    TypeCapture(Type type) {
        $Gson$Preconditions.checkNotNull(type);
        this.runtimeType = $Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.runtimeType);
        this.cachedHash = this.runtimeType.hashCode();
    }

    public static <T> TypeCapture<T> of(Class<T> typeToCapture) {
        return new TypeCapture<>(typeToCapture);
    }

    public static TypeCapture<?> of(Type typeToCapture) {
        return new TypeCapture<>(typeToCapture);
    }

    // Reads the first type argument that the given class passes to its generic superclass.
    static Type extractTypeArgument(Class<?> extendingClass) {
        Type superClass = extendingClass.getGenericSuperclass();
        // A plain Class means the subclass extended this class raw, with no type argument to read.
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            return $Gson$Types.canonicalize(((ParameterizedType)superClass).getActualTypeArguments()[0]);
        }
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.runtimeType;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof TypeCapture) {
            TypeCapture<?> that = (TypeCapture)o;
            return $Gson$Types.equals(this.runtimeType, that.runtimeType);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Returns the hash of the canonical type, computed once in the constructor.
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.runtimeType);
    }
}
