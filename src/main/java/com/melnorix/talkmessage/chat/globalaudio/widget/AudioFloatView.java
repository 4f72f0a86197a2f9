/*
 * Floating indicator that shows one voice state at a time (count-down, loading, listening, mute,
 * talking or closed) by toggling child view visibility, swapping the background drawable and
 * running animators. Each public show method delegates to a private state method. That method
 * calls resetAnimations to stop the running tracked animators, then records the new AudioState
 * that getCurrentAudioStatus returns; the listening and loading methods do a null check before
 * this. Scale-in sets are not kept in fields, and their end listeners start the looping wave or
 * spinner only if that field is still non-null. An uncancelled count-down that reaches its end
 * switches the view to loading and posts ToggleState(true) on the event bus.
 */
package com.melnorix.talkmessage.chat.globalaudio.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.floatmenu.event.ToggleState;
import com.melnorix.talkmessage.chat.floatmenu.model.AudioState;
import com.melnorix.talkmessage.event.EventBusProvider;

/**
 * 显示当前语音状态的悬浮视图
 */
public class AudioFloatView extends FrameLayout {

    /**
     * Kept from the constructor only so initViews can inflate the layout.
     */
    private Context context;

    /**
     * UNKNOWN after construction and after every resetAnimations, until a show method sets its own
     * value.
     */
    private AudioState audioStatus = AudioState.UNKNOWN;

    private FrameLayout backgroundFrame;
    private FrameLayout circleFrame;
    private ImageView talkRing1;
    private ImageView talkRing2;
    private ImageView talkRing3;
    private RelativeLayout muteLayout;
    private ImageView muteIcon;
    private RelativeLayout listenLayout;
    private FrameLayout loadingFrame;
    private ImageView waveOne;
    private ImageView waveTwo;
    private ImageView closedIcon;
    private ImageView loadingIcon;
    private CountDownView countDownView;

    /**
     * True while a count-down may still trigger its end action; the count-down's cancel callback
     * clears it.
     */
    private boolean endActionEnabled = true;

    /**
     * These four animators are the ones resetAnimations stops. A reset nulls the wave and loading
     * fields, and the scale-in listeners check those fields before starting them.
     */
    private AnimatorSet countDownAnimator;
    private ObjectAnimator loadingAnimator;
    private AnimatorSet waveSet;
    private AnimatorSet circleAnimator;

    public AudioFloatView(Context context) {
        this(context, null);
    }

