/*
 * First screen of the flow, showing a masked value from SettingsStore in the captcha tip. The
 * resend button requests a captcha with RemoteApi.queryCard, and the submit button sends the typed
 * code with RemoteApi.updateString. SendCaptchaCallback receives the send reply, records the send
 * time in RequestTimeTracker and calls startCountdown. VerifyCaptchaCallback receives the check
 * reply, calls stopCountdown and moves on to SetPayPwdFragment. The countdown is a Timer firing
 * every second that posts tickCountdown to the main thread, which keeps the resend button disabled
 * with the remaining seconds shown.
 */
package com.melnorix.talkmessage.account.ui.fogetpaypwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.MainThread;
import app.util.collect.StringUtils;
import app.model.types.BankCardOperation;
import app.state.SettingsStore;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.payment.TipDialog;
import com.melnorix.talkmessage.components.fragment.BaseFragment;
import com.melnorix.talkmessage.login.RequestTimeTracker;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPayPwdCaptchaFragment extends BaseFragment implements View.OnClickListener {

    private EditText captchaInput;
    private TextView phoneTextView;
    private Button submitButton;
    private TextView resendButton;
    /**
     * Non-null only while a countdown runs. startCountdown and stopCountdown are its only writers.
     */
    private Timer countdownTimer;

    private boolean hasCaptchaInput() {
        // Whitespace-only input counts as empty, matching the trimmed value that verifyCaptcha
        // sends.
        return !StringUtils.isEmpty(captchaInput.getText().toString().trim());
    }

    private void showPhoneInfo() {
        // Resets the resend button to its initial send label and enabled state each time the view
        // is created.
        resendButton.setText(R.string.send_captcha);
        resendButton.setEnabled(true);
        // Takes the value from getCurrentCountdown().getDuration() as a string and masks it with
        // maskPhoneNumber before it fills the captcha_tip format.
        String phone = String.valueOf(SettingsStore.getInstance().getCurrentCountdown().getDuration());
        phone = CommonFunc.maskPhoneNumber(phone);
        phoneTextView.setText(String.format(getString(R.string.captcha_tip), phone));
    }

    private void updateSubmitState() {
        if (hasCaptchaInput()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    final void startCountdown() {
        // Cancels any earlier timer first, so that repeated sends never leave two timers ticking.
        stopCountdown();
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the view update is posted to the
                // main thread.
                MainThread.postRunnable(() -> tickCountdown());
            }
        };
        // The first tick fires with no delay, and later ticks follow every 1000 ms.
        countdownTimer.schedule(task, 0, 1000);
    }

    private void requestCaptcha() {
        LoadingUtils.showLoadingCancelable(getContext(), false);
        // Sends the same getDuration value that the tip shows, tagged RESET_PASSWORD.
        // SendCaptchaCallback dismisses the overlay.
        IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().
                queryCard(new SendCaptchaCallback(this), SettingsStore.getInstance().
                        getCurrentCountdown().getDuration(), BankCardOperation.RESET_PASSWORD));
    }

    private void verifyCaptcha() {
        // The code is read once, so the value sent and the value VerifyCaptchaCallback forwards
        // are the same string.
        String captcha = captchaInput.getText().toString().trim();
        LoadingUtils.showLoadingCancelable(getContext(), false);
        IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().
                updateString(new VerifyCaptchaCallback(this, captcha), captcha, BankCardOperation.RESET_PASSWORD));
    }

    private void bindListeners() {
        // Submit starts disabled, and updateSubmitState re-checks it after every text change.
        submitButton.setEnabled(false);
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        submitButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }

    final void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void tickCountdown() {
        // A tick that arrives while the activity is finishing stops the timer and changes no
        // views.
        if (getActivity().isFinishing()) {
            stopCountdown();
            return;
        }
        // seconds left before another captcha may be requested
        int timeout;
        {
            // The cast applies to the long before the division. Example: 15000 ms after markTime
            // the value is 45000, so timeout is 45 and the label shows 45.
            long elapsed = 60000L - RequestTimeTracker.getInstance().getElapsed("ResetPayPwdCaptchaFragment");
            timeout = (int) elapsed / 1000;
        }
        // isExpired picks the first branch. The reset branch needs timeout below zero, and integer
        // division toward zero gives that only from 61000 ms after the mark. At 60500 ms, -500 /
        // 1000 is 0, so that tick changes nothing.
        if (!RequestTimeTracker.getInstance().isExpired("ResetPayPwdCaptchaFragment", 60000L)) {
            String text = String.format(getString(R.string.captcha_time_tip), timeout + "");
            resendButton.setText(text);
            resendButton.setEnabled(false);
        } else if (timeout < 0) {
            stopCountdown();
            resendButton.setText(R.string.resend_captcha);
            resendButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                verifyCaptcha();
                break;
            case R.id.resend_btn:
                // Marks the host's content as changed before the request, so from now on back asks
                // for confirmation in ForgetPayPwdActivity.
                getHostActivity().setContentChanged(true);
                requestCaptcha();
                break;
            case R.id.get_verification_code:
                // Shows help text for the verification code in a TipDialog and sends no request.
                TipDialog dialog = new TipDialog(getActivity());
                dialog.setTitleId(R.string.phone_verify_tips);
                String tip2 = getString(R.string.verification_code_tips);
                dialog.setTipText(tip2);
                dialog.show();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_pay_pwd_captcha, null);
        phoneTextView = (TextView) view.findViewById(R.id.phone_text);
        captchaInput = (EditText) view.findViewById(R.id.captcha_input);
        resendButton = (TextView) view.findViewById(R.id.resend_btn);
        submitButton = (Button) view.findViewById(R.id.submit_btn);
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels the timer before the fragment is destroyed, so no further ticks are posted for
        // it.
        stopCountdown();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPhoneInfo();
        bindListeners();
        KeyboardUtils.showKeyboard(getContext(), captchaInput);
    }
}
