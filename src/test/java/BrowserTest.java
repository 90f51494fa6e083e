/*
 * Exercises the in-app browser activity and the key-event reply path through AppHost. A link
 * opened from a popup window must load in the main WebView and leave the popup with no URL. A key
 * reply counts as handled only when its handled field is true; a null reply or a missing field
 * gives false.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private final AppHost host = new AppHost();

    @Test
    public void popupNavigationLoadsInTheMainView() {
        host.launch();
        host.browse("https://shop.example/cart");
        WebView popup = host.popup("https://pay.example/checkout");
        assertEquals("https://pay.example/checkout", shadowOf(host.browser.j).getLastLoadedUrl());
        assertNull(shadowOf(popup).getLastLoadedUrl());
    }

    @Test
    public void keyRepliesReachTheResponder() throws Exception {
        assertEquals(true, host.key(new JSONObject("{\"handled\":true}")));
        assertEquals(false, host.key(new JSONObject("{\"handled\":false}")));
        assertEquals(false, host.key(null));
        assertEquals(false, host.key(new JSONObject("{}")));
    }
}
