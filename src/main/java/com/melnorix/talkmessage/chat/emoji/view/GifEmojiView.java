/*
 * Shows a tip popup whose content is a GifMovieView. bindContent asks loadGifStream for the gif
 * data and plays it only when a stream comes back. The base loadGifStream throws, so a usable
 * subclass overrides it, as CachedGifEmojiView does.
 */
package com.melnorix.talkmessage.chat.emoji.view;

import android.content.Context;
import android.view.View;

import com.melnorix.talkmessage.widget.GifMovieView;

import java.io.InputStream;

/**
 * Display gif emoji
 */
public class GifEmojiView extends EmojiTipPopup {

    public GifEmojiView(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        return new GifMovieView(context);
    }

    @Override
    protected void bindContent(View view, String iconSource) {
        GifMovieView gifView = (GifMovieView) view;
        // A null stream means nothing is ready yet. CachedGifEmojiView returns null while a
        // download runs and loads the view later from its listener.
        InputStream stream = loadGifStream(gifView, iconSource);
        if (stream != null) {
            gifView.loadStream(stream, null);
        }
    }

    protected InputStream loadGifStream(GifMovieView gifView, String iconSource) {
        throw null;
    }

}
