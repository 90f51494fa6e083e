// The start: plays the host around MainActivity under Robolectric, the Dart side (method calls on the channels)
// and the Android system (consent dialog, the VPN service's life, installs, the WebView engine, key replies).
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.webview.ApkInstallHandler;

import com.pelnevan.scvpn.ScVpnService;
import com.pelnevan.streamingclaw.MainActivity;

import io.flutter.plugins.urllauncher.WebViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    public Application app;
    public MainActivity activity;
    public ServiceController<ScVpnService> service;
    public int startId;
    public WebViewActivity browser;

    /** Runs the steps of the file named by -Dcalls. */
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            step(line.replace("${cache}", app.getCacheDir().getPath()));
        }
    }

    /** Android launches the app's launcher activity. */
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    public void step(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        switch (words[0]) {
            case "consent": consent(rest.equals("allow")); break;
            case "service": service(); break;
            case "revoke": revoke(); break;
            case "update": System.out.println("update at " + update(new File(rest))); break;
            case "allow-installs": shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true); break;
            case "browse": browse(rest); break;
            case "popup": popup(rest); break;
            case "key": key(rest.equals("null") ? null : new JSONObject(rest)); break;
            default: call(words[0], words.length > 1 ? words[1] : "", words.length > 2 ? words[2] : null);
        }
        settle();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started activity: " + i.getAction() + " data=" + i.getData() + " type=" + i.getType()
                    + " flags=" + i.getFlags() + (i.getComponent() != null ? " " + i.getComponent().getClassName() : ""));
        }
    }

    /** The Dart side calls a method; the envelopes of its reply land in the returned list. */
    public List<Object> call(String channel, String method, String json) throws Exception {
        Map<String, Object> args = null;
        if (json != null) {
            JSONObject object = new JSONObject(json);
            args = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                args.put(key, object.isNull(key) ? null : object.get(key));
            }
        }
        List<Object> replies = new ArrayList<>();
        z0.p_2 handler = activity.pluginBinding.c.get(channel);
        if (handler == null) {
            System.out.println(channel + "." + method + " -> no handler on this channel");
            return replies;
        }
        handler.onMethodCall(new z0.o_2(method, args), new y0.k(envelope -> {
            replies.add(envelope);
            System.out.println(channel + "." + method + " -> " + envelope);
        }));
        settle();
        return replies;
    }

    /** The user answers the VPN consent dialog that prepare opened. */
    public void consent(boolean allow) {
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        if (dialog == null) {
            System.out.println("no consent dialog is open");
            return;
        }
        if (allow) ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).callOnActivityResult(dialog.requestCode, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    /** Android delivers the oldest start that the app asked for, creating the service first when none runs. */
    public void service() throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            System.out.println("no service start pending");
            return;
        }
        if (service == null) {
            service = Robolectric.buildService(ScVpnService.class, intent).create();
            startId = 0;
        }
        // Start flags are always 0 here, so the service never sees a redelivered or retried start,
        // which Android can send after the system has killed the service.
        service.get().onStartCommand(intent, 0, ++startId);
        settle();
    }

    /** The system revokes the VPN. */
    public void revoke() throws Exception {
        if (service == null) System.out.println("no VPN service runs");
        else service.get().onRevoke();
        settle();
    }

    /** Waits for the service's worker and the main looper; destroys the service once it stopped itself. */
    public void settle() throws Exception {
        while (service != null) {
            ScVpnService svc = service.get();
            svc.worker.submit(() -> {}).get(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            if (!shadowOf(svc).isStoppedBySelf()) return;
            service.destroy();
            service = null;
            svc.worker.awaitTermination(30, TimeUnit.SECONDS);
            System.out.println("service destroyed");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Dart side's download: the file lands in the cache dir's updates/. */
    public File update(File source) throws Exception {
        Path dir = Files.createDirectories(app.getCacheDir().toPath().resolve("updates"));
        return Files.copy(source.toPath(), dir.resolve(source.getName()), StandardCopyOption.REPLACE_EXISTING).toFile();
    }

    /** url_launcher opens the in-app browser on url. */
    public void browse(String url) {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", url);
        browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        System.out.println("browser loaded " + shadowOf(browser.j).getLastLoadedUrl());
    }

    /** The WebView engine: the page opens a new window, whose first navigation goes to url. */
    public WebView popup(String url) {
        WebView main = browser.j;
        WebView.WebViewTransport transport = main.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // The engine's callback gets fixed arguments here: the window is never a dialog and always
        // comes from a user gesture, whereas the real WebView engine passes what the page actually
        // did.
        shadowOf(main).getWebChromeClient().onCreateWindow(main, false, true, message);
        shadowOf(Looper.getMainLooper()).idle();
        WebView window = transport.getWebView();
        // This request reports a main-frame GET with a user gesture, no redirect and no headers
        // for every url, while the real WebView engine fills these in from the navigation itself.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        if (!shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, request)) window.loadUrl(url);
        System.out.println("browser main view loaded " + shadowOf(main).getLastLoadedUrl()
                + ", popup view loaded " + shadowOf(window).getLastLoadedUrl());
        return window;
    }

    /** The embedding hands the framework's reply to a key event on to its responder. */
    public Boolean key(JSONObject reply) {
        Boolean[] handled = new Boolean[1];
        new ApkInstallHandler(new ApkInstallHandler((m0.c_2) answer -> {
            handled[0] = answer;
            System.out.println("key responder got handled=" + answer);
        })).l(reply);
        return handled[0];
    }
}
