/*
 * Holds the resumption state for StateStore.process. k records the incoming result, sets the top
 * bit of state, and re-enters process with this same object.
 */
package app.runtime;

// Continuation of StateStore.process.
public final class SuspendingCall extends M0.c_2 {
    public final StateStore owner;
    public Object result;
    public int state;
    public g1.d_2 context;
    public StateStore store;
    public SuspendingCall(StateStore owner, M0.c_2 completion) { super(completion); this.owner = owner; }
    @Override public final Object k(Object $result) {
        result = $result;
        state |= Integer.MIN_VALUE;
        return StateStore.process(owner, this);
    }
}
