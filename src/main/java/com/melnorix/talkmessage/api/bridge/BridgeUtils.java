package com.melnorix.talkmessage.api.bridge;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The url forms of the web page bridge. The page answers a call made with
 * "javascript:WebViewJavascriptBridge.NAME(...)" by loading "yy://return/NAME/DATA"; NAME is the
 * key the answer is waited for under.
 */
public final class BridgeUtils {

    private static final String RETURN_PREFIX = "yy://return/";
    private static final String COMMAND_PREFIX = "javascript:WebViewJavascriptBridge.";

    private BridgeUtils() {
    }

    public static String parseReturnKey(String url) {
        String rest = url.replace(RETURN_PREFIX, "");
        int slash = rest.indexOf('/');
        return slash >= 0 ? rest.substring(0, slash) : rest;
    }

    public static String parseReturnData(String url) {
        String rest = url.replace(RETURN_PREFIX, "");
        int slash = rest.indexOf('/');
        return slash >= 0 && slash + 1 < rest.length() ? rest.substring(slash + 1) : null;
    }

    public static String parseCommandKey(String javascriptCommand) {
        String rest = javascriptCommand.replace(COMMAND_PREFIX, "");
        int paren = rest.indexOf('(');
        return paren >= 0 ? rest.substring(0, paren) : rest;
    }

    /**
     * Runs the script of the app's assets in the page; a missing asset loads nothing.
     */
    public static void loadAssetScript(WebView webView, String path) {
        try (InputStream in = webView.getContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            webView.loadUrl("javascript:" + out.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
