/*
 * Runs one start request against the service and ends in one of three ways. A stale seq exits
 * quietly. A setup error goes to service.reportSetupFailure with seq and startId. Success stores
 * the TUN descriptor on the service, marks the state connected and completes the session with a
 * null error. The seq is compared with VpnSession.currentSeq() both before the network instance
 * starts and after the tunnel is built, so a request overtaken by a newer start during the waits
 * leaves nothing behind.
 */
package vpn.plugin;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.pelnevan.scvpn.EasyTierCore;
import com.pelnevan.scvpn.ScVpnService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;

import vpnsession.VpnSession;

/**
 * 建 TUN 隧道并注入 fd 的任务:
 * 释放旧隧道 → seq 取代校验 → connecting → 启动 EasyTier 实例 → 等待虚拟 IP → 建 TUN → 注入 fd → connected。
 */
public final class VpnStartTask implements Runnable {
    public final ScVpnService service;
    public final String config;
    public final String subnet;
    public final long seq;
    /**
     * Passed to stopSelf(int), which stops the service only if no later start was delivered, and
     * to reportSetupFailure.
     */
    public final int startId;

    public VpnStartTask(ScVpnService service, String config, String subnet, long seq, int startId) {
        this.service = service;
        this.config = config;
        this.subnet = subnet;
        this.seq = seq;
        this.startId = startId;
    }

    @Override
    public void run() {
        try {
            // Any existing tunnel is released before the seq check, so even a stale request leaves
            // no old tunnel open.
            service.releaseTunnel();
            if (seq != VpnSession.currentSeq()) {
                // A newer start has taken over, so only this delivery's stop is requested and
                // nothing is reported.
                service.stopSelf(startId);
                return;
            }
            ScVpnService.state = "connecting";
            // Cleared so that status no longer shows the previous failure while connecting.
            ScVpnService.lastError = null;

            if (EasyTierCore.loadError != null) {
                service.reportSetupFailure(seq, "组网组件加载失败: " + EasyTierCore.loadError, startId);
                return;
            }
            // protect 钩子注册失败时仅走中继。
            String protectErr = EasyTierCore.registerProtectHook();
            boolean relayForcedByHelper = protectErr != null;
            if (relayForcedByHelper) {
                Log.w(
                        "ScVpn",
                        "protect hook unavailable, relay only: " + protectErr);
            }
            // The second argument is false exactly when the protect hook failed to register.
            String err = EasyTierCore.runNetworkInstance(config, !relayForcedByHelper);
            if (err != null) {
                service.reportSetupFailure(seq, err, startId);
                return;
            }
            // 等待虚拟网 IP 就绪;返回 null 时直接结束。
            String ip;
            try {
                ip = ScVpnService.waitForVirtualIp(seq);
                // A null IP ends the task without reporting a failure, and state stays connecting.
                if (ip == null) return;
            } catch (IllegalStateException e) {
                String msg = e.getMessage();
                service.reportSetupFailure(seq, msg != null ? msg : "EasyTier 实例错误", startId);
                return;
            }

            // TUN 路由 = 子网 + EasyTier 给出的路由;路由未出现时短暂重试。
            LinkedHashSet<String> routeSet = new LinkedHashSet<>();
            routeSet.add(subnet);
            // Up to three queries, spaced 500 ms apart, run until something beyond the subnet
            // appears; then one more query 500 ms later adds routes that arrived late. Example:
            // nothing on attempts 0 and 1 and routes on attempt 2 gives four queries and 1.5 s of
            // sleeping.
            for (int attempt = 0; attempt < 3; attempt++) {
                if (attempt > 0) {
                    Thread.sleep(500);
                }
                JSONArray forwarded = new JSONArray(EasyTierCore.includedRoutes(subnet));
                for (int i = 0; i < forwarded.length(); i++) routeSet.add(forwarded.getString(i));
                // The set starts with the subnet, so a size of 1 means no other route came back; a
                // repeat of the subnet does not count.
                if (routeSet.size() <= 1) continue;
                Thread.sleep(500);
                JSONArray refined = new JSONArray(EasyTierCore.includedRoutes(subnet));
                for (int i = 0; i < refined.length(); i++) routeSet.add(refined.getString(i));
                break;
            }
            // If no extra route ever appears, the TUN routes only the subnet.
            List<String> routes = new ArrayList<>(routeSet);

            Log.i("ScVpn", "establish ip=" + ip + " routes=" + routes);

            ParcelFileDescriptor pfd;
            try {
                pfd = service.establishTunnel(ip, routes);
            } catch (Exception e) {
                String msg = e.getMessage();
                service.reportSetupFailure(seq, "VPN 服务启动失败: " + (msg != null ? msg : e), startId);
                return;
            }
            // A newer start may have arrived during the waits; the fresh descriptor is closed and
            // no failure is reported.
            if (seq != VpnSession.currentSeq()) {
                ScVpnService.closeQuietly(pfd);
                return;
            }
            String injectErr = EasyTierCore.setTunFd(pfd.getFd());
            if (injectErr != null) {
                // Closed before reporting so that a failed injection leaves no open TUN
                // descriptor.
                ScVpnService.closeQuietly(pfd);
                service.reportSetupFailure(seq, "TUN fd 注入失败: " + injectErr, startId);
                return;
            }

            // The descriptor is stored only after injection succeeds.
            service.tunDescriptor = pfd;
            ScVpnService.state = "connected";
            VpnSession.complete(seq, null);
        } catch (Throwable t) {
            // Any throwable, including JSON parsing errors and sleep interruption, leaves run
            // unchanged and without a reportSetupFailure call.
            throw sneakyThrow(t);
        }
    }

    /** 原样抛出受检异常(如 JSONException、InterruptedException)。 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable is thrown; the
        // RuntimeException return type only lets callers write throw, and the method never returns
        // normally.
        throw (T) thrown;
    }
}
