// Stand-in for FlutterBoost (not available from a registry): the url helper, under its own name
// (assembleUrl = the url of a page name with its parameters as a query).
package com.idlefish.flutterboost;

import android.net.Uri;

import java.util.Map;

public class Utils {
    public static String assembleUrl(String url, Map<String, Object> params) {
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
