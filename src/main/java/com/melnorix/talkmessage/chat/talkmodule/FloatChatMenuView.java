/*
 * Floating status panel, inflated from float_chat_menu_layout, that switches between a muted look
 * and a talking look and can shrink itself away. showMuteState bounces the mute panel in and hides
 * the other panels when the bounce starts. showTalkingState hides them at once, sets the mic icon
 * and starts an endlessly repeating ring pulse. animateDismiss shrinks and fades the whole view,
 * then hides it and restores full scale and alpha. Each show method first cancels the other
 * animators so only one drives the shared child views, and DisappearingListener reports when a
 * dismiss starts and finishes.
 */
package com.melnorix.talkmessage.chat.talkmodule;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.globalaudio.widget.CountDownView;

public class FloatChatMenuView extends FrameLayout {
    private final Context mContext;

    /***布局开始***/
    private FrameLayout mBackgroundLayout;
    private RelativeLayout mListeningLayout;
    private RelativeLayout mMutePanel;
    private CountDownView mCountDownView;
    private FrameLayout mCountDownContainer;

    private ImageView mStateIcon;
    private ImageView mIconLeft;
    private ImageView mIconI;
    private ImageView mIconRight;

    private ImageView mMicIcon;

    private FrameLayout mCircleRing;
    private ImageView mPulseIconA;
    private ImageView mPulseIconB;
    private ImageView mPulseIconC;
    /***布局结束***/

    private FloatChatMenuView.MenuMode mCurrentMode = MenuMode.COUNT_DOWN;
    /**
     * Each animator field holds the last started instance so the matching cancel method can stop
     * it while it runs.
     */
    private AnimatorSet mDismissAnimator;
    private AnimatorSet mPulseAnimator;
    private ObjectAnimator mScaleAnimator;
    private AnimatorSet mMuteAnimator;

    public FloatChatMenuView(Context context) {
        this(context, null);
    }

