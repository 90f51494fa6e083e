// Stand-in for kotlinx.coroutines' AbortFlowException: ends a flow early, carrying the collector that ended it.
package c1;

/**
 * kotlinx.coroutines' version is a CancellationException; this is not.
 */
public final class a_2 extends RuntimeException {
    public final Object owner;

    public a_2(Object owner) {
        super("flow aborted by its collector");
        this.owner = owner;
    }
}
