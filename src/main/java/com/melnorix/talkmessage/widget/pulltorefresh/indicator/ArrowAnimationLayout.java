/*
 * An arrow indicator frame for pull-to-refresh. It shows an arrow image on a background chosen by
 * mode, animates itself in and out, and turns the arrow half a turn and back. The constructor
 * picks the show and hide animations by mode. onAnimationEnd turns the end of the hide animation
 * into GONE and the end of the show animation into VISIBLE, then clears the animation so isShowing
 * falls back to visibility.
 */
package com.melnorix.talkmessage.widget.pulltorefresh.indicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnorix.talkmessage.widget.pulltorefresh.PullToRefreshBase;

@SuppressLint("ViewConstructor")
public class ArrowAnimationLayout extends FrameLayout implements Animation.AnimationListener {

	private Animation hideAnimation;
	private Animation showAnimation;
	/**
	 * Each is built once and reused for every flip; fill-after keeps the arrow at its end angle
	 * between calls.
	 */
	private final Animation flipDownAnimation, flipBackAnimation;

	private ImageView arrowImage;

	public ArrowAnimationLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context);
		arrowImage = new ImageView(context);
		Drawable arrowD = getResources().getDrawable(2131232862);
		arrowImage.setImageDrawable(arrowD);
		int padding = getResources().getDimensionPixelSize(2131166109);
		arrowImage.setPadding(padding, padding, padding, padding);

		addView(arrowImage);

		int showAnimResId;
		int hideAnimResId;

		switch (mode) {
		case PULL_FROM_END:
			showAnimResId = 2130772022;
			hideAnimResId = 2130772024;

			setBackgroundResource(2131232863);

			// Rotate the arrow so that it points the other way.
			arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
			// The pivot is the drawable's own centre, so it turns in place; a 48x48 drawable, for
			// example, turns about (24, 24).
			Matrix matrix = new Matrix();
			matrix.setRotate(180f, arrowD.getIntrinsicWidth() / 2f, arrowD.getIntrinsicHeight() / 2f);
			arrowImage.setImageMatrix(matrix);

			break;

		default:
			showAnimResId = 2130772023;
			hideAnimResId = 2130772021;
			setBackgroundResource(2131232864);
			break;
		}

		showAnimation = AnimationUtils.loadAnimation(context, showAnimResId);
		// The layout listens to its own show and hide animations so it can set its visibility when
		// they start and end.
		showAnimation.setAnimationListener(this);

		hideAnimation = AnimationUtils.loadAnimation(context, hideAnimResId);
		hideAnimation.setAnimationListener(this);

		final LinearInterpolator interpolator = new LinearInterpolator();
		// Turns about the image's centre (0.5 relative to itself) over 150 ms at a constant rate.
		flipDownAnimation = new RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(interpolator);
		flipDownAnimation.setDuration(150);
		flipDownAnimation.setFillAfter(true);

		flipBackAnimation = new RotateAnimation(-180f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipBackAnimation.setInterpolator(interpolator);
		flipBackAnimation.setDuration(150);
		flipBackAnimation.setFillAfter(true);
	}

	public void startHideAnimation() {
		startAnimation(hideAnimation);
	}

	/**
	 * While an animation is attached, only the show animation counts as showing, so a running hide
	 * reports false even though the view is visible. With no animation the check falls back to
	 * plain visibility.
	 */
	public final boolean isShowing() {
		boolean isShowing;
		Animation animation = this.getAnimation();
		if (null != animation) {
			isShowing = showAnimation == animation;
		} else {
			isShowing = this.getVisibility() == VISIBLE;
		}
		return isShowing;
	}

	/**
	 * Starts at -180 degrees, so an arrow that was not flipped jumps there first.
	 */
	public void resetArrow() {
		arrowImage.startAnimation(flipBackAnimation);
	}

	public void flipArrow() {
		arrowImage.startAnimation(flipDownAnimation);
	}

	public void startShowAnimation() {
		// Always reset the arrow icon
		arrowImage.clearAnimation();
		startAnimation(showAnimation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (hideAnimation == animation) {
			// Clearing the arrow's animation drops its fill-after rotation, so the next show
			// starts with the arrow unflipped.
			arrowImage.clearAnimation();
			this.setVisibility(GONE);
		} else if (showAnimation == animation) {
			this.setVisibility(VISIBLE);
		}
		this.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Runs for both animations, so the hide animation also plays on a visible view.
		this.setVisibility(VISIBLE);
	}
}
