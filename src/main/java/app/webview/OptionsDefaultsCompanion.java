/*
 * A lone instance that no other code can construct, holding no state.
 */
package app.webview;

/** The companion of OptionsDefaults. */
public final class OptionsDefaultsCompanion {
    public static final OptionsDefaultsCompanion INSTANCE = new OptionsDefaultsCompanion();

    private OptionsDefaultsCompanion() {}
}
