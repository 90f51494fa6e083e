/*
 * Handles the channel calls available, prepare, start, stop and status, driving Android VPN
 * consent and the ScVpnService lifecycle. onAttachedToEngine must run first, since it sets context
 * and registers this object as the channel handler. Activity attach and detach keep binding
 * current and add this object to its d collection, which is how a() sees the consent result.
 * prepare parks its result in pendingResult until a() answers it. start instead parks an
 * EventForwarder in ScVpnService.pendingStart, tagged with a sequence number taken from the shared
 * startSeq.
 */
package vpn.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import com.pelnevan.scvpn.EasyTierCore;
import com.pelnevan.scvpn.ScVpnService;

import h.t0_2;

import java.util.LinkedHashMap;
import java.util.Map;

import vpnsession.VpnSession;

import y0.k;

import z0.o_2;
import z0.p_2;
import z0.q_2;
import z0.r_2;
import z0.t_2;

/**
 * Flutter 系统级 VPN 插件,通过 ScVpnService 运行 EasyTier 组网与系统 TUN。
 */
public final class VpnPlugin implements v0.b_2, p_2, w0.a_2, t_2 {
    /**
     * Ties startActivityForResult in prepare to the check in a(); a() returns false for any other
     * code.
     */
    private static final int REQ_VPN = 23674;

    public Context context;
    public r_2 channel;
    public w0.b_2 binding;
    /**
     * At most one prepare call waits here; a newer prepare answers the older one with "denied"
     * before taking its place.
     */
    public k pendingResult;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttachedToEngine(v0.a_2 b) {
        context = b.a;
        channel = new r_2(b.c, "sc_vpn");
        channel.b(this);
    }

    @Override
    public void onDetachedFromEngine(v0.a_2 b) {
        // Detaching only clears the handler; context and any waiting result are left as they are.
        channel.b(null);
    }

    @Override
    public void onAttachedToActivity(w0.b_2 b) {
        binding = b;
        ((t0_2) b).d.add(this);
    }

    @Override
    public void onDetachedFromActivity() {
        w0.b_2 b = binding;
        if (b != null) ((t0_2) b).d.remove(this);
        binding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(w0.b_2 b) {
        onAttachedToActivity(b);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public boolean a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQ_VPN) return false;
        k waiting = pendingResult;
        // Returns true even when no call is waiting, so the matching request code is always
        // claimed here.
        if (waiting == null) return true;
        // Cleared before answering so that a repeated result for the same request cannot answer
        // the same call twice.
        pendingResult = null;
        // 对齐 prepare 返回值语义:null=可用,非 null=拒绝原因。
        waiting.success(resultCode == Activity.RESULT_OK ? null : "denied");
        return true;
    }

    @Override
    public void onMethodCall(o_2 call, q_2 result) {
        // A null method name becomes empty and falls through to notImplemented.
        switch (call.a != null ? call.a : "") {
            case "available":
                result.success(EasyTierCore.loadError == null);
                break;
            case "prepare": {
                // Without a bound activity, the consent check below falls back to the application
                // context.
                Activity activity = binding != null ? ((t0_2) binding).a : null;
                Intent vpn;
                try {
                    // 系统无 VPN 能力时 prepare 可能抛异常,改为返回错误文案由调用方显示。
                    vpn = VpnService.prepare(activity != null ? activity : context);
                } catch (Exception e) {
                    result.success("系统 VPN 服务不可用: " + e);
                    break;
                }
                // VpnService.prepare returns null when consent is already granted, so the call
                // succeeds with null at once.
                if (vpn == null) {
                    result.success(null);
                    break;
                }
                // Consent is needed but no activity can show the dialog, so a message is returned
                // instead of waiting.
                if (activity == null) {
                    result.success("应用不在前台,无法弹出 VPN 授权框");
                    break;
                }
                // Only one consent result is tracked: an earlier waiting call is answered "denied"
                // and replaced.
                k prior = pendingResult;
                if (prior != null) prior.success("denied");
                pendingResult = (k) result;
                try {
                    activity.startActivityForResult(vpn, REQ_VPN);
                } catch (Exception e) {
                    // Cleared so that a later a() cannot answer a call that already received this
                    // error.
                    pendingResult = null;
                    result.success("无法弹出 VPN 授权框: " + e);
                }
                break;
            }
            case "start": {
                String configJson = (String) call.a("config");
                String subnet = (String) call.a("subnet");
                // Both config and subnet must be non-null and non-empty, otherwise the call is
                // answered at once.
                if (configJson == null || configJson.isEmpty() || subnet == null || subnet.isEmpty()) {
                    result.success("VPN 服务拒绝启动: 缺少入网配置");
                    break;
                }
                // Consent is rechecked with the application context; a non-null Intent means it is
                // not granted.
                if (VpnService.prepare(context) != null) {
                    result.success("VPN 服务拒绝启动: 未获得 VPN 授权");
                    break;
                }
                EventForwarder callback = new EventForwarder(this, (k) result);
                EventForwarder replaced;
                long seq;
                // 新请求取代尚未完成的旧请求,并分配新的请求序号。
                synchronized (ScVpnService.startLock) {
                    replaced = ScVpnService.pendingStart;
                    ScVpnService.pendingStart = callback;
                    // Example: a startSeq of 4 becomes 5, and 5 travels in the intent so that
                    // later steps can compare it with the current session.
                    seq = ScVpnService.startSeq + 1L;
                    ScVpnService.startSeq = seq;
                }
                // The replaced callback is answered outside the lock, so its reply is posted
                // without holding startLock.
                if (replaced != null) {
                    replaced.e("入网请求已被新的请求取代");
                }
                Intent intent = new Intent(context, ScVpnService.class)
                        .setAction("com.pelnevan.scvpn.START")
                        .putExtra("config", configJson)
                        .putExtra("subnet", subnet)
                        .putExtra("seq", seq);
                try {
                    context.startService(intent);
                } catch (Exception e) {
                    // The failure goes through VpnSession.complete under the same seq, because
                    // result now belongs to the EventForwarder.
                    VpnSession.complete(seq, "VPN 服务启动失败: " + e);
                }
                break;
            }
            case "stop": {
                VpnSession.cancel("已离网");
                ScVpnService svc = ScVpnService.instance;
                // Mode 2 falls to VpnStopTask's default branch, which releases the tunnel and
                // stops the service; nothing is queued when no instance exists.
                if (svc != null) svc.runOnWorker(new VpnStopTask(svc, 2));
                // State is set here without waiting for the queued teardown, and the call is
                // answered null whether or not a service existed.
                ScVpnService.state = "disconnected";
                result.success(null);
                break;
            }
            case "status": {
                // runningInfo is queried only when the core loaded without error; otherwise info
                // is null.
                String info = EasyTierCore.loadError == null ? EasyTierCore.runningInfo() : null;
                // LinkedHashMap keeps the keys in the order tunnel, lastError, info.
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("tunnel", ScVpnService.state);
                m.put("lastError", ScVpnService.lastError);
                m.put("info", info);
                result.success(m);
                break;
            }
            default:
                result.notImplemented();
        }
    }
}
