// Stand-in for url_launcher's in-app browser: one WebView that opens popups through PopupWindowClient.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.webview.PopupWindowClient;

public class WebViewActivity extends Activity {
    public WebView j;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        j = new WebView(this);
        j.getSettings().setSupportMultipleWindows(true);
        j.setWebChromeClient(new PopupWindowClient(this));
        setContentView(j);
        // Reads only url; url_launcher also reads JavaScript, DOM-storage and headers extras.
        j.loadUrl(getIntent().getStringExtra("url"));
    }
}
