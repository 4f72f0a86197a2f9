/*
 * Carries an image Uri and text with a result code, which launch copies into intent extras for
 * type 1.
 */
package com.melnorix.talkmessage.api;

import android.net.Uri;

public class ImageTextPayload extends BaseResult {
    private Uri image;
    private String text;

    public ImageTextPayload(int code, Uri image, String text) {
        this.image = image;
        this.text = text;
        this.code = code;
    }

    public Uri getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
