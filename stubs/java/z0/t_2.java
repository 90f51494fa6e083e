// Stand-in for Flutter's PluginRegistry.ActivityResultListener.
package z0;

import android.content.Intent;

public interface t_2 { boolean a(int requestCode, int resultCode, Intent data); }
