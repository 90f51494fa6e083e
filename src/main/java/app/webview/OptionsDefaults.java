/*
 * Exposes the shared OptionsDefaultsCompanion.INSTANCE as the interface constant defaultOptions.
 */
package app.webview;

public interface OptionsDefaults {
    OptionsDefaultsCompanion defaultOptions = OptionsDefaultsCompanion.INSTANCE;
}
