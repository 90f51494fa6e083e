/*
 * GlobalRefHolder is an immutable pairing of a GlobalRefTarget with a long ref value.
 */
package globalref;

public final class GlobalRefHolder {
    public final GlobalRefTarget target;
    public final long ref;
    public GlobalRefHolder(GlobalRefTarget target, long ref) {
        this.target = target;
        this.ref = ref;
    }
}
