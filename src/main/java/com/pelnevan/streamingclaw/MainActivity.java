package com.pelnevan.streamingclaw;

import o0.d_2;

public final class MainActivity extends d_2 {
    /**
     * This is a compile-time constant that Java inlines into callers, so changing it requires
     * recompiling them.
     */
    public static final int MODE = 0;
}
