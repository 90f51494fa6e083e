// Stand-in for the Kotlin runtime's Function0.
package R0;

public interface a_2 { Object b(); }
