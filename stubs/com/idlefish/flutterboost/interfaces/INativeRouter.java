// Stand-in for FlutterBoost (not available from a registry): the app's router for pages the
// Dart side asks to open, under the method names the app implements (openRoute) and calls
// (openContainer).
package com.idlefish.flutterboost.interfaces;

import android.content.Context;

import java.util.Map;

public interface INativeRouter {
    void openRoute(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);

    void handleTurnToPage(com.idlefish.flutterboost.l.b_2 settings, Map<String, Object> command, Map<String, Object> exts);

    default void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) {
        openRoute(context, url, urlParams, requestCode, exts);
    }
}
