// Stand-in for the Flutter embedding's activity binding: the activity and its result listeners.
package h;

import android.app.Activity;

import java.util.HashSet;

public final class t0_2 implements w0.b_2 {
    public final Activity a;
    public final HashSet<z0.t_2> d = new HashSet<>();

    public t0_2(Activity activity) { this.a = activity; }
}
