// Stand-in for Flutter's MethodCallHandler.
package z0;

public interface p_2 { void onMethodCall(o_2 call, q_2 result); }
