/*
 * Holds the value last read from source in stateHolder. refresh without the lock stores source.b()
 * directly; with it, process runs as a resumable call that keeps its label and its saved lock and
 * store in a SuspendingCall. It returns L0.a_2.COROUTINE_SUSPENDED when lock.lock does, and
 * finishes the read on a later resume.
 */
package app.runtime;

/** Keeps the last value read from its source; a refresh with the lock waits for the store's lock. */
public final class StateStore {
    public final R0.a_2 source;
    public final StateHolder stateHolder = new StateHolder();
    public final g1.d_2 lock = new g1.d_2();

    public StateStore(R0.a_2 source) { this.source = source; }

    public static Object refresh(StateStore store, boolean requireLock, M0.c_2 continuation) {
        if (requireLock) return process(store, continuation);
        // This path takes no lock and skips the FinalState check.
        store.stateHolder.state = store.source.b();
        return H0.h_2.a;
    }

    /** Takes the lock (suspending while another holds it), then reads the source unless the state is final. */
    public static Object process(StateStore owner, M0.c_2 continuation) {
        SuspendingCall call;
        // A call with the top bit of state set is a resume, and clearing the bit restores its
        // label.
        if (continuation instanceof SuspendingCall && (((SuspendingCall) continuation).state & Integer.MIN_VALUE) != 0) {
            call = (SuspendingCall) continuation;
            call.state -= Integer.MIN_VALUE;
        } else {
            call = new SuspendingCall(owner, continuation);
        }
        g1.d_2 lock;
        StateStore store;
        switch (call.state) {
            case 0:
                store = owner;
                lock = store.lock;
                call.context = lock;
                call.store = store;
                // Saved first, so a resume in case 1 finds the same lock and store.
                call.state = 1;
                if (lock.lock(call) == L0.a_2.COROUTINE_SUSPENDED) return L0.a_2.COROUTINE_SUSPENDED;
                break;
            case 1:
                lock = call.context;
                store = call.store;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        try {
            if (!(store.stateHolder.getState() instanceof FinalState)) store.stateHolder.state = store.source.b();
        } finally {
            // Unlocks even if the read throws, or later refreshes would wait forever.
            lock.unlock();
        }
        return H0.h_2.a;
    }
}
