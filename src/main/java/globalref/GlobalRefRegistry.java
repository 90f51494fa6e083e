/*
 * Shared static state for deleting global refs: a set of the refs already deleted, and a
 * reflective handle to a static method. The handle is looked up once, when the class loads, and
 * stays null if the lookup fails.
 */
package globalref;

import java.lang.reflect.Method;
import java.util.HashSet;

/** The refs already deleted, and the native helper's static deleteGlobalObjectRef(long). */
public final class GlobalRefRegistry {
    public static final HashSet deletedRefs = new HashSet();
    /** Null when the native helper is absent. */
    public static final Method deleteGlobalRefMethod = findDeleteMethod();

    private static Method findDeleteMethod() {
        try {
            return Class.forName("nativeref.GlobalRefs").getMethod("deleteGlobalObjectRef", long.class);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
