/*
 * Loading indicator for pull-to-refresh that turns its image by rewriting the ImageView's image
 * matrix as the user pulls. While refreshing, it spins the image with an endless RotateAnimation,
 * and resetState removes both the spin and the rotation. The matrix rotates about the drawable
 * centre computed in applyDrawable.
 */
package com.melnorix.talkmessage.widget.pulltorefresh.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.widget.pulltorefresh.PullToRefreshBase;

public class MatrixRotateLoadingLayout extends LoadingLayout {

private final Animation rotateAnimation;
private final Matrix matrix;

private final boolean rotateWithPull;

private float pivotX;
private float pivotY;

public MatrixRotateLoadingLayout(Context context, PullToRefreshBase.Mode mode,
                            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
    super(context, mode, scrollDirection, attrs);
    // Defaults to true, where rotation follows the pull linearly; false holds the image still for
    // the first half of the pull.
    rotateWithPull = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);
    imageView.setScaleType(ImageView.ScaleType.MATRIX);
    matrix = new Matrix();
    imageView.setImageMatrix(matrix);

    // Two full turns every 1200 ms about the view's centre, repeated until resetState clears it.
    rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setInterpolator(LINEAR_INTERPOLATOR);
    rotateAnimation.setDuration(1200);
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    rotateAnimation.setRepeatMode(Animation.RESTART);
}

private void resetMatrix() {
    if (null != matrix) {
        matrix.reset();
        imageView.setImageMatrix(matrix);
    }
}


@Override
protected void applyDrawable(Drawable imageDrawable) {
    if (null != imageDrawable) {
        // The pivot is half the intrinsic size, rounded, in drawable pixels as the MATRIX scale
        // type uses them; a 48x48 drawable gives 24,24. A null drawable keeps the previous pivot.
        pivotX = Math.round((float) imageDrawable.getIntrinsicWidth() / 2f);
        pivotY = Math.round((float) imageDrawable.getIntrinsicHeight() / 2f);
    }
}

/**
 * Rotation comes from onPull, so this flip hook and startFlip do nothing.
 */
@Override
protected void reverseFlip() {

}

@Override
protected void onPull(float pullProgress) {
    // With rotateWithPull, progress 1.0 gives 90 degrees. Otherwise 360p - 180 is clamped to
    // 0..180: progress 0.5 gives 0, 0.75 gives 90, and 1.0 or more gives 180.
    float angle = rotateWithPull ? (pullProgress * 90f) : Math.max(0f, Math.min(180f, 360 * pullProgress - 180));
    matrix.setRotate(angle, pivotX, pivotY);
    imageView.setImageMatrix(matrix);

}

@Override
protected void showRefreshing() {
    imageView.startAnimation(rotateAnimation);
}

@Override
protected void resetState() {
    // Stops the spin and returns the matrix to identity, undoing any pull rotation.
    imageView.clearAnimation();
    resetMatrix();
}

@Override
protected int getDefaultDrawableResId() {
    return R.drawable.default_pull_more_arrow;
}

@Override
protected void startFlip() {
    //do nothing
}

}
