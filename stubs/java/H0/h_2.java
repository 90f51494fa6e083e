// Stand-in for the Kotlin runtime's Unit: the one value of a call that returns nothing.
package H0;

public final class h_2 {
    public static final h_2 a = new h_2();

    private h_2() {}

    @Override public String toString() { return "kotlin.Unit"; }
}
