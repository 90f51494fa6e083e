// Plays the callers of the library parts (url_launcher, the video output, a data store, flows) on inputs it makes.
import app.runtime.ActionHandler;
import app.runtime.FinalState;
import app.runtime.StateStore;
import app.webview.BrowserOptions;
import app.webview.OptionsDefaults;
import app.webview.WebViewOptions;

import globalref.GlobalRefDeleter;
import globalref.GlobalRefHolder;
import globalref.GlobalRefTarget;

import java.util.Collections;

import nativeref.GlobalRefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        WebViewOptions options = new WebViewOptions(true, true, Collections.singletonMap("Referer", "https://a.example/"));
        WebViewOptions same = new WebViewOptions(true, true, Collections.singletonMap("Referer", "https://a.example/"));
        WebViewOptions other = new WebViewOptions(true, false, Collections.emptyMap());
        System.out.println(options + " equals " + same + ": " + options.equals(same)
                + ", hashes " + options.hashCode() + " / " + same.hashCode());
        System.out.println(options + " equals " + other + ": " + options.equals(other) + ", hash " + other.hashCode());
        BrowserOptions title = new BrowserOptions(true);
        System.out.println(title + " equals " + new BrowserOptions(true) + ": " + title.equals(new BrowserOptions(true))
                + ", equals " + new BrowserOptions(false) + ": " + title.equals(new BrowserOptions(false))
                + ", hashes " + title.hashCode() + " / " + new BrowserOptions(false).hashCode());
        System.out.println("OptionsDefaults.defaultOptions: " + OptionsDefaults.defaultOptions);

        GlobalRefTarget surface = new GlobalRefTarget() {};
        GlobalRefHolder holder = new GlobalRefHolder(surface, GlobalRefs.newGlobalObjectRef(surface));
        new GlobalRefDeleter(holder.ref).run();
        new GlobalRefDeleter(holder.ref).run();

        int[] reads = {0};
        StateStore store = new StateStore(() -> ++reads[0] < 3 ? "state " + reads[0] : new FinalState() {
            @Override public String toString() { return "final state"; }
        });
        M0.c_2 completion = new M0.c_2(null) {
            @Override public Object k(Object result) {
                System.out.println("refresh resumed with " + result + ", state " + store.stateHolder.getState());
                return result;
            }
        };
        ActionHandler refresh = new ActionHandler(0, store);
        System.out.println("refresh -> " + refresh.g(null, completion) + ", state " + store.stateHolder.getState());
        M0.c_2 otherCaller = new M0.c_2(null) {
            @Override public Object k(Object result) { return result; }
        };
        System.out.println("another caller takes the lock: " + store.lock.lock(otherCaller));
        System.out.println("refresh -> " + refresh.g(null, completion) + ", state " + store.stateHolder.getState());
        System.out.println("the other caller unlocks");
        store.lock.unlock();
        System.out.println("refresh -> " + refresh.g(null, completion) + ", state " + store.stateHolder.getState());
        System.out.println("refresh -> " + refresh.g(null, completion) + ", state " + store.stateHolder.getState()
                + ", source read " + reads[0] + " times");

        // These values go out with a null continuation, which Kotlin never passes to the
        // suspending emit of a flow collector.
        new ActionHandler(1, (y.a_2) value -> System.out.println("consumer got " + value)).g("frame 1", null);
        S0.o_2 first = new S0.o_2();
        try {
            new ActionHandler(2, first).g("frame 1", null);
        } catch (c1.a_2 abort) {
            System.out.println("first value " + first.h + ", flow aborted: " + abort.getMessage());
        }
    }
}
