/*
 * Inflates a preview that loads an image url into a RoundedImageView marked as a GIF, passing a
 * cached drawable as the placeholder.
 */
package com.melnorix.talkmessage.setting.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.util.ImageSize;

import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.RoundedImageView;

public class GifPreview extends PreviewBase {
    private String url;

    public GifPreview(Context context, String url, ImageSize imageSize) {
        this.context = context;
        this.url = url;
    }

    public View createView() {
        View view = LayoutInflater.from(context).inflate(2131493339, null);
        RoundedImageView imageView = (RoundedImageView) view.findViewById(2131297252);
        // The GIF flag is set before the load is started, so the view is already in GIF mode when
        // the loader delivers the image.
        imageView.setIsGif(true);
        ImageLoader.create(context).loadWithPlaceholder(url, imageView, UiUtils.getCachedDrawable(2131232472));
        return view;
    }
}
