/*
 * A volatile field, so writes on one thread show on others.
 */
package app.runtime;

/** The current state of a StateStore. */
public final class StateHolder {
    public volatile Object state;

    public Object getState() { return state; }
}
