/*
 * Unit checks of library pieces under Robolectric. They cover value equality of the WebView and
 * browser option classes and deleting a native global ref once, with its log lines. They also
 * cover a StateStore refresh that suspends while another caller holds the lock and resumes on
 * unlock, and two flow helpers wrapped in ActionHandler. Completion records every value it is
 * resumed with, so a test can tell a refresh that returned at once from one that finished later.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Log;

import app.runtime.ActionHandler;
import app.runtime.FinalState;
import app.runtime.StateStore;
import app.webview.BrowserOptions;
import app.webview.WebViewOptions;

import globalref.GlobalRefDeleter;
import globalref.GlobalRefTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nativeref.GlobalRefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /** The caller's continuation: keeps what it was resumed with. */
    static final class Completion extends M0.c_2 {
        final List<Object> resumed = new ArrayList<>();

        Completion() { super(null); }

        @Override public Object k(Object result) {
            resumed.add(result);
            return result;
        }
    }

    @Test
    public void optionsCompareByValue() {
        WebViewOptions options = new WebViewOptions(true, false, Collections.singletonMap("Referer", "a"));
        WebViewOptions same = new WebViewOptions(true, false, Collections.singletonMap("Referer", "a"));
        assertEquals(options, same);
        assertEquals(options.hashCode(), same.hashCode());
        assertNotEquals(options, new WebViewOptions(true, false, Collections.singletonMap("Referer", "b")));
        assertNotEquals(options, new WebViewOptions(true, true, Collections.singletonMap("Referer", "a")));
        assertEquals(new BrowserOptions(true), new BrowserOptions(true));
        assertEquals(new BrowserOptions(true).hashCode(), new BrowserOptions(true).hashCode());
        assertNotEquals(new BrowserOptions(true), new BrowserOptions(false));
    }

    @Test
    public void globalRefIsDeletedOnce() {
        long ref = GlobalRefs.newGlobalObjectRef(new GlobalRefTarget() {});
        new GlobalRefDeleter(ref).run();
        new GlobalRefDeleter(ref).run();
        assertTrue(ShadowLog.getLogsForTag("VideoOutput").stream().noneMatch(log -> log.type == Log.ERROR));
        // Deleting the same ref a second time logs ALREADY DELETED rather than an error.
        assertEquals("deleteGlobalObjectRef: ref = " + ref + " ALREADY DELETED", ShadowLog.getLogsForTag("VideoOutput").get(1).msg);
        // Deleting the negated ref logs an error as the fourth VideoOutput entry.
        new GlobalRefDeleter(-ref).run();
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("VideoOutput").get(3).type);
    }

    @Test
    public void stateStoreRefreshWaitsForItsLock() {
        List<Object> reads = new ArrayList<>();
        // Each read appends to reads, so reads 1 and 2 give "state 1" and "state 2" and read 3
        // gives a FinalState, after which the store stops reading.
        StateStore store = new StateStore(() -> {
            reads.add("read");
            return reads.size() < 3 ? "state " + reads.size() : new FinalState() {};
        });
        ActionHandler refresh = new ActionHandler(0, store);
        Completion completion = new Completion();
        // With the lock free, the refresh finishes at once and returns H0.h_2.a without resuming
        // completion.
        assertSame(H0.h_2.a, refresh.g(null, completion));
        assertEquals("state 1", store.stateHolder.getState());

        // Another caller holds the lock, so the next refresh must suspend and leave the state as
        // it was.
        store.lock.lock(new Completion());
        assertSame(L0.a_2.COROUTINE_SUSPENDED, refresh.g(null, completion));
        assertEquals("state 1", store.stateHolder.getState());
        // Unlocking lets the waiting refresh take the lock and do read 2, resuming completion once
        // with H0.h_2.a.
        store.lock.unlock();
        assertEquals("state 2", store.stateHolder.getState());
        assertEquals(Collections.singletonList(H0.h_2.a), completion.resumed);

        refresh.g(null, completion);
        assertTrue(store.stateHolder.getState() instanceof FinalState);
        // The state is now final, so this refresh does not read and reads stays at 3.
        refresh.g(null, completion);
        assertEquals(3, reads.size());
    }

    @Test
    public void flowHelpersHandOnOrAbort() {
        List<Object> taken = new ArrayList<>();
        // Kind 1 hands the value to the consumer and returns H0.h_2.a.
        assertSame(H0.h_2.a, new ActionHandler(1, (y.a_2) taken::add).g("first", null));
        assertEquals(Collections.singletonList("first"), taken);
        S0.o_2 ref = new S0.o_2();
        // Kind 2 stores the first value in ref.h and then throws c1.a_2 with the handler as owner;
        // fail() catches a call that does not throw.
        ActionHandler firstValue = new ActionHandler(2, ref);
        try {
            firstValue.g("first", null);
            fail();
        } catch (c1.a_2 abort) {
            assertSame(firstValue, abort.owner);
            assertEquals("first", ref.h);
        }
    }
}
