/*
 * Holds no state: both constructors and both setters accept their source, target and drawable
 * arguments and keep none of them.
 */
package com.melnorix.talkmessage.widget.image;

import android.graphics.drawable.BitmapDrawable;

public class ImageInfo {

    public ImageInfo(String src, String target, BitmapDrawable drawable) {
    }

    public ImageInfo() {
        this("", "", null);
    }

    public void setSource(final String s) {
    }

    public void setTarget(final String t) {
    }
}
