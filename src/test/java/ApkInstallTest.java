/*
 * Drives the app_update channel's installApk method through AppHost under Robolectric. Before each
 * test, the APK named by the update.apk system property is copied into the cache's updates folder.
 * A reply is a list of envelopes: [[null]] for success and [[code, message, details]] for a
 * refusal. The tests cover the installer intent, the permission prompt, each rejection message,
 * and a version code that is not higher than the installed one.
 */
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallTest {
    private final AppHost host = new AppHost();
    private File apk;

    @Before
    public void download() throws Exception {
        host.launch();
        // update places the copy under cacheDir/updates/, and rejectsBadRequests shows that a copy
        // straight in the cache dir is refused.
        apk = host.update(new File(System.getProperty("update.apk")));
    }

    private List<Object> install(Object path, Object version) throws Exception {
        return host.call("app_update", "installApk", new JSONObject().put("path", path).put("version", version).toString());
    }

    private String failure(Object path, Object version) throws Exception {
        // The first envelope; for a refusal it is [code, message, ...], and here the code must be
        // install_failed.
        List<?> envelope = (List<?>) install(path, version).get(0);
        assertEquals("install_failed", envelope.get(0));
        return (String) envelope.get(1);
    }

    @Test
    public void installsTheUpdate() throws Exception {
        // Without this, install asks for the permission instead, as asksForInstallPermission
        // shows.
        shadowOf(host.app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("[[null]]", install(apk.getPath(), "1.1").toString());
        Intent installer = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The APK is offered through a content URI named after the version (update-1.1.apk for
        // 1.1), which is why the read grant is checked below.
        assertEquals("content://com.pelnevan.streamingclaw.updates/updates/update-1.1.apk", installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void asksForInstallPermission() throws Exception {
        // With install requests not allowed, the reply is permission_required with a message and
        // null details, and the unknown-sources settings page opens for this package.
        assertEquals("[[permission_required, 请允许安装此来源的应用,返回后重试更新, null]]", install(apk.getPath(), "1.1").toString());
        Intent settings = shadowOf(host.app).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:com.pelnevan.streamingclaw", settings.getDataString());
    }

    @Test
    public void rejectsBadRequests() throws Exception {
        assertEquals("缺少更新包路径", failure(null, "1.1"));
        assertEquals("缺少更新版本", failure(apk.getPath(), null));
        File outside = new File(host.app.getCacheDir(), "update-1.1.apk");
        Files.copy(apk.toPath(), outside.toPath());
        assertEquals("更新包不在应用缓存目录", failure(outside.getPath(), "1.1"));
        File text = new File(apk.getParentFile(), "notes.apk");
        Files.write(text.toPath(), "not an apk".getBytes());
        // The file has an .apk name but text content, so the check looks at the contents and not
        // just the name.
        assertEquals("更新包不是有效 APK", failure(text.getPath(), "1.1"));
        // The same APK passes with 1.1 in installsTheUpdate, so only the requested version differs
        // here.
        assertEquals("更新包的应用身份或版本不匹配", failure(apk.getPath(), "1.2"));
    }

    @Test
    public void rejectsAVersionCodeThatIsNotHigher() throws Exception {
        PackageManager pm = host.app.getPackageManager();
        PackageInfo installed = pm.getPackageInfo(host.app.getPackageName(), 0);
        // Once the installed version code is 2, the same APK is refused, so its version code must
        // be higher than the installed one.
        installed.setLongVersionCode(2);
        shadowOf(pm).installPackage(installed);
        assertEquals("更新包的应用身份或版本不匹配", failure(apk.getPath(), "1.1"));
    }
}
