// Stand-in for the Kotlin runtime's Ref.ObjectRef: a variable shared with a lambda.
package S0;

public final class o_2 { public Object h; }
