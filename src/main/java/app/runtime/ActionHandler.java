/*
 * Runs one of three behaviors picked by kind, and casts target to a different type in each case.
 * Kind 0 refreshes a StateStore, kind 1 hands the value to a consumer, and any other kind stores
 * the value and throws.
 */
package app.runtime;

// Function body chosen by kind.
public final class ActionHandler implements b1.e_2 {
    public final int kind;
    public final Object target;

    public ActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 skips the refresh once the holder's state is a FinalState. A COROUTINE_SUSPENDED
     * result is returned unchanged so the caller can resume later. Any other kind writes value
     * into target's h field and throws c1.a_2 carrying this handler.
     */
    @Override public final Object g(Object value, M0.c_2 continuation) {
        switch (kind) {
            case 0: {
                StateStore store = (StateStore) target;
                Object outcome;
                if (!(store.stateHolder.getState() instanceof FinalState)) {
                    outcome = StateStore.refresh(store, true, continuation);
                    if (outcome == L0.a_2.COROUTINE_SUSPENDED) {
                        return outcome;
                    }
                }
                outcome = H0.h_2.a;
                return outcome;
            }
            case 1: ((y.a_2) target).accept(value); return H0.h_2.a;
            default: ((S0.o_2) target).h = value; throw new c1.a_2(this);
        }
    }
}
