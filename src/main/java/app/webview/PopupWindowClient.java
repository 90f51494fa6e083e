/*
 * Handles a page's request to open a new window by handing back a fresh WebView whose client
 * reroutes every navigation to the activity's existing j view.
 */
package app.webview;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.plugins.urllauncher.WebViewActivity;

/**
 * 新窗口的请求改为在原窗口加载.
 */
public final class PopupWindowClient extends WebChromeClient {
    public final WebViewActivity activity;

    public PopupWindowClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Filling the transport and sending resultMsg hands the new view to WebView, and returning
     * true marks the window as created. The new view is not attached to any layout here; it only
     * receives the requested URL, which UrlOverrideClient forwards.
     */
    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebViewClient urlOverrideClient = new UrlOverrideClient(this);
        WebView newWebView = new WebView(this.activity.j.getContext());
        newWebView.setWebViewClient(urlOverrideClient);

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
