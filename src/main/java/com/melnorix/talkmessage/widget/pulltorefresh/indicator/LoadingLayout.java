package com.melnorix.talkmessage.widget.pulltorefresh.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melnorix.talkmessage.widget.pulltorefresh.PullToRefreshBase;

/**
 * The pull indicator at one end of a list: an image that follows the pull and a progress
 * container shown while refreshing. Subclasses animate the image for each state.
 */
public abstract class LoadingLayout extends FrameLayout {

    static final Interpolator interpolator = new LinearInterpolator();
    static final Interpolator LINEAR_INTERPOLATOR = interpolator;

    protected final ImageView imageView;
    protected final View progressContainer;
    protected final PullToRefreshBase.Mode mode;
    protected final PullToRefreshBase.Orientation orientation;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.orientation = orientation;
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressContainer = new ProgressBar(context);
        progressContainer.setVisibility(View.GONE);
        addView(progressContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Drawable drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        imageView.setImageDrawable(drawable);
        applyDrawable(drawable);
    }

    /** The image to show when the attributes name none. */
    protected abstract int getDefaultDrawableResId();

    /** A new image was set. */
    protected abstract void applyDrawable(Drawable drawable);

    /** The list is pulled; 1 is the distance that starts a refresh. */
    protected abstract void onPull(float scaleOfLayout);

    /** Pulled back under the distance that starts a refresh. */
    protected abstract void reverseFlip();

    /** Pulled past the distance that starts a refresh. */
    protected abstract void startFlip();

    /** Refreshing. */
    protected abstract void showRefreshing();

    /** Back at rest. */
    protected abstract void resetState();
}
