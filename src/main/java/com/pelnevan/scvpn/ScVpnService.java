/*
 * Hosts the EasyTier core as an Android VPN service: START intents queue a VpnStartTask on a
 * single-thread worker, and destroy or revoke queue a VpnStopTask on that same worker, so setup
 * and teardown run in submission order. establishTunnel builds the TUN interface, waitForVirtualIp
 * polls the core until it reports an address, and releaseTunnel stops the core and closes the
 * stored descriptor. The static volatile fields publish status across threads, and a failed setup
 * overwrites that status only when its seq still matches VpnSession's current seq.
 */
package com.pelnevan.scvpn;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.lifecycle.q_2;

import compat.VpnBuilderCompat;
import vpnsession.VpnSession;

import vpn.plugin.EventForwarder;
import vpn.plugin.WorkerThreadFactory;
import vpn.plugin.VpnStartTask;
import vpn.plugin.VpnStopTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/** EasyTier VPN 隧道宿主服务:在单线程 worker 上建立和释放隧道。 */
public final class ScVpnService extends VpnService {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so
     * destroying an older service never clears a newer one.
     */
    public static volatile ScVpnService instance;
    public static volatile String state = "disconnected";
    public static volatile String lastError;
    public static final Object startLock = new Object();
    public static EventForwarder pendingStart;
    public static long startSeq;

    /**
     * One thread runs tasks one at a time in submission order; after onDestroy shuts it down,
     * runOnWorker drops new tasks.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor(new WorkerThreadFactory());
    /**
     * Owned by this service; releaseTunnel closes it and resets it to null.
     */
    public ParcelFileDescriptor tunDescriptor;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File logDir = new File(getFilesDir(), "sc_vpn-logs");
        logDir.mkdirs();
        // The core's logger is initialised only if the native library loaded, since native calls
        // would otherwise fail.
        if (EasyTierCore.loadError == null) EasyTierCore.initLogger(logDir.getPath(), "info");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action, or a null intent, just stops this startId.
        if (!"com.pelnevan.scvpn.START".equals(intent != null ? intent.getAction() : null)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String config = intent.getStringExtra("config");
        String subnet = intent.getStringExtra("subnet");
        // A missing seq becomes -1 and null strings become "", so VpnStartTask never receives
        // null.
        long seq = intent.getLongExtra("seq", -1);
        String safeConfig = config != null ? config : "";
        String safeSubnet = subnet != null ? subnet : "";
        worker.execute(new VpnStartTask(this, safeConfig, safeSubnet, seq, startId));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (instance == this) instance = null;
        // State flips at once so readers see the disconnect before the queued stop task runs; the
        // task is queued before shutdown because shutdown rejects later submissions.
        state = "disconnected";
        runOnWorker(new VpnStopTask(this, 1));
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        Log.w("ScVpn", "VPN revoked by system");
        String errorMsg = "VPN 已被系统断开(授权被撤销或被其它 VPN 接管)";
        VpnSession.cancel(errorMsg);
        lastError = errorMsg;
        state = "disconnected";
        // Queues the stop with 0, unlike the 1 passed from onDestroy.
        runOnWorker(new VpnStopTask(this, 0));
        super.onRevoke();
    }

    // === 隧道管理 ===

    /** 用给定地址和 "地址/前缀长度" 形式的路由建立 TUN 接口。 */
    public final ParcelFileDescriptor establishTunnel(String addr, List routes) {
        String app = getApplicationInfo().loadLabel(getPackageManager()).toString();
        // The address always gets a /24 prefix; the session is labelled with the app's name.
        VpnService.Builder builder = new VpnService.Builder()
                .setSession(app).setBlocking(false).setMtu(1300).addAddress(addr, 24);
        for (String route : (List<String>) routes) {
            // 按 "/" 拆分路由
            String delimiter = "/";
            List parts;
            int index = route.indexOf(delimiter, 0);
            if (index != -1) {
                ArrayList pieces = new ArrayList<>(10);
                int start = 0;
                do {
                    pieces.add(route.substring(start, index));
                    start = delimiter.length() + index;
                    index = route.indexOf(delimiter, start);
                } while (index != -1);
                pieces.add(route.substring(start, route.length()));
                parts = pieces;
            } else {
                parts = Collections.singletonList(route);
            }
            if (parts.size() != 2) throw new IllegalArgumentException("非法路由 ".concat(route));
            String address = (String) parts.get(0);
            int prefixLength = Integer.parseInt((String) parts.get(1));
            builder.addRoute(address, prefixLength);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) VpnBuilderCompat.applyApi29Options(builder);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setConfigureIntent(PendingIntent.getActivity(
                    this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        // establish returns null when VPN permission has not been granted to the app.
        ParcelFileDescriptor pfd = builder.establish();
        if (pfd == null) throw new IllegalStateException("系统拒绝建立 VPN 接口(授权未完成)");
        return pfd;
    }

    /** 握手失败:停核心,按 seq 记录错误并上报。 */
    public final void reportSetupFailure(long seq, String error, int startId) {
        Log.e("ScVpn", "setup failed: " + error);
        // The core is stopped before recording, so a failed start leaves no instance running.
        EasyTierCore.stopNetworkInstance();
        // A stale attempt's failure does not overwrite the status of a newer one, but
        // VpnSession.complete still receives its own seq.
        if (seq == VpnSession.currentSeq()) {
            state = "disconnected";
            lastError = error;
        }
        VpnSession.complete(seq, error);
        stopSelf(startId);
    }

    /** 把任务提交给 worker 线程池。 */
    public final void runOnWorker(R0.a_2 action) {
        try {
            worker.execute(new q_2(4, action));
        } catch (RejectedExecutionException rejectedExecutionException) {
            Log.w("ScVpn", "worker already shut down");
        }
    }

    /** 关闭 TUN 并停掉核心实例。 */
    public final void releaseTunnel() {
        if (EasyTierCore.loadError == null) EasyTierCore.stopNetworkInstance();
        ParcelFileDescriptor pfd = tunDescriptor;
        if (pfd != null) closeQuietly(pfd);
        // Clearing the field keeps a second release from closing the descriptor again.
        tunDescriptor = null;
        state = "disconnected";
    }

    /** 静默关闭 TUN fd。 */
    public static void closeQuietly(ParcelFileDescriptor pfd) {
        try {
            pfd.close();
        } catch (Exception e) {
            Log.w("ScVpn", "close tun failed: " + e);
        }
    }

    /** 轮询 runningInfo 直到拿到虚拟 IP;超时 20s。 */
    public static String waitForVirtualIp(long seq) throws InterruptedException, JSONException {
        // There are 40 polls with a 500 ms sleep each, about 20 s plus the time spent in
        // runningInfo. A superseded seq returns null, a non-empty error_msg throws, and invalid
        // JSON throws JSONException.
        for (int i = 0; i < 40; i++) {
            if (seq != VpnSession.currentSeq()) return null;
            JSONObject info = new JSONObject(EasyTierCore.runningInfo());
            String error = info.isNull("error_msg") ? null : info.optString("error_msg");
            if (error != null && error.length() > 0) throw new IllegalStateException("EasyTier 实例错误: ".concat(error));
            String virtualIp = info.isNull("virtual_ipv4") ? null : info.optString("virtual_ipv4");
            if (virtualIp != null && virtualIp.length() > 0) return virtualIp;
            Thread.sleep(500);
        }
        throw new IllegalStateException("等待虚拟 IP 超时:EasyTier 未在 20s 内分配地址,请检查网络配置");
    }
}
