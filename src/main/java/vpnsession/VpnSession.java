/*
 * Matches answers to pending start requests by sequence number, with both held under
 * ScVpnService.startLock. complete answers only while its seq is still the newest. cancel answers
 * the pending start and bumps startSeq, so a later complete from a superseded task is dropped. The
 * pending forwarder is taken and cleared inside the lock and answered outside it, so each start
 * gets at most one answer.
 */
package vpnsession;

import com.pelnevan.scvpn.ScVpnService;

import vpn.plugin.EventForwarder;

/** 入网请求的会话:按 seq 应答等待中的 start 调用(状态存于 ScVpnService 的 startLock 之下)。 */
public final class VpnSession {
    /** The seq of the newest start. */
    public static long currentSeq() {
        synchronized (ScVpnService.startLock) {
            return ScVpnService.startSeq;
        }
    }

    /** Answers the pending start with error (null means connected) while seq is still the newest. */
    public static void complete(long seq, String error) {
        EventForwarder pending;
        synchronized (ScVpnService.startLock) {
            // An older seq was already answered when it was superseded.
            if (seq != ScVpnService.startSeq) return;
            pending = ScVpnService.pendingStart;
            ScVpnService.pendingStart = null;
        }
        if (pending != null) pending.e(error);
    }

    /** Answers the pending start, if any, with message and supersedes any running start task. */
    public static void cancel(String message) {
        EventForwarder pending;
        synchronized (ScVpnService.startLock) {
            pending = ScVpnService.pendingStart;
            ScVpnService.pendingStart = null;
            ScVpnService.startSeq++;
        }
        if (pending != null) pending.e(message);
    }
}
