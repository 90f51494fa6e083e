// Stand-in for a generated Runnable of flutter_webrtc: kind 3 answers a method call with its payload.
package com.cloudwebrtc.webrtc.audio;

public final class b_2 implements Runnable {
    public final int kind;
    public final Object sink;
    public final Object payload;

    public b_2(int kind, Object sink, Object payload) {
        this.kind = kind;
        this.sink = sink;
        this.payload = payload;
    }

    @Override public void run() { ((y0.k) sink).success(payload); }
}
