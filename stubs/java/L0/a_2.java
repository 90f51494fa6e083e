// Stand-in for the Kotlin runtime's coroutine markers (CoroutineSingletons).
package L0;

public enum a_2 { COROUTINE_SUSPENDED }
