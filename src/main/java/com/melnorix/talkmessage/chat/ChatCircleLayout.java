package com.melnorix.talkmessage.chat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that draws its children inside a circle; CircleAnimatorBuilder animates the circle's
 * radius around a point of one child, the circular reveal of systems before API 21. Until an
 * animation runs the children are drawn whole.
 */
public class ChatCircleLayout extends FrameLayout {
    private final Path clip = new Path();
    private float centerX;
    private float centerY;
    private float radius = -1;

    public ChatCircleLayout(Context context) {
        super(context);
    }

    public ChatCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setCircle(float x, float y, float r) {
        centerX = x;
        centerY = y;
        radius = r;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius < 0) {
            super.dispatchDraw(canvas);
            return;
        }
        clip.reset();
        clip.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * The target must be a child of a ChatCircleLayout; the centre is in the target's coordinates.
     */
    public static final class CircleAnimatorBuilder {
        private final View target;
        private int centerX;
        private int centerY;
        private float startRadius;
        private float endRadius;

        private CircleAnimatorBuilder(View target) {
            this.target = target;
        }

        public static CircleAnimatorBuilder of(View target) {
            return new CircleAnimatorBuilder(target);
        }

        public void setCenterX(int centerX) {
            this.centerX = centerX;
        }

        public void setCenterY(int centerY) {
            this.centerY = centerY;
        }

        public void setStartRadius(float startRadius) {
            this.startRadius = startRadius;
        }

        public void setEndRadius(float endRadius) {
            this.endRadius = endRadius;
        }

        public Animator build() {
            final ChatCircleLayout layout = (ChatCircleLayout) target.getParent();
            ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
            animator.addUpdateListener(a -> layout.setCircle(target.getLeft() + centerX,
                    target.getTop() + centerY, (float) a.getAnimatedValue()));
            return animator;
        }
    }
}
