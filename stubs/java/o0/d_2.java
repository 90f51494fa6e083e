// Stand-in for the Flutter embedding's FlutterActivity: it holds the engine's bindings and its plugins.
package o0;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class d_2 extends Activity {
    public v0.a_2 pluginBinding;
    public h.t0_2 activityBinding;
    public final List<v0.b_2> plugins = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginBinding = new v0.a_2(getApplicationContext(), new HashMap<>());
        activityBinding = new h.t0_2(this);
        // FlutterActivity's default hook registers generated plugins; the stub's empty hook adds
        // none unless overridden.
        configureFlutterEngine(pluginBinding);
    }

    /** Where the app registers its plugins and channels. */
    public void configureFlutterEngine(v0.a_2 engine) {}

    /** Attaches a plugin to the engine and, when it is activity aware, to this activity. */
    public final void addPlugin(v0.b_2 plugin) {
        // Flutter skips a plugin class already registered; here duplicates attach again.
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof w0.a_2) ((w0.a_2) plugin).onAttachedToActivity(activityBinding);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (z0.t_2 listener : new ArrayList<>(activityBinding.d)) listener.a(requestCode, resultCode, data);
    }

    @Override protected void onDestroy() {
        for (v0.b_2 plugin : plugins) {
            if (plugin instanceof w0.a_2) ((w0.a_2) plugin).onDetachedFromActivity();
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
        super.onDestroy();
    }
}
