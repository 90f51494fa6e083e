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
        // Mode 0 and the default branch do the same thing; VpnPlugin's stop passes 2, which lands
        // in default.
        switch (this.mode) {
            case 0:
                ScVpnService svc1 = this.service;
                ScVpnService instance1 = ScVpnService.instance;
                // The tunnel is released before stopSelf, while the service is still running.
                svc1.releaseTunnel();
                svc1.stopSelf();
                break;
            case 1:
                ScVpnService svc2 = this.service;
                ScVpnService instance2 = ScVpnService.instance;
                svc2.releaseTunnel();
                break;
            default:
                ScVpnService svc3 = this.service;
                ScVpnService instance3 = ScVpnService.instance;
                svc3.releaseTunnel();
                svc3.stopSelf();
                break;
        }
        return h_2.a;
    }
}
