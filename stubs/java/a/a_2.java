// Stand-in for the Kotlin runtime's deep equality and hash of values (arrays by content).
package a;

import java.util.Arrays;
import java.util.Objects;

public final class a_2 {
    public static boolean m(Object first, Object second) { return Objects.deepEquals(first, second); }

    public static int o(Object value) {
        return value instanceof Object[] ? Arrays.deepHashCode((Object[]) value) : Objects.hashCode(value);
    }
}
