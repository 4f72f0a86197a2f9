/*
 * Small view animations: a slide-in from the left, a fade-in, and a circular reveal with a
 * fallback for devices older than Lollipop.
 */
package com.melnorix.talkmessage.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.melnorix.talkmessage.chat.ChatCircleLayout;

public class ViewAnimUtils {

    /**
     *  视图从左侧滑入
     */
    public static void slideInView(View view){
        // Detached views are left as they are. Attached views start 150 px to the left and slide
        // back to their place over 300 ms.
        if (ViewCompat.isAttachedToWindow(view)) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -150, 0);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Fades the view in from transparent over 200 ms.
     */
    public static void playShowAnimation(View view) {
        // The alpha is reset to 0 first, so the fade always starts from invisible, even if the
        // view is already showing.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200).start();
    }

    /**
     * On API 21 and above this uses the platform reveal, with x and y relative to target. Below
     * that it builds a ChatCircleLayout animator with the same center and radii. The caller starts
     * the returned Animator.
     */
    public static Animator createCircularReveal(View target, int x, int y, float startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ViewAnimationUtils.createCircularReveal(target, x, y, startRadius, endRadius);
        } else {
            ChatCircleLayout.CircleAnimatorBuilder builder = ChatCircleLayout.CircleAnimatorBuilder.of(target);
            builder.setCenterX(x);
            builder.setCenterY(y);
            builder.setStartRadius(startRadius);
            builder.setEndRadius(endRadius);
            return builder.build();
        }
    }
}
