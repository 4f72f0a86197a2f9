/*
 * Locks the app behind a gesture pattern: the user draws on PatternLockView and
 * GesturePasswordManager verifies the cells. A match marks the pattern Correct, runs whatever
 * UnlockPendingHelper was holding and clears GestureLockConfig.showing. A miss vibrates and marks
 * the pattern Wrong, and it counts as a wrong attempt only if it has at least four cells. The
 * fifth counted miss disables the view for about 30 seconds through lockoutRunnable and a
 * CountDownTimer, and then the count starts over. ChatState.unlockScreenShown is set in onCreate
 * and cleared in finish, and onResume closes the screen when no pattern is stored.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevo.android.cache.AppPreferences;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.sound.MessageAlertManager;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.GestureLockConfig;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.GesturePasswordManager;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.PatternLockView;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.unlock.UnlockLogger;
import com.melnorix.talkmessage.unlock.UnlockPendingHelper;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;

import java.util.List;

/**
 * 解锁手势密码界面
 */
public class UnlockGesturePwdActivity extends ShanLiaoActivityWithBack {

    protected PatternLockView patternLockView;

    /**
     * Counts failed patterns of four or more cells; reaching 5 starts the lockout, and the timer's
     * onFinish sets it back to 0.
     */
    protected int wrongAttempts = 0;

    protected TextView tipText;

    protected Animation shakeAnimation;

    /**
     * Created by lockoutRunnable and cancelled in onDestroy, so its ticks stop updating views once
     * the activity is destroyed.
     */
    protected CountDownTimer countDownTimer = null;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity; lockoutRunnable runs there.
     */
    protected Handler handler = new Handler();

    protected Toast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_pattern_unlock);

        // The navigation bar is hidden and supportSlideBack returns false, so this screen offers
        // no bar or swipe exit; the back key is handled in onKeyDown.
        UiUtils.setGone(rlNavigationBar);
        patternLockView = (PatternLockView) this.findViewById(R.id.pattern_lock_view);
        if (patternLockView != null) {
            this.patternLockView.setOnPatternListener(patternListener);
            patternLockView.setTactileFeedbackEnabled(true);
            // Stealth mode hides the drawn path; the path is shown only when the custom preference
            // IS_NEED_GESTURE_PATH is enabled.
            patternLockView.setInStealthMode(!AppPreferences.isCustomEnabled("IS_NEED_GESTURE_PATH"));
        }
        tipText = (TextView) this.findViewById(R.id.tip_text);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.unlock_shake);
        ChatState.unlockScreenShown = true;
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    protected void setStatusBarTranslucent() {
        CommonFunc.setFullScreen(this);
    }

    /**
     * Clears the drawn pattern. It is posted 2 s after a wrong attempt that does not trigger the
     * lockout, so the Wrong state stays visible briefly.
     */
    protected Runnable resetPatternRunnable = new Runnable() {

        @Override
        public void run() {
            patternLockView.reset();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back moves the whole task to the background instead of finishing, so the lock screen
            // stays over the app.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected PatternLockView.OnPatternListener patternListener = new PatternLockView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels any pending reset so it cannot wipe a pattern the user has just started
            // drawing.
            patternLockView.removeCallbacks(resetPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
            patternLockView.removeCallbacks(resetPatternRunnable);
            onCancelled();
        }

        @Override
        public void onPatternProgress(List<PatternLockView.Cell> cpids) {

        }

        private void onCancelled() {

        }

        @Override
        public void onPatternComplete(List<PatternLockView.Cell> cpids) {

            if (cpids == null) {
                return;
            }
            boolean verifyPattern = GesturePasswordManager.getInstance().verifyPattern(cpids);
            if (verifyPattern) {
                patternLockView.setDisplayMode(PatternLockView.DisplayMode.Correct);
                //解锁成功
                UnlockPendingHelper.getInstance().checkPendingActionWhenUnlocked();
                GestureLockConfig.showing = false;
            } else {
                //错误
                patternLockView.setDisplayMode(PatternLockView.DisplayMode.Wrong);
                //震动
                MessageAlertManager.getInstance().vibrateDouble(UnlockGesturePwdActivity.this);

                //只有大于等于4个点密码错误才加入统计
                if (cpids.size() >= 4) {
                    wrongAttempts++;
                    // Tries left before the lockout. After the third counted miss wrongAttempts is
                    // 3 and leaveTime is 2. At the fifth, leaveTime is 0, which also shows the
                    // 30-second toast. A negative value leaves the tip text unchanged.
                    int leaveTime = 5 - wrongAttempts;

                    if (leaveTime >= 0) {
                        if (leaveTime == 0) {
                            showToast(getString(R.string.pwd_gesture_error_30sec));
                        }
                        tipText.setText(String.format(getString(R.string.pwd_gesture_error), leaveTime + ""));
                        tipText.setTextColor(Color.WHITE);
                        tipText.startAnimation(shakeAnimation);
                    }
                } else {
                    // Patterns shorter than four cells only get this toast and do not count toward
                    // the lockout.
                    showToast("输入长度不够，请重试");
                }
                //剩余时间<=0 开启定时器重置时间
                if (wrongAttempts >= 5) {
                    // The lockout starts half a second after the fifth counted miss, so the Wrong
                    // pattern is visible for that time; earlier misses only schedule the 2 s
                    // reset.
                    handler.postDelayed(lockoutRunnable, 500);
                } else {
                    patternLockView.postDelayed(resetPatternRunnable, 2000);
                }
            }
        }
    };

    protected void showToast(CharSequence message) {
        // One Toast is kept and only its text replaced, so repeated messages update the same toast
        // instead of queuing new ones.
        if (null == this.toast) {
            this.toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            this.toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            this.toast.setText(message);
        }

        this.toast.show();
    }

    Runnable lockoutRunnable = new Runnable() {
        @Override
        public void run() {
            patternLockView.reset();
            patternLockView.setEnabled(false);
            // Runs 30001 ms with 1000 ms ticks. onTick takes one second off, so the first tick at
            // about 30001 ms left shows 29. Once less than 2000 ms remain the value drops to 0 or
            // below and the input prompt comes back.
            countDownTimer = new CountDownTimer(30001, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int time = (int) (millisUntilFinished / 1000) - 1;
                    if (time > 0) {
                        tipText.setText(String.format(getString(R.string.pwd_gesture_error_after_30_seconds), time + ""));
                    } else {
                        tipText.setText(R.string.text_input_pattern2);
                        tipText.setTextColor(Color.WHITE);
                    }
                }

                @Override
                public void onFinish() {
                    // Input is enabled again and the counter cleared, giving five more counted
                    // tries.
                    patternLockView.setEnabled(true);
                    wrongAttempts = 0;

                }
            }.start();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        UnlockLogger.getInstance().log("gesture view onResume");
        // With no stored pattern there is nothing to verify, so the screen closes.
        if (!GesturePasswordManager.getInstance().hasPattern()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        UnlockLogger.getInstance().log("gesture view finish");
        // This undoes the flag set in onCreate; clearing it in finish resets it on every path that
        // finishes this screen, the onResume check included.
        ChatState.unlockScreenShown = false;
    }
}
