/*
 * Tears down a ScVpnService as an R0.a_2 task; VpnPlugin's stop call queues it with mode 2 through
 * runOnWorker.
 */
package vpn.plugin;

import H0.h_2;

import com.pelnevan.scvpn.ScVpnService;

/** 按 mode 释放隧道;mode 1 只释放,其余还会停止服务。 */
public final class VpnStopTask implements R0.a_2 {
    public final int mode;
    public final ScVpnService service;

    public VpnStopTask(ScVpnService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public Object b() {
        // Case 0 and the default do the same work, and in both the tunnel is released before
        // stopSelf.
        switch (this.mode) {
            case 0:
                service.releaseTunnel();
                service.stopSelf();
                break;
            case 1:
                service.releaseTunnel();
                break;
            default:
                service.releaseTunnel();
                service.stopSelf();
                break;
        }
        return h_2.a;
    }
}
