/*
 * Shows a fixed privacy-policy page full screen in a WebView built in code. Links open in the same
 * view, the page title becomes the activity title, and Back steps through the page history before
 * closing the activity.
 */
package com.melnorix.talkmessage.login;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

public class PrivacyWebActivity extends Activity {
    private WebView webView;

    /**
     * Steps back through page history while there is any; otherwise the default back closes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (null != webView && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout file is used; the WebView fills the screen with MATCH_PARENT in both
        // directions.
        webView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(webView, handler, error);
                TextContentDialog dialog = new TextContentDialog(PrivacyWebActivity.this);
                dialog.setMessageRes(R.string.appeal_on_self_network_error_tips);
                dialog.setTitleId(R.string.offline_tips);
                dialog.setConfirmListener(dialogView -> {
                    handler.proceed();
                });
                dialog.setConfirmButtonListener(dialogView -> {
                    handler.cancel();
                });
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置此webview去加载url
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                //接收标题设置到页面的标题上
                setTitle(title);
            }
        });
        // Loading starts only after both clients are set, so the first page already uses them.
        webView.loadUrl("https://legal.igexin.com/geyou_privacy_zh.html");
    }
}
