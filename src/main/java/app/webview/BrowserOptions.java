/*
 * Value holder for a single showTitle flag; equality, hashing and the string form are all built
 * from that flag.
 */
package app.webview;

public final class BrowserOptions {
    public final boolean showTitle;
    public BrowserOptions(boolean showTitle) { this.showTitle = showTitle; }
    @Override public boolean equals(Object o) {
        // Only an object of exactly this class can be equal. The same reference returns true
        // without comparing, and otherwise the flags must pass a.a_2.m.
        if (o != null && o.getClass().equals(BrowserOptions.class)) {
            if (this != o) {
                BrowserOptions other = (BrowserOptions) o;
                if (!a.a_2.m(this.showTitle, other.showTitle)) return false;
            }

            return true;
        } else {
            return false;
        }
    }
    @Override public int hashCode() {
        int classHash = BrowserOptions.class.hashCode();
        // The class hash seeds the result, which is multiplied by 31 and then added to a.a_2.o of
        // the flag.
        return classHash * 31 + a.a_2.o(this.showTitle);
    }
    @Override public String toString() {
        return "BrowserOptions(showTitle=" + this.showTitle + ')';
    }
}
