/*
 * Creates plain threads, every one named sc-vpn-worker, with no other settings applied.
 */
package vpn.plugin;

import java.util.concurrent.ThreadFactory;

/** VPN 工作线程工厂。 */
public final class WorkerThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "sc-vpn-worker");
    }
}
