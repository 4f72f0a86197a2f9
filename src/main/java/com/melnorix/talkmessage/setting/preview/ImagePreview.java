/*
 * Inflates a preview that makes its ImageView visible and loads the given url into it, with a
 * cached drawable as the placeholder.
 */
package com.melnorix.talkmessage.setting.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;

public class ImagePreview extends PreviewBase {
    private String url;

    public ImagePreview(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public View createView() {
        View view = LayoutInflater.from(context).inflate(2131493342, null);
        ImageView image = (ImageView) view.findViewById(2131297027);
        UiUtils.setVisible(image);
        // Unlike NamedImagePreview and VideoPreview, this class hands the url to the loader
        // without passing it through UrlUtils.resolveUrl.
        ImageLoader.create(context).loadWithPlaceholder(url, image, UiUtils.getCachedDrawable(2131232472));
        return view;
    }
}
