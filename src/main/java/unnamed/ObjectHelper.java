/*
 * Small object helpers: a shared marker object standing for null, whose class can only be built
 * inside this package, and a null-tolerant toString.
 */
package unnamed;

import java.io.Serializable;

public class ObjectHelper {
    public static final NullMarker NULL = new NullMarker();

    public String toString() {
        return super.toString();
    }

    @Deprecated
    public static String toStringOrEmpty(Object object) {
        return object == null ? "" : object.toString();
    }

    public static class NullMarker implements Serializable {
        NullMarker() {
        }
    }
}
