// Stand-in for a generated Runnable of androidx.lifecycle: kind 4 runs a Kotlin Function0.
package androidx.lifecycle;

public final class q_2 implements Runnable {
    public final int kind;
    public final Object target;

    public q_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override public void run() { ((R0.a_2) target).b(); }
}
