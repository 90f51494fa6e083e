// Stand-in for androidx.core's FileProvider: content URIs for files under the cache dir, for a declared provider.
package androidx.core.content;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileProvider {
    /** content://authority/path-under-the-cache-dir; IllegalArgumentException for an undeclared authority or a file outside. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(authority, 0);
        if (provider == null || !FileProvider.class.getName().equals(provider.name)) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        String root;
        String path;
        try {
            root = context.getCacheDir().getCanonicalPath() + File.separator;
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        if (!path.startsWith(root)) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        // The cache dir is the only root, and the path lacks androidx's leading root-name segment
        // from the provider's paths XML.
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(path.substring(root.length()), "/")).build();
    }
}
