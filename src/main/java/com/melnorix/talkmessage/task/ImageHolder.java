/*
 * Mutable holder pairing an ImageView with a label and its grid row, column and span.
 */
package com.melnorix.talkmessage.task;

import android.widget.ImageView;

public class ImageHolder {
    public int columnIndex;
    public ImageView imageView;
    public String label;
    public int rowIndex;
    public int spanCount;
}
