package vpn.plugin;

import com.pelnevan.scvpn.ScVpnService;

import java.util.concurrent.ThreadFactory;

/** VPN 工作线程工厂。 */
public final class WorkerThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        ScVpnService instance = ScVpnService.instance;
        // Every thread made here carries the fixed name sc-vpn-worker.
        return new Thread(r, "sc-vpn-worker");
    }
}
