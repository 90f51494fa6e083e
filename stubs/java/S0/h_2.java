// Stand-in for the Kotlin runtime's Intrinsics: equality that takes nulls.
package S0;

public final class h_2 {
    public static boolean a(Object first, Object second) { return java.util.Objects.equals(first, second); }
}