    public FloatChatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    /**
     * Scales the ring from 0 to 1 and back, 1400 ms each way, forever. The pulse icons become
     * visible only when the set actually starts, after showTalkingState has hidden them.
     */
    private AnimatorSet getCircleAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mCircleRing, View.SCALE_X, 0f, 1f);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleXAnimator.setDuration(1400);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mCircleRing, View.SCALE_Y, 0f, 1f);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setDuration(1400);

        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mCircleRing.setVisibility(VISIBLE);
                mPulseIconC.setVisibility(VISIBLE);
                mPulseIconB.setVisibility(VISIBLE);
                mPulseIconA.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return animatorSet;


    }


    public enum MenuMode {
        MUTE, COUNT_DOWN, LOADING, LISTENING, TALKING, CLOSE_AUDIO;
    }


    /**
     * Pop-in effect: the view grows from 0 past full size to 1.2 and settles at 1 over 500 ms on
     * both axes.
     */
    private AnimatorSet createBounceAnimator(View view) {
        AnimatorSet bounceAnimatorSet = new AnimatorSet();

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 0, 1.2f, 1f);
        scaleXAnimator.setDuration(500);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0, 1.2f, 1f);
        scaleYAnimator.setDuration(500);

        bounceAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);

        return bounceAnimatorSet;
    }


    private void initViews() {
        View floatView = LayoutInflater.from(mContext).inflate(R.layout.float_chat_menu_layout, this);
        mBackgroundLayout = floatView.findViewById(R.id.float_chat_menu_bg_view);
        mListeningLayout = floatView.findViewById(R.id.layout_listening);
        mCountDownContainer = floatView.findViewById(R.id.fl_count_down_container);
        mIconLeft = floatView.findViewById(R.id.iv_count_down_left);
        mIconRight = floatView.findViewById(R.id.iv_count_down_right);
        mStateIcon = floatView.findViewById(R.id.listening_state);
        mIconI = floatView.findViewById(R.id.listening_i_icon);
        mMutePanel = floatView.findViewById(R.id.mute_panel);
        mMicIcon = floatView.findViewById(R.id.mic_icon);
        mCountDownView = floatView.findViewById(R.id.count_down_view);
        mCircleRing = floatView.findViewById(R.id.count_down_circle);
        mPulseIconA = floatView.findViewById(R.id.wave_icon_large);
        mPulseIconB = floatView.findViewById(R.id.wave_icon_middle);
        mPulseIconC = floatView.findViewById(R.id.wave_icon_small);
    }


    //判断当前樱层的模式
    public MenuMode getCurrentMode() {
        return mCurrentMode;
    }


    /**
     * Scale and alpha of the whole panel run together from 1 to 0 over 450 ms.
     */
    public void animateDismiss() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0f);
        scaleX.setDuration(450);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0f);
        scaleY.setDuration(450);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        alpha.setDuration(450);

        animatorSet.playTogether(scaleX, scaleY, alpha);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mDisappearingListener != null) {
                    mDisappearingListener.onDismissing();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores scale and alpha after hiding the view, so the next time it is made
                // visible it appears at full size instead of at 0.
                setVisibility(GONE);
                setAlpha(1f);
                setScaleX(1f);
                setScaleY(1f);

                if (mDisappearingListener != null) {
                    mDisappearingListener.onDismissed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mDisappearingListener != null) {
                    mDisappearingListener.onDismissed();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Stored so cancelDismissAnimator can stop it if a show method runs mid-dismiss.
        mDismissAnimator = animatorSet;
        animatorSet.start();
    }


    public void showMuteState() {
        cancelMuteAnimator();
        cancelDismissAnimator();
        cancelScaleAnimator();
        cancelCircleAnimator();

        // 更新状态并重置UI
        mCurrentMode = MenuMode.MUTE;
        mBackgroundLayout.setBackgroundResource(R.drawable.bg_translucent);
        mMicIcon.setBackgroundResource(R.drawable.ic_logo);

        // 创建弹性动画
        AnimatorSet bounceAnimator = mMuteAnimator = createBounceAnimator(mMutePanel);


        bounceAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // These visibility changes run when the bounce starts; the ring is set GONE here,
                // while talking mode only makes it INVISIBLE.
                mIconI.setVisibility(GONE);
                mCountDownContainer.setVisibility(GONE);
                mCountDownView.setVisibility(GONE);
                mListeningLayout.setVisibility(GONE);
                mStateIcon.setVisibility(GONE);
                mMutePanel.setVisibility(VISIBLE);
                mCircleRing.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // 启动弹性动画
        bounceAnimator.start();
    }

    public void showTalkingState() {
        cancelScaleAnimator();
        cancelMuteAnimator();
        cancelDismissAnimator();
        cancelCircleAnimator();

        mCurrentMode = MenuMode.TALKING;
        mMutePanel.setVisibility(VISIBLE);
        mBackgroundLayout.setBackgroundResource(R.drawable.bg_translucent);

        // 隐藏其他面板

        mCountDownView.setVisibility(GONE);
        mIconI.setVisibility(GONE);
        mListeningLayout.setVisibility(GONE);
        mStateIcon.setVisibility(GONE);


        // INVISIBLE keeps the ring and icons in layout; the pulse's start listener shows them
        // again.
        mCircleRing.setVisibility(INVISIBLE);
        mPulseIconC.setVisibility(INVISIBLE);
        mPulseIconB.setVisibility(INVISIBLE);
        mPulseIconA.setVisibility(INVISIBLE);

        // 设置默认状态图标
        mMicIcon.setBackgroundResource(R.drawable.ic_mic);

        // 初始化并启动脉冲动画
        mPulseAnimator = getCircleAnimatorSet();
        mPulseAnimator.start();
    }


    /**
     * Listeners are removed before end() so no end callback runs, and end() sets the ring to its
     * final values. Does nothing unless the animator is running, and only then is the field
     * cleared.
     */
    public void cancelCircleAnimator() {
        if (mPulseAnimator != null && mPulseAnimator.isRunning()) {
            mPulseAnimator.removeAllListeners();
            mPulseAnimator.end();
            mPulseAnimator.cancel();
            mPulseAnimator = null;
        }
    }

    /**
     * With its listeners removed, end() would leave the panel at scale and alpha 0, so both are
     * restored by hand. onDismissed is called directly so the presenter releases its click lock.
     */
    public void cancelDismissAnimator() {
        if (mDismissAnimator != null && mDismissAnimator.isRunning()) {
            mDismissAnimator.removeAllListeners();
            mDismissAnimator.end();
            mDismissAnimator.cancel();
            mDismissAnimator = null;
            setAlpha(1f);
            setScaleX(1f);
            setScaleY(1f);
            if (mDisappearingListener != null) {
                mDisappearingListener.onDismissed();
            }
        }
    }

    public void cancelScaleAnimator() {
        if (mScaleAnimator != null && mScaleAnimator.isRunning()) {
            mScaleAnimator.removeAllListeners();
            mScaleAnimator.end();
            mScaleAnimator.cancel();
            mScaleAnimator = null;
        }
    }

    /**
     * Only records the mode; views and animations stay as they are.
     */
    public void setCurrentMode(FloatChatMenuView.MenuMode mode) {
        mCurrentMode = mode;
    }


    /**
     * onDismissing fires when the dismiss animation starts; onDismissed fires when it ends, is
     * cancelled, or is stopped by cancelDismissAnimator.
     */
    public interface DisappearingListener {

        void onDismissing();

        void onDismissed();
    }

    private DisappearingListener mDisappearingListener;

    public void setFloatViewDisappearingListener(DisappearingListener dismissListener) {
        mDisappearingListener = dismissListener;
    }

    public void cancelMuteAnimator() {
        if (mMuteAnimator != null && mMuteAnimator.isRunning()) {
            mMuteAnimator.removeAllListeners();
            mMuteAnimator.end();
            mMuteAnimator.cancel();
            mMuteAnimator = null;
        }
    }
}
