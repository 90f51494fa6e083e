// Stand-in for Flutter's MethodCall: the method name and its arguments.
package z0;

import java.util.Map;

public final class o_2 {
    public final String a;
    public final Object arguments;

    public o_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when there are no map arguments. */
    public Object a(String key) {
        // Non-map arguments give null; Flutter's MethodCall throws ClassCastException.
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
