/*
 * Base for web screens that talk to JavaScript through a LoadingWebView. Subclasses supply the
 * layout, the web view, the URL and the handlers, and onCreate wires them together.
 */
package com.melnorix.talkmessage.api.jsInteractive;

import android.os.Bundle;

import com.melnorix.talkmessage.api.bridge.JsCallHandler;
import com.melnorix.talkmessage.api.bridge.ResultCallback;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.widget.LoadingWebView;

public abstract class JSBridgeWebActivity extends ShanLiaoActivityWithBack {

    protected LoadingWebView loadingWebView;
    protected String url;

    private void setBridgeWebView() {
        loadingWebView.loadJs(url);
    }

    protected void appCallJsWeb(String methodName, String data, ResultCallback function) {
        loadingWebView.sendMessage(methodName, data, function);
    }

    protected void jsWebCallApp(String methodName, JsCallHandler jsCallHandler) {
        loadingWebView.registerHandler(methodName, jsCallHandler);
    }

    /**
     * Order matters: the layout must exist before the web view is attached, and the view and URL
     * must be set before the page loads; handlers are registered after loading has started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewById();
        blindLoadingWebView();
        getUrlFromIntent();
        setBridgeWebView();
        registJsCallAppMethod();
    }


    protected abstract void registJsCallAppMethod();

    protected abstract void getUrlFromIntent();

    protected abstract void setContentViewById();

    protected abstract LoadingWebView blindLoadingWebView();
}
