/*
 * Pairs with PopupWindowClient: the popup WebView this client serves loads nothing itself and
 * passes each requested URL to loadUrl on the activity's j field.
 */
package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在弹出 WebView 中,把所有请求地址交给当前页面的 WebView 加载.
 */
public final class UrlOverrideClient extends WebViewClient {
    public final PopupWindowClient chromeClient;

    public UrlOverrideClient(PopupWindowClient chromeClient) {
        super();
        this.chromeClient = chromeClient;
    }

    /**
     * Returning true cancels the load in the popup view, so only the forwarded load takes place.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        chromeClient.activity.j.loadUrl(request.getUrl().toString());
        return true;
    }
}
