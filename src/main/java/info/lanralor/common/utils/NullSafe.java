/*
 * Hashes any object, giving 0 for null and hashing enums by toString, since Enum.hashCode is
 * identity based and changes between runs.
 */
package info.lanralor.common.utils;

import java.util.Arrays;

public final class NullSafe {

    public static final NullSafe INSTANCE = new NullSafe();

    private NullSafe() {
    }

    public static int hashCode(final Object object) {
        int hash = 0;
        if (object == null) {
            hash = 0;
        } else if (object instanceof Enum) {
            hash = object.toString().hashCode();
        } else if (object.getClass().isArray()) {
            // Object arrays hash their elements shallowly; primitive arrays are wrapped so that
            // deepHashCode hashes their contents.
            hash = object instanceof Object[] ? Arrays.hashCode((Object[]) object) : Arrays.deepHashCode(new Object[] { object });
        } else {
            hash = object.hashCode();
        }
        return hash;
    }
}
