// Stand-in for FlutterBoost (not available from a registry), under the shipped name the app
// calls: the url helper (a = the url of a page name with its parameters as a query).
package com.idlefish.flutterboost;

import android.net.Uri;

import java.util.Map;

public class g_2 {
    public static String a(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        return builder.build().toString();
    }
}
