/*
 * Value holder for JavaScript and DOM storage flags plus a headers map; equality, hashing and the
 * string form are all derived from these three fields.
 */
package app.webview;

import java.util.Map;

/**
 * Options for configuring a WebView.
 */
public final class WebViewOptions {
    public final boolean enableJavaScript;
    public final boolean enableDomStorage;
    /**
     * Stored as given, without a null check, and it takes part in comparison, hashing and the
     * string form like the two flags.
     */
    public final Map headers;

    public WebViewOptions(boolean enableJavaScript, boolean enableDomStorage, Map headers) {
        this.enableJavaScript = enableJavaScript;
        this.enableDomStorage = enableDomStorage;
        this.headers = headers;
    }

    @Override public boolean equals(Object o) {
        // Only an object of exactly this class can be equal. The same reference returns true at
        // once, and otherwise each of the three fields must pass a.a_2.m.
        if (o != null && o.getClass().equals(WebViewOptions.class)) {
            if (this != o) {
                var other = (WebViewOptions) o;
                if (!a.a_2.m(this.enableJavaScript, other.enableJavaScript)
                        || !a.a_2.m(this.enableDomStorage, other.enableDomStorage)
                        || !a.a_2.m(this.headers, other.headers)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }
    /**
     * Folds the fields into the class hash in declaration order, multiplying by 31 before each
     * step: ((classHash*31 + js)*31 + dom)*31 + headers, where each term is a.a_2.o of its field.
     */
    @Override public int hashCode() {
        int hash = WebViewOptions.class.hashCode();
        int fieldHash = a.a_2.o(this.enableJavaScript);
        hash = (hash * 31 + fieldHash) * 31;
        fieldHash = a.a_2.o(this.enableDomStorage);
        return (hash + fieldHash) * 31 + a.a_2.o(this.headers);
    }
    @Override public String toString() {
        // The headers map is printed through string concatenation, so a null map appears as
        // "null".
        return "WebViewOptions(enableJavaScript=" + this.enableJavaScript + ", enableDomStorage=" + this.enableDomStorage + ", headers=" + this.headers + ')';
    }
}
