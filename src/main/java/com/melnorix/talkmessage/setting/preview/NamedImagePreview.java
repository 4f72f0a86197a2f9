/*
 * Inflates a preview that shows an image with a caption. The constructor stores the optional
 * title, or an empty string when it is absent. createView resolves the url through UrlUtils and
 * loads it with a fallback drawable.
 */
package com.melnorix.talkmessage.setting.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.g.elogin.R;
import com.google.common.base.Optional;
import app.util2.UrlUtils;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;

public class NamedImagePreview extends PreviewBase {
    private String url;
    private String name;

    public NamedImagePreview(Context context, String url, Optional<String> title) {
        this.context = context;
        this.url = url;
        // An absent Optional gives name an empty string, so setText is never handed null.
        if (title.isPresent()) {
            this.name = title.get();
        } else
            name = "";
    }

    public View createView() {
        View view = LayoutInflater.from(context).inflate(2131493340, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView tvName = (TextView) view.findViewById(2131297122);
        tvName.setText(name);
        ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(url), image, UiUtils.getCachedDrawable(2131232472));
        return view;
    }
}
