/*
 * Extends LoadingLayout by turning the inherited imageView with a fixed matrix so the drawable
 * faces the pull direction. It also flips the image half a turn through a pair of 150 ms rotate
 * animations. It reads the base fields mode, orientation, imageView and progressContainer, and
 * overrides the LoadingLayout hooks. resetState and showRefreshing swap between the arrow and the
 * progress container, and both clear any flip first.
 */
package com.melnorix.talkmessage.widget.pulltorefresh.indicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.melnorix.talkmessage.widget.pulltorefresh.PullToRefreshBase;

/**
 * Loading layout that rotates its {@link Drawable} to match the pull direction
 * and flips it with a rotate animation.
 */
@SuppressLint("ViewConstructor")
public class RotateLoadingLayout extends LoadingLayout {

    private final Animation flipAnimation;
    private final Animation reverseAnimation;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // PULL_FROM_START flips to -180 and every other mode to 180; the reverse animation runs
        // from that angle back to 0.
        int rotateAngle = mode == PullToRefreshBase.Mode.PULL_FROM_START ? -180 : 180;

        flipAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(LoadingLayout.interpolator);
        flipAnimation.setDuration(150);
        flipAnimation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(LoadingLayout.interpolator);
        reverseAnimation.setDuration(150);
        reverseAnimation.setFillAfter(true);
    }

    /**
     * Fixed angles: vertical start 0, vertical end 180, horizontal end 90 and horizontal start
     * 270. Any other mode keeps 0.
     */
    private float getDrawableRotationAngle() {
        float angle = 0f;

        switch (mode) {
        case PULL_FROM_END:
            angle = (orientation == PullToRefreshBase.Orientation.HORIZONTAL) ? 90f : 180f;
            break;

        case PULL_FROM_START:
            if (orientation == PullToRefreshBase.Orientation.HORIZONTAL) {
                angle = 270f;
            }
            break;
        default:
            break;
        }

        return angle;
    }

    @Override
    protected void applyDrawable(Drawable drawable) {
        if (null != drawable) {
            int dHeight = drawable.getIntrinsicHeight();
            int dWidth = drawable.getIntrinsicWidth();

            final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // The image view becomes a square sized by the larger side, so a 90 or 270 degree turn
            // still fits; a 40x24 drawable, for example, gets a 40x40 view.
            lp.width = lp.height = Math.max(dHeight, dWidth);
            imageView.requestLayout();

            imageView.setScaleType(ImageView.ScaleType.MATRIX);

            Matrix matrix = new Matrix();
            // Centres the drawable in the square first, then turns it about the square's centre.
            // For 40x24 the translation is (0, 8) and the pivot is (20, 20).
            matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
            matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);
            imageView.setImageMatrix(matrix);
        }
    }

    @Override
    protected void onPull(float scaleOfLayout) {
    }

    @Override
    protected int getDefaultDrawableResId() {
        return 2131232860;
    }

    @Override
    protected void reverseFlip() {
        // Reverses only while the flip animation is attached, so a call without an earlier
        // startFlip does nothing.
        if (flipAnimation == imageView.getAnimation()) {
            imageView.startAnimation(reverseAnimation);
        }
    }

    @Override
    protected void resetState() {
        // Always reset the Drawable rotation

        imageView.clearAnimation();
        // Resetting shows the arrow and hides the progress container. showRefreshing does the
        // opposite.
        imageView.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    protected void startFlip() {
        // Fill-after holds the flipped angle until reverseFlip, resetState or showRefreshing
        // replaces or clears it.
        imageView.startAnimation(flipAnimation);
    }

    @Override
    protected void showRefreshing() {
        // Clearing drops the fill-after angle before the image is hidden; INVISIBLE rather than
        // GONE keeps its space in the layout.
        imageView.clearAnimation();
        progressContainer.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.INVISIBLE);
    }

}
