// Stand-in for kotlinx.coroutines' Mutex: a lock whose waiters suspend and are resumed in turn.
package g1;

import java.util.ArrayDeque;

public final class d_2 {
    private final ArrayDeque<M0.c_2> waiters = new ArrayDeque<>();
    private boolean locked;

    /** Takes the lock and returns Unit, or queues the waiter and returns COROUTINE_SUSPENDED. */
    public synchronized Object lock(M0.c_2 waiter) {
        if (!locked) {
            locked = true;
            return H0.h_2.a;
        }
        waiters.add(waiter);
        return L0.a_2.COROUTINE_SUSPENDED;
    }

    /** Hands the lock to the next waiter by resuming it, or frees it. */
    public void unlock() {
        M0.c_2 next;
        synchronized (this) {
            if (!locked) throw new IllegalStateException("This mutex is not locked");
            next = waiters.poll();
            if (next == null) locked = false;
        }
        // The waiter runs inside this call; kotlinx.coroutines resumes it through its own
        // dispatcher.
        if (next != null) next.resume(H0.h_2.a);
    }
}
