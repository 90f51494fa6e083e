/*
 * Deletes a native global reference on run by invoking GlobalRefRegistry's reflected method. It
 * records each ref in the registry's shared set to skip repeats, and it logs any failure rather
 * than throwing it.
 */
package globalref;

import android.util.Log;

import java.util.HashSet;
import java.util.Locale;

public final class GlobalRefDeleter implements Runnable {
    public final long globalRef;
    public GlobalRefDeleter(long globalRef) {
        this.globalRef = globalRef;
    }
    @Override public void run() {
        HashSet deletedRefs = GlobalRefRegistry.deletedRefs;
        if (deletedRefs.contains(globalRef)) {
            Log.i("VideoOutput", String.format(Locale.ENGLISH, "deleteGlobalObjectRef: ref = %d ALREADY DELETED", globalRef));
        } else {
            // Once the set holds more than 100 entries it is emptied, which keeps it at 101
            // entries at most.
            if (deletedRefs.size() > 100) deletedRefs.clear();
            deletedRefs.add(globalRef);

            Log.i("VideoOutput", String.format(Locale.ENGLISH, "deleteGlobalObjectRef: ref = %d", globalRef));
            try {
                GlobalRefRegistry.deleteGlobalRefMethod.invoke(null, globalRef);
            } catch (Throwable t) {
                Log.e("VideoOutput", "deleteGlobalObjectRef", t);
            }
        }
    }
}
