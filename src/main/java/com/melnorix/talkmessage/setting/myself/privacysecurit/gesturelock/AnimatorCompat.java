/*
 * Wraps a ValueAnimator behind a small API for animating float values with callbacks. Every method
 * checks the SDK level: below Honeycomb no animator is created, so each call does nothing and
 * getAnimatedValue returns null. Listeners are adapted so that their callbacks receive this
 * wrapper instead of the underlying Animator.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.os.Build;
import android.view.animation.Interpolator;

class AnimatorCompat {
    /**
     * Gives empty bodies for start, repeat and cancel, which leaves onEnd as the one callback a
     * subclass must implement.
     */
    public abstract static class AnimationListenerAdapter implements AnimationListener {

        @Override
        public void onStart(AnimatorCompat animation) {
        }

        @Override
        public void onRepeat(AnimatorCompat animation) {
        }

        @Override
        public void onCancel(AnimatorCompat animation) {
        }

    }

    public interface AnimationListener {
        public void onStart(AnimatorCompat animation);

        public void onRepeat(AnimatorCompat animation);

        public void onCancel(AnimatorCompat animation);

        public void onEnd(AnimatorCompat animation);
    }

    public interface UpdateListener {
        public void onUpdate(AnimatorCompat animation);
    }

    /**
     * Created only on Honeycomb and later and null otherwise, which is why every access sits
     * behind the same SDK check.
     */
    private ValueAnimator animator;

    public AnimatorCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.animator = new ValueAnimator();
        }
    }

    public void cancel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.animator.cancel();
        }
    }

    public Object getAnimatedValue() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return this.animator.getAnimatedValue();
        }
        return null;
    }

    /**
     * Builds a wrapper and sets its values; for example, ofFloat(0f, 1f) animates from 0 to 1 once
     * started.
     */
    public static AnimatorCompat ofFloat(float... values) {

        AnimatorCompat ac = new AnimatorCompat();
        ac.setFloatValues(values);
        return ac;
    }

    public void setDuration(long duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.animator.setDuration(duration);
        }
    }

    public void setFloatValues(float... values) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.animator.setFloatValues(values);
        }
    }

    public void setInterpolator(Interpolator value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.animator.setInterpolator(value);
        }
    }

    /**
     * A null listener is ignored. Each call adds another listener instead of replacing the
     * previous one, so two calls deliver every event twice.
     */
    public void setListener(final AnimationListener listener) {
        if (listener == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AnimatorListener al = new AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {

                    listener.onCancel(AnimatorCompat.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    listener.onEnd(AnimatorCompat.this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                    listener.onRepeat(AnimatorCompat.this);
                }

                @Override
                public void onAnimationStart(Animator animation) {

                    listener.onStart(AnimatorCompat.this);
                }
            };
            this.animator.addListener(al);
        }
    }

    /**
     * Follows the same add-not-replace rule as setListener. The callback receives this wrapper,
     * from which getAnimatedValue reads the current value.
     */
    public void setUpdateListener(final UpdateListener listener) {
        if (listener == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AnimatorUpdateListener l = new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    listener.onUpdate(AnimatorCompat.this);
                }
            };
            this.animator.addUpdateListener(l);
        }
    }

    public void start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.animator.start();
        }
    }
}
