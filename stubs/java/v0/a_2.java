// Stand-in for the Flutter embedding's FlutterPluginBinding: the app context and the messenger (channel name to handler).
package v0;

import android.content.Context;

import java.util.Map;

public final class a_2 {
    public final Context a;
    public final Map<String, z0.p_2> c;

    public a_2(Context context, Map<String, z0.p_2> messenger) {
        this.a = context;
        this.c = messenger;
    }
}
