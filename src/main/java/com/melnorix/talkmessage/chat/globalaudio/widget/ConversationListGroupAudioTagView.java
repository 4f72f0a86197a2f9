/*
 * Tag view that scales itself in from nothing and then loops two alternating alpha pulses on its
 * two icons; on stop it shrinks and fades itself out. startPulse builds the looping fadeSet and a
 * 500 ms scale-in. The scale-in's end listener starts fadeSet, or hides the view if stopAndHide
 * cleared fadeSet in the meantime. stopAndHide tears the pulse down and runs a 450 ms
 * scale-and-fade-out, whose end listener hides the view and restores alpha and scale to 1.
 */
package com.melnorix.talkmessage.chat.globalaudio.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;

public class ConversationListGroupAudioTagView extends RelativeLayout {

    private final ImageView iconOne;
    private final ImageView iconTwo;

    /**
     * Non-null from startPulse until cancelPulseAnimator. pulseEndListener reads it to choose
     * between starting the pulse and hiding the view.
     */
    private AnimatorSet fadeSet;
    Animator.AnimatorListener pulseEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // The whole view becomes visible as it starts growing from scale 0.
            setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (fadeSet != null) {
                fadeSet.start();
            } else {
                setVisibility(GONE);
            }
        }
    };

    Animator.AnimatorListener hideEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            setVisibility(GONE);
            // Alpha and scale are put back to 1 because startPulse's scale-in changes only scale,
            // so a view left at alpha 0 would stay invisible on its next start.
            setAlpha(1);
            setScaleX(1);
            setScaleY(1);
        }
    };

    /**
     * Each icon appears only when its own alpha animator starts, the second one after its 1000 ms
     * delay.
     */
    Animator.AnimatorListener firstIconStartListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (iconOne != null) {
                iconOne.setVisibility(VISIBLE);
            }
        }
    };

    Animator.AnimatorListener secondIconStartListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (iconTwo != null) {
                iconTwo.setVisibility(VISIBLE);
            }
        }
    };

    public ConversationListGroupAudioTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationListGroupAudioTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(context).inflate(R.layout.like_a_boss_v2_layout, this);
        iconOne = (ImageView) rootView.findViewById(R.id.wave_one);
        iconTwo = (ImageView) rootView.findViewById(R.id.wave_two);
        UiUtils.setVisibleOrGone(false, ConversationListGroupAudioTagView.this);
    }

    private AnimatorSet createScaleAnimator(View view) {
        AnimatorSet scaleSet = new AnimatorSet();
        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0, 1f);
        scaleInX.setDuration(500);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0, 1f);
        scaleInY.setDuration(500);
        scaleSet.playTogether(scaleInX, scaleInY);
        return scaleSet;
    }

    public void startPulse() {
        if (iconOne == null || iconTwo == null) {
            return;
        }
        // A pulse that is already looping is left alone. During the 500 ms scale-in, fadeSet has
        // not started yet, so a call at that point rebuilds the pulse and starts another scale-in.
        if (fadeSet != null && fadeSet.isRunning()) {
            return;
        }
        cancelPulseAnimator();
        // Clearing the old pulse leaves both icons at alpha 1, so they are hidden again here until
        // their animators start.
        iconOne.setVisibility(INVISIBLE);
        iconTwo.setVisibility(INVISIBLE);
        fadeSet = new AnimatorSet();
        // Each icon's alpha goes 0, 1, 0 over 1500 ms and repeats, with the second icon 1000 ms
        // behind the first.
        ObjectAnimator firstWaveAnimator = ObjectAnimator.ofFloat(iconOne, "alpha", 0, 1, 0);
        firstWaveAnimator.setDuration(1500);
        firstWaveAnimator.addListener(firstIconStartListener);
        firstWaveAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator secondWaveAnimator = ObjectAnimator.ofFloat(iconTwo, "alpha", 0, 1, 0);
        secondWaveAnimator.setDuration(1500);
        secondWaveAnimator.setStartDelay(1000);
        secondWaveAnimator.addListener(secondIconStartListener);
        secondWaveAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        fadeSet.playTogether(firstWaveAnimator, secondWaveAnimator);
        AnimatorSet listenSet = createScaleAnimator(ConversationListGroupAudioTagView.this);
        listenSet.addListener(pulseEndListener);
        listenSet.start();
    }

    private void hideWithScale() {
        // A view that is already gone is not animated again, so repeated stopAndHide calls do
        // nothing visible.
        if (getVisibility() == GONE) {
            return;
        }
        AnimatorSet scaleOutSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1, 0);
        scaleX.setDuration(450);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1, 0);
        scaleY.setDuration(450);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        fadeOut.setDuration(450);
        scaleOutSet.playTogether(scaleX, scaleY, fadeOut);
        scaleOutSet.addListener(hideEndListener);
        scaleOutSet.start();
    }

    /**
     * The pulse is released whether it is running or still waiting on the scale-in. Afterwards
     * both icons are left shown at full alpha.
     */
    private void cancelPulseAnimator() {
        if (fadeSet != null) {
            fadeSet.removeAllListeners();
            fadeSet.end();
            fadeSet.cancel();
            fadeSet = null;
            UiUtils.setVisibleOrGone(true, iconTwo, iconOne);
            iconTwo.setAlpha(1f);
            iconOne.setAlpha(1f);
        }
    }

    public void stopAndHide() {
        // The order matters: the pulse is cleared first, so a scale-in that is still running sees
        // no fadeSet at its end and hides the view instead of starting the pulse.
        cancelPulseAnimator();
        hideWithScale();
    }
}
