/*
 * Shows the confirm-or-cancel screen for a scanned login code and disables confirmation once the
 * code expires. The code and a lifetime in seconds come from the intent, and the lifetime is
 * turned into an absolute deadline. A repeating task checks the clock every second. Once the
 * deadline has passed, it sets expired and posts an AuthorizeExpiredEvent on the shared bus. The
 * activity is itself subscribed to that bus. It moves to the main thread, cancels the timers and
 * greys out the login button. onResume also applies the expired look, which covers codes already
 * marked expired before the views existed.
 */
package com.melnorix.talkmessage.setting.myself.authorize;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.cache.MainThread;
import app.config4.AppConfig;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.myself.authorize.event.AuthorizeEventBus;
import com.melnorix.talkmessage.setting.myself.authorize.event.AuthorizeExpiredEvent;
import com.melnorix.talkmessage.setting.myself.deeplink.UrlRouter;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import app.util.collect.RepeatingTask;

import java.util.TimerTask;

public class AuthorizeLoginResultActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    private Button confirmButton;
    private TextView cancelButton;
    private TextView countdownText;

    private String qrCode;
    /**
     * Obtained from the app's task provider on first start and released in cancelTimers.
     */
    private RepeatingTask countdownTimer;

    private long expireAtMillis;
    private long expireDurationMs;
    private ExpireTimerTask expireTask;
    /**
     * Written by the timer task and by startTimer, and read on the main thread by
     * showExpiredState.
     */
    private boolean expired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before startTimer, which relies on expireDurationMs and expireAtMillis.
        readIntentExtras();
        setContentView(R.layout.activity_authorize_login_result);
        setThemeStyle();
        // Registered before startTimer, because the first expiry check runs with zero delay and
        // could post before registration otherwise.
        registerEventBus();
        startTimer();
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showExpiredState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimers();
        unregisterEventBus();
    }

    @Override
    protected void setThemeStyle() {
        super.setThemeStyle();
        getLeftButton().getBgImageView().setVisibility(View.GONE);
        getLeftButton().getTextView().setVisibility(View.VISIBLE);
        getLeftButton().getTextView().setText(R.string.close);
    }

    private void readIntentExtras() {
        qrCode = getIntent().getStringExtra("QRCODE_RESULT");
        // Seconds become milliseconds. For example, 60 gives 60000 ms and a deadline one minute
        // from now. A missing extra gives -1, which becomes -1000 and counts as already expired.
        expireDurationMs = getIntent().getLongExtra("EXPIRED_TIME", -1) * 1000;
        expireAtMillis = System.currentTimeMillis() + expireDurationMs;
    }

    private void registerEventBus() {
        AuthorizeEventBus.getBus().register(this);
    }

    private void unregisterEventBus() {
        AuthorizeEventBus.getBus().unregister(this);
    }

    private void initViews() {
        confirmButton = (Button) findViewById(R.id.login);
        cancelButton = (TextView) findViewById(R.id.cancel);
        countdownText = (TextView) findViewById(R.id.login_countdown);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void startTimer() {
        // 过期时长小于0时直接视为已过期
        if (expireDurationMs < 0) {
            // Nothing is scheduled. The views are not bound yet, so the disabled look is applied
            // by showExpiredState in onResume.
            expired = true;
            return;
        }

        if (countdownTimer == null) {
            countdownTimer = AppConfig.getInstance().getTaskProvider().getTask();
        }
        if (expireTask == null) {
            expireTask = new ExpireTimerTask();
        }

        // The first check runs immediately and then every 1000 ms until cancelTimers runs.
        countdownTimer.schedule(expireTask, 0, 1000);
    }

    private void cancelTimers() {
        // The task is cancelled before the timer, and both are nulled so cancelTimers can run
        // twice, from the event handler and from onDestroy.
        if (expireTask != null) {
            expireTask.cancel();
            expireTask = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Subscribe
    public void handle(final AuthorizeExpiredEvent event) {
        // Guava EventBus delivers on the posting thread, here the timer thread, so all view work
        // is moved to the main thread.
        MainThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Events that arrive after the screen has finished are ignored.
                if (isActivityFinished()) {
                    return;
                }

                if (event.getExpired()) {
                    cancelTimers();
                    showExpiredState(); // 倒计时结束时直接显示二维码过期状态
                }
            }
        });
    }

    private void showExpiredState() {
        // Does nothing before initViews or while the code is still valid, so the call in onResume
        // has no effect until expiry.
        if (countdownText == null || confirmButton == null || !expired) {
            return;
        }

        // 显示二维码已过期标签
        countdownText.setVisibility(View.VISIBLE);

        // 禁用「登录」按钮的点击事件以及恢复其灰色样式
        confirmButton.setOnClickListener(null);
        // Along with the removed listener, this leaves the login button unresponsive; only close
        // and cancel remain.
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(getResources().getColor(R.color.color_gray));
        UiUtils.setBackgroundCompat(confirmButton, UiUtils.getCachedDrawable(R.drawable.btn_bg_style_disable));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;

            case R.id.login:
                // Being offline only shows a toast; the prefetch and the close still go ahead.
                if (!SystemUtils.isNetworkConnected(this)) {
                    ToastUtils.showToast(ContextUtils.getAppContext(), R.string.network_connect_error);
                }
                // Passes the scanned code to the router, then leaves the screen.
                UrlRouter.getInstance().prefetch(qrCode);
                onBackPressed();
                break;
        }
    }

    /**
     * Runs on the timer's thread and compares wall-clock time against the deadline fixed in
     * readIntentExtras.
     */
    private class ExpireTimerTask extends TimerTask {
        @Override
        public void run() {
            // The comparison is strict, so at exactly the deadline the code still counts as valid
            // until the next tick.
            if (System.currentTimeMillis() > expireAtMillis) {
                expired = true;
                AuthorizeEventBus.getBus().post(new AuthorizeExpiredEvent(true));
            }
        }
    }
}
