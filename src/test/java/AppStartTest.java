import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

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
    public void statusAnswersTheStateMap() throws Exception {
        Map<?, ?> status = (Map<?, ?>) ((List<?>) host.call("sc_vpn", "status", null).get(0)).get(0);
        assertEquals(Arrays.asList("tunnel", "lastError", "info"), Arrays.asList(status.keySet().toArray()));
        assertEquals("disconnected", status.get("tunnel"));
    }

    @Test
    public void unknownMethodsAreNotImplemented() throws Exception {
        assertEquals("[null]", host.call("sc_vpn", "reconnect", null).toString());
        assertEquals("[null]", host.call("app_update", "checkForUpdate", "{}").toString());
    }
}
