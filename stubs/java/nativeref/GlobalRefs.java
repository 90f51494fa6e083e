// Stand-in for the video output's native helper: JNI global refs, kept here in a map.
package nativeref;

import java.util.HashMap;
import java.util.Map;

public final class GlobalRefs {
    private static final Map<Long, Object> refs = new HashMap<>();
    private static long lastRef;

    public static synchronized long newGlobalObjectRef(Object target) {
        refs.put(++lastRef, target);
        return lastRef;
    }

    public static synchronized void deleteGlobalObjectRef(long ref) {
        if (refs.remove(ref) == null) throw new IllegalArgumentException("not a live global ref: " + ref);
    }
}
