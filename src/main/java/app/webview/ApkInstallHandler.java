/*
 * Plays two roles, depending on what delegate holds. As a reply callback, it reads a boolean
 * "handled" flag from a JSON reply and passes it on to the wrapped receiver. As a method-call
 * handler for a MainActivity, it validates an update package and launches the system installer.
 * The install path checks, in order, that the path and version arguments are present, that the
 * canonical file lies under the cache's updates directory, that the file parses as a package, and
 * that its identity and version match and are newer. Each failed check throws an
 * IllegalStateException, which the outer catch turns into an install_failed error reply.
 */
package app.webview;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.pelnevan.streamingclaw.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import z0.o_2;
import z0.p_2;
import z0.q_2;

// Handles key event replies and the "installApk" method call, depending on the wrapped object.
public final class ApkInstallHandler implements p_2, z0.c_2 {
    public final Object delegate;

    public ApkInstallHandler(Object delegate) { this.delegate = delegate; }

    /**
     * Expects delegate to be another ApkInstallHandler whose own delegate is the m0.c_2 receiver.
     * A null reply and a JSON parse failure both pass false.
     */
    @Override public void l(Object reply) {
        ApkInstallHandler outer = (ApkInstallHandler) delegate;
        boolean handled = false;
        if (reply != null) {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((m0.c_2) outer.delegate).a(handled);
            }

    /**
     * Only the "installApk" method is handled; any other method name gets notImplemented.
     */
    @Override public void onMethodCall(o_2 call, q_2 result) {
        MainActivity activity = (MainActivity) delegate;
        if (!S0.h_2.a(call.a, "installApk")) {
            result.notImplemented();
        } else {
            try {
                String path = (String)call.a("path");
                if (path == null) {
                    throw new IllegalStateException("缺少更新包路径");
                } else {
                    String version = (String)call.a("version");
                    if (version == null) {
                        throw new IllegalStateException("缺少更新版本");
                    } else {
                        // Canonicalizing both paths resolves ".." segments and symbolic links, so
                        // a path such as cache/updates/../other.apk is judged by where it really
                        // points.
                        File file = (new File(path)).getCanonicalFile();
                        File updatesDir = (new File(activity.getCacheDir(), "updates")).getCanonicalFile();
                        String path2 = file.getPath();
                        // The file must exist as a regular file, and its path is tested by X0.k.Y
                        // against the updates directory path with a trailing separator appended;
                        // failing either check throws.
                        if (!X0.k.Y(file.getPath(), updatesDir.getPath() + File.separator) || !file.isFile()) {
                            throw new IllegalStateException("更新包不在应用缓存目录");
                        } else {
                            PackageManager packageManager = activity.getPackageManager();
                            // getPackageArchiveInfo returns null when the file cannot be parsed as
                            // a package, and that case is rejected here.
                            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(file.getPath(), 0);
                            if (packageArchiveInfo == null) {
                                throw new IllegalStateException("更新包不是有效 APK");
                            } else {
                                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                                int sdkInt = Build.VERSION.SDK_INT;
                                long version_code;
                                // On API 28 and up, the long version codes are compared; older
                                // releases compare the int versionCode fields. For example,
                                // archive code 42 against installed 41 counts as newer, but 41
                                // against 41 does not.
                                if (sdkInt >= Build.VERSION_CODES.P) {
                                    version_code = packageArchiveInfo.getLongVersionCode();
                                } else {
                                    version_code = 0;
                                }
                                boolean newer;
                                if (sdkInt >= Build.VERSION_CODES.P) {
                                    newer = version_code > packageInfo.getLongVersionCode();
                                } else {
                                    newer = packageArchiveInfo.versionCode > packageInfo.versionCode;
                                }
                                // Throws unless S0.h_2.a accepts both the package name pair and
                                // the version name pair and the archive is newer.
                                if (!S0.h_2.a(packageArchiveInfo.packageName, activity.getPackageName()) || !S0.h_2.a(packageArchiveInfo.versionName, version) || !newer) {
                                    throw new IllegalStateException("更新包的应用身份或版本不匹配");
                                } else if (sdkInt >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
                                    Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName()));
                                    activity.startActivity(intent);
                                    result.error("permission_required", "请允许安装此来源的应用,返回后重试更新", null);
                                } else {
                                    // getUriForFile throws if the ".updates" authority does not
                                    // cover this file, and that exception lands in the catch
                                    // below.
                                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updates", file);
                                    Intent intent2 = new Intent("android.intent.action.VIEW");
                                    intent2.setDataAndType(uri, "application/vnd.android.package-archive");
                                    // Lets the installer read the content URI.
                                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    activity.startActivity(intent2);
                                    result.success(null);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                // An exception with no message falls back to a fixed installer-failure text, so
                // the error reply always carries a message.
                String errorMessage = e2.getMessage();
                if (errorMessage == null) {
                    errorMessage = "无法启动 APK 安装器";
                }
                result.error("install_failed", errorMessage, null);
            }
        }
    }
}
