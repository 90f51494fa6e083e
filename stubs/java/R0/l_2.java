// Stand-in for the Kotlin runtime's Function1.
package R0;

public interface l_2 { Object e(Object value); }
