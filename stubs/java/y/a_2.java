// Stand-in for a Consumer as the desugared Java library names it.
package y;

public interface a_2 { void accept(Object value); }
