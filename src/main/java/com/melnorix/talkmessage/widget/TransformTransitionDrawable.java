/*
 * A TransitionDrawable that passes every drawable set by layer id through an optional transformer
 * before storing it.
 */
package com.melnorix.talkmessage.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class TransformTransitionDrawable extends TransitionDrawable {
    public static interface DrawableTransformer {
        public abstract Drawable transform(Drawable source);
    }
    /**
     * While this is null, drawables are stored unchanged.
     */
    protected DrawableTransformer listener = null;

    public TransformTransitionDrawable(Drawable[] layers) {
        super(layers);
    }

    public void setListener(DrawableTransformer listener) {
        this.listener = listener;
    }

    @Override
    public boolean setDrawableByLayerId(int id, Drawable drawable) {
        if(this.listener != null) {
            // Whatever the transformer returns is stored for the layer, so it may wrap or replace
            // the source drawable.
            drawable = this.listener.transform(drawable);
        }
        return super.setDrawableByLayerId(id, drawable);
    }
}
