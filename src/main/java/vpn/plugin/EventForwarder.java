/*
 * Wraps a waiting k result so that a String message given to e is handed, together with that
 * result, to a b_2 task run on the plugin's main-thread handler.
 */
package vpn.plugin;

import H0.h_2;

import R0.l_2;

import y0.k;

/** 入网结果回调:在主线程把结果投递给 Dart 端等待中的调用。 */
public final class EventForwarder implements l_2 {
    public final VpnPlugin plugin;
    public final k result;

    public EventForwarder(VpnPlugin plugin, k result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public Object e(Object message) {
        String payload = (String) message;
        // Delivery is posted rather than done inline, so it runs on the main looper whatever
        // thread calls e.
        plugin.mainHandler.post(new com.cloudwebrtc.webrtc.audio.b_2(3, result, payload));
        return h_2.a;
    }
}
