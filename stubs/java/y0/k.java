// Stand-in for Flutter's method call reply: each answer reaches the caller once, as Flutter's envelope.
package y0;

import java.util.Arrays;
import java.util.Collections;

public final class k implements z0.q_2 {
    public final z0.c_2 reply;
    private boolean answered;

    public k(z0.c_2 reply) { this.reply = reply; }

    private void send(Object envelope) {
        synchronized (this) {
            if (answered) throw new IllegalStateException("Reply already submitted");
            answered = true;
        }
        reply.l(envelope);
    }

    /**
     * Flutter's codec encodes envelopes to bytes; here each stays an unencoded list.
     */
    @Override public void success(Object result) { send(Collections.singletonList(result)); }

    @Override public void error(String code, String message, Object details) { send(Arrays.asList(code, message, details)); }

    @Override public void notImplemented() { send(null); }
}
