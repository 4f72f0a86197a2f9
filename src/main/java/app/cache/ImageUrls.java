/*
 * Rewrites image URLs: a relative URL is joined to the server root, and the other methods add a
 * size suffix before the file extension, either keeping that extension or forcing .jpg.
 */
package app.cache;

import app.util2.UrlUtils;
import app.util.collect.StringUtils;

public class ImageUrls {



    /**
     * Null, empty and any URL containing "://" come back unchanged.
     */
    public static String toAbsoluteUrl(String relaUrl) {
        String url = relaUrl;

        if(!StringUtils.isEmpty(url) && !isAbsoluteUrl(url)){
            String serUrl = UrlUtils.resolveUrl("/");

            if (serUrl.endsWith("/") && url.startsWith("/")) {
                url = serUrl + url.substring(1);
            } else if (!serUrl.endsWith("/") && !url.startsWith("/")){
                url = serUrl + "/" + url;
            } else {
                url = serUrl + url;
            }
        }
        return url;
    }

    public static String toMediumUrl(String url) {
        return ImageUrls.insertSuffix(url, "_scale_160_160");
    }

    public static String replaceExtWithSuffix(String url, String suffix){
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        int index = url.lastIndexOf(".");
        int slash = url.lastIndexOf("/");
        // The dot counts as an extension only if it comes after the last slash: "p/b.png" becomes
        // "p/b_scale_90_90.jpg", while "h.com/img" just gets the suffix appended.
        if (index >= 0 && (slash <= 0 || slash <= index)) {
            url = url.substring(0, index) + suffix + ".jpg";
        } else {
            url = url + suffix;
        }
        return url;
    }

    public static String toSmallJpgUrl(String url) {
        return ImageUrls.replaceExtWithSuffix(url, "_scale_90_90");
    }

    public static String insertSuffix(String url, String suffix) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        int index = url.lastIndexOf(".");
        int slash = url.lastIndexOf("/");
        if (index >= 0 && (slash <= 0 || slash <= index)) {
            // Keeps the original extension, so "p/b.png" becomes "p/b_scale_160_160.png".
            url = url.substring(0, index) + suffix + url.substring(index);
        } else {
            url = url + suffix;
        }
        return url;
    }

    public static String toMediumUrlKeepExt(String url) {
        return ImageUrls.insertSuffix(url, "_scale_160_160");
    }

    public static String toSmallUrlKeepExt(String url) {
        return ImageUrls.insertSuffix(url, "_scale_90_90");
    }

    private static boolean isAbsoluteUrl(String fileName){
        if(fileName.contains("://")){
            return true;
        }else{
            return false;
        }
    }

}
