/*
 * Checks that launching MainActivity registers handlers on exactly the sc_vpn and app_update
 * channels. It also checks that each channel answers a method it does not know with [null], a
 * single null envelope, unlike the [[null]] of a success.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final AppHost host = new AppHost();

    @Before
    public void launch() {
        host.launch();
    }

    @Test
    public void mainActivityRegistersItsChannels() {
        assertEquals(new HashSet<>(Arrays.asList("sc_vpn", "app_update")), host.activity.pluginBinding.c.keySet());
    }

    @Test
    public void unknownMethodsAreNotImplemented() throws Exception {
        // One call has null args and one has an empty JSON object, and neither changes the reply.
        assertEquals("[null]", host.call("sc_vpn", "reconnect", null).toString());
        assertEquals("[null]", host.call("app_update", "checkForUpdate", "{}").toString());
    }
}
