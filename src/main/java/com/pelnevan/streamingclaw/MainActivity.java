/*
 * MainActivity adds a VpnPlugin and passes the engine's c field, the name "app_update" and an
 * ApkInstallHandler for itself to z0.r_2.
 */
package com.pelnevan.streamingclaw;

import app.webview.ApkInstallHandler;

import o0.d_2;

import vpn.plugin.VpnPlugin;

public final class MainActivity extends d_2 {
    public static final int MODE = 0;

    @Override
    public void configureFlutterEngine(v0.a_2 engine) {
        addPlugin(new VpnPlugin());
        new z0.r_2(engine.c, "app_update").b(new ApkInstallHandler(this));
    }
}