    public AudioFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout into this view and caches its children. The show methods dereference
     * these fields, and showListening and showLoading return early if their wave or spinner views
     * were not found.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.unavailable_layout, this);
        backgroundFrame = (FrameLayout) rootView.findViewById(R.id.fl_bg);
        listenLayout = (RelativeLayout) rootView.findViewById(R.id.rl);
        loadingFrame = (FrameLayout) rootView.findViewById(R.id.loading);
        waveOne = (ImageView) rootView.findViewById(R.id.wave_one);
        waveTwo = (ImageView) rootView.findViewById(R.id.wave_two);
        closedIcon = (ImageView) rootView.findViewById(R.id.closed_icon);
        loadingIcon = (ImageView) rootView.findViewById(R.id.loading_icon);
        muteLayout = (RelativeLayout) rootView.findViewById(R.id.mute_rl);
        muteIcon = (ImageView) rootView.findViewById(R.id.mute_icon);
        countDownView = (CountDownView) rootView.findViewById(R.id.count_down_view);

        circleFrame = (FrameLayout) rootView.findViewById(R.id.fl_count_down);
        talkRing1 = (ImageView) rootView.findViewById(R.id.talking_ring1);
        talkRing2 = (ImageView) rootView.findViewById(R.id.talking_ring2);
        talkRing3 = (ImageView) rootView.findViewById(R.id.talking_ring3);
    }

    public void showCountDown() {
        showCountDownState();
    }

    public void showListening() {
        showListeningState();
    }

    public void showLoading() {
        showLoadingState();
    }

    public void showMute() {
        showMuteState();
    }

    public void pauseCountDown() {
        pauseCountDownAnimator();
    }

    public void showTalking() {
        showTalkingState();
    }

    public void showClosed() {
        showClosedState();
    }

    private void pauseCountDownAnimator() {
        if (countDownAnimator != null) {
            // On API 19 and later pause() keeps the count-down at its current number. Older
            // platforms lack pause, so the set is cancelled instead, which clears endActionEnabled
            // so the end callback that follows does not switch to loading.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                countDownAnimator.pause();
            } else {
                countDownAnimator.cancel();
            }
        }
    }

    /**
     * 重置所有动画
     */
    public void resetAnimations() {
        cancelCountDownAnimator();
        cancelWaveAnimator();
        cancelLoadingAnimator();
        cancelTalkingAnimator();
        // Each show method overwrites this with its own state right after the reset.
        audioStatus = AudioState.UNKNOWN;
    }

    public AudioState getCurrentAudioStatus() {
        return audioStatus;
    }

    private void cancelCountDownAnimator() {
        if (countDownAnimator != null && countDownAnimator.isRunning()) {
            // Listeners are removed first so that end() and cancel() do not reach the end
            // callback, which would otherwise switch to loading and post ToggleState.
            countDownAnimator.removeAllListeners();
            countDownAnimator.end();
            countDownAnimator.cancel();
            countDownAnimator = null;
        }
    }

    private void cancelWaveAnimator() {
        if (waveSet != null && waveSet.isRunning()) {
            waveSet.removeAllListeners();
            waveSet.end();
            waveSet.cancel();
            waveSet = null;
        }
        // Nulled even when the set was not running, so a listening scale-in that finishes later
        // finds no wave set to start.
        waveSet = null;
    }

    private void cancelLoadingAnimator() {
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.removeAllListeners();
            loadingAnimator.end();
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        // Also cleared unconditionally, so the loading scale-in's end listener will not start a
        // spinner left over from an earlier state.
        loadingAnimator = null;
    }

    private void cancelTalkingAnimator() {
        if (circleAnimator != null && circleAnimator.isRunning()) {
            circleAnimator.removeAllListeners();
            circleAnimator.end();
            circleAnimator.cancel();
            circleAnimator = null;
        }
    }

    private void showTalkingState() {
        resetAnimations();
        audioStatus = AudioState.TALKING;
        muteLayout.setVisibility(VISIBLE);
        backgroundFrame.setBackgroundResource(R.drawable.shape_audio_mute_back_drawable);
        countDownView.setVisibility(GONE);
        loadingIcon.setVisibility(GONE);
        listenLayout.setVisibility(GONE);
        closedIcon.setVisibility(GONE);
        // The circle and rings stay invisible until the circle animator's start callback shows
        // them, as the scale begins from 0.
        circleFrame.setVisibility(INVISIBLE);
        talkRing3.setVisibility(INVISIBLE);
        talkRing2.setVisibility(INVISIBLE);
        talkRing1.setVisibility(INVISIBLE);
        muteIcon.setBackgroundResource(R.drawable.shape_audio_talking_drawable);
        circleAnimator = getCircleAnimatorSet();
        circleAnimator.start();
    }


    private void showMuteState() {
        resetAnimations();
        audioStatus = AudioState.MUTE;
        backgroundFrame.setBackgroundResource(R.drawable.shape_audio_mute_back_drawable);
        // 将图片更换成静音样式
        muteIcon.setBackgroundResource(R.drawable.audio_mute_drawable);
        // The other layers are hidden from the scale-in's start callback, so the swap happens
        // together with the mute layout's growth from zero.
        AnimatorSet muteSet = createScaleInAnimator(muteLayout);
        muteSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                loadingIcon.setVisibility(GONE);
                loadingFrame.setVisibility(GONE);
                countDownView.setVisibility(GONE);
                listenLayout.setVisibility(GONE);
                closedIcon.setVisibility(GONE);
                muteLayout.setVisibility(VISIBLE);
                circleFrame.setVisibility(GONE);
            }
        });
        muteSet.start();
    }

    private void showListeningState() {
        // If a wave view is missing, the method returns before the reset, so the earlier state and
        // its animators stay as they were.
        if (waveTwo == null || waveOne == null) {
            return;
        }
        resetAnimations();
        audioStatus = AudioState.LISTENING;
        backgroundFrame.setBackgroundResource(R.drawable.audio_float_back_drawable);
        loadingIcon.setVisibility(GONE);
        muteLayout.setVisibility(GONE);
        closedIcon.setVisibility(GONE);
        countDownView.setVisibility(GONE);
        circleFrame.setVisibility(GONE);
        listenLayout.setVisibility(VISIBLE);
        loadingFrame.setVisibility(VISIBLE);
        // Each wave stays invisible until its own animator starts and its listener shows it.
        waveOne.setVisibility(INVISIBLE);
        waveTwo.setVisibility(INVISIBLE);
        waveSet = new AnimatorSet();
        // Alpha goes from 0 to 1 and back to 0 over 1500 ms and repeats. The second wave starts
        // 1000 ms later, so at that moment the first wave is about two-thirds through its fade
        // while the second begins to appear.
        ObjectAnimator firstWaveAnimator = ObjectAnimator.ofFloat(waveOne, "alpha", 0, 1, 0);
        firstWaveAnimator.setDuration(1500);
        firstWaveAnimator.addListener(waveOneStartListener);
        firstWaveAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator secondWaveAnimator = ObjectAnimator.ofFloat(waveTwo, "alpha", 0, 1, 0);
        secondWaveAnimator.setDuration(1500);
        secondWaveAnimator.setStartDelay(1000);
        secondWaveAnimator.addListener(waveTwoStartListener);
        secondWaveAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveSet.playTogether(firstWaveAnimator, secondWaveAnimator);
        AnimatorSet listenSet = createScaleInAnimator(listenLayout);
        listenSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This is null if a reset happened during the 500 ms scale-in, and in that case
                // the waves are not started.
                if (waveSet != null) {
                    waveSet.start();
                }
            }
        });
        listenSet.start();
    }

    private void showLoadingState() {
        if (loadingIcon == null) {
            return;
        }
        resetAnimations();
        audioStatus = AudioState.LOADING;
        loadingIcon.setVisibility(VISIBLE);
        listenLayout.setVisibility(VISIBLE);
        loadingFrame.setVisibility(VISIBLE);
        // In loading, both waves are shown at full alpha without their animation.
        waveOne.setVisibility(VISIBLE);
        waveTwo.setVisibility(VISIBLE);
        waveOne.setAlpha(1f);
        waveTwo.setAlpha(1f);
        closedIcon.setVisibility(INVISIBLE);
        countDownView.setVisibility(GONE);
        muteLayout.setVisibility(GONE);
        circleFrame.setVisibility(GONE);
        backgroundFrame.setBackgroundResource(R.drawable.audio_float_back_drawable);
        // Turns the spinner once every 1500 ms at constant speed and repeats without end. It is
        // started only after the scale-in completes.
        loadingAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 359);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setDuration(1500);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        AnimatorSet loadSet = createScaleInAnimator(listenLayout);
        loadSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (loadingAnimator != null) {
                    loadingAnimator.start();
                }
            }
        });
        loadSet.start();
    }

    private void showCountDownState() {
        resetAnimations();
        audioStatus = AudioState.COUNT_DOWN;
        countDownView.setVisibility(VISIBLE);
        backgroundFrame.setBackgroundResource(R.drawable.audio_float_back_drawable);
        muteLayout.setVisibility(GONE);
        closedIcon.setVisibility(GONE);
        loadingIcon.setVisibility(VISIBLE);
        listenLayout.setVisibility(GONE);
        circleFrame.setVisibility(GONE);
        if (countDownAnimator != null) {
            countDownAnimator = null;
        }
        countDownAnimator = new AnimatorSet();
        // Set again before this count-down starts, so that a cancel of the previous count-down
        // cannot stop this one from finishing.
        endActionEnabled = true;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 359);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setDuration(1500);
        objectAnimator.setInterpolator(new LinearInterpolator());
        // This spinner is started directly and kept in loadingAnimator, so the next reset stops
        // it.
        loadingAnimator = objectAnimator;
        objectAnimator.start();
        // ObjectAnimator drives CountDownView.setShowNumber through the showNumber property. Over
        // a linear 5000 ms run the value drops by about one per second: at 2500 ms, 5 - 2.5 = 2.5
        // truncates to 2, and it reaches 0 at the end.
        ObjectAnimator countDownAnimation = ObjectAnimator.ofInt(countDownView, "showNumber", 5, 0);
        countDownAnimation.setDuration(5000);
        countDownAnimation.setInterpolator(new LinearInterpolator());
        countDownAnimator.play(countDownAnimation);
        // Android calls onAnimationEnd after onAnimationCancel as well, so the flag set on cancel
        // is what separates a cancelled count-down from a finished one.
        countDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                endActionEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a natural finish reaches this point with the flag still true. The view then
                // switches to loading and posts ToggleState(true).
                if (endActionEnabled) {
                    showLoadingState();
                    EventBusProvider.getEventBus().post(new ToggleState(true));
                }
            }
        });
        countDownAnimator.start();
    }

    private void showClosedState() {
        resetAnimations();
        audioStatus = AudioState.CLOSE_AUDIO;
        loadingIcon.setVisibility(GONE);
        loadingFrame.setVisibility(GONE);
        countDownView.setVisibility(GONE);
        listenLayout.setVisibility(GONE);
        muteLayout.setVisibility(GONE);
        closedIcon.setVisibility(VISIBLE);
        backgroundFrame.setBackgroundResource(R.drawable.audio_float_back_drawable);
        // The closed icon scales in from 0. No looping animation follows, so nothing is tracked
        // for this state.
        AnimatorSet closedSet = createScaleInAnimator(closedIcon);
        closedSet.start();
    }


    /**
     * Builds a 500 ms scale on both axes, from 0 up to 1.2 and back to 1, with the 1.2 keyframe
     * halfway through; it does not start it. Callers attach their own listeners and start it.
     */
    private AnimatorSet createScaleInAnimator(View view) {
        AnimatorSet scaleSet = new AnimatorSet();
        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0, 1.2f, 1f);
        scaleInX.setDuration(500);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0, 1.2f, 1f);
        scaleInY.setDuration(500);
        scaleSet.playTogether(scaleInX, scaleInY);
        return scaleSet;
    }

    /**
     * Shows the wave only when its animator starts, so it is not visible during the scale-in. The
     * second wave's listener fires after its 1000 ms start delay.
     */
    Animator.AnimatorListener waveOneStartListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (waveOne != null) {
                waveOne.setVisibility(VISIBLE);
            }
        }
    };

    Animator.AnimatorListener waveTwoStartListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (waveTwo != null) {
                waveTwo.setVisibility(VISIBLE);
            }
        }
    };

    /**
     * Builds the talking pulse without starting it: circleFrame scales from 0 to 1 over 1400 ms
     * and back in reverse, forever, at the linear speed set on the whole set.
     */
    private AnimatorSet getCircleAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(circleFrame, View.SCALE_X, 0, 1f);
        scaleAnim.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnim.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnim.setDuration(1400);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(circleFrame, View.SCALE_Y, 0, 1f);
        scaleYAnim.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnim.setRepeatMode(ObjectAnimator.REVERSE);
        scaleYAnim.setDuration(1400);
        animatorSet.playTogether(scaleAnim, scaleYAnim);
        animatorSet.setInterpolator(new LinearInterpolator());
        // Makes the circle and all three rings visible only when the pulse begins.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                circleFrame.setVisibility(VISIBLE);
                talkRing3.setVisibility(VISIBLE);
                talkRing2.setVisibility(VISIBLE);
                talkRing1.setVisibility(VISIBLE);
            }
        });
        return animatorSet;
    }
}
