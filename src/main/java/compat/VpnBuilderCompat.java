/*
 * Marks the VPN network built by the given builder as not metered.
 */
package compat;

import android.net.VpnService;

/** VpnService.Builder options that need API 29. */
public final class VpnBuilderCompat {
    public static void applyApi29Options(VpnService.Builder builder) {
        builder.setMetered(false);
    }
}
