// Stand-in for the Kotlin standard library's string functions (startsWith).
package X0;

public final class k {
    public static boolean Y(String text, String prefix) { return text.startsWith(prefix); }
}
