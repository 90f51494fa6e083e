// Stand-in for Flutter's MethodChannel: sets a channel's handler on the messenger.
package z0;

import java.util.Map;

public final class r_2 {
    public final Map<String, p_2> messenger;
    public final String name;

    public r_2(Map<String, p_2> messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler; null removes it. */
    public void b(p_2 handler) {
        if (handler == null) messenger.remove(name);
        else messenger.put(name, handler);
    }
}
