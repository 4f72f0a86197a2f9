/*
 * Second entry of a new pay password. It inherits the layout and views of SettingPayPwdActivity
 * and installs its own listener, which compares the entry with the first password passed in
 * ACCOUNT_PAY_PWD. A mismatch returns result 35 to the first screen. A match enables the next
 * button, whose click sends the password off the main thread.
 */
package com.melnorix.talkmessage.account.ui;

import android.os.Bundle;
import android.view.View;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.KeyboardUtils;

public class SettingPayPwdCompleteActivity extends SettingPayPwdActivity implements View.OnClickListener {

    private String payPassword2;

    private void submitNewPassword() {
        IoController.getInstance().runOnBackground(() ->
                RemoteApi.getInstance().queryGroupInfo(new SettingPayPwdCompleteCallback(this),
                        passwordView.getPassWord()));
    }

    private void bindListeners2() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String password) {
                // Any edit disables next until a complete, matching entry arrives.
                nextButton.setBackgroundResource(R.drawable.bg_btn_disabled);
                nextButton.setClickable(false);
            }

            @Override
            public void onComplete(String password) {
                nextButton.setClickable(true);
                KeyboardUtils.hideKeyboardForView(getContext(), passwordView);
                // A mismatch hands control back to the first screen through result 35.
                if (!password.equals(payPassword2)) {
                    setResult(35);
                    finish();
                    return;
                }
                nextButton.setBackgroundResource(R.drawable.bg_btn_enabled);
            }
        });
        nextButton.setOnClickListener(this);
    }

    /**
     * Private, so it does not replace the parent's version. super.onCreate has already read the
     * same extra into the parent's field, and this copy drives the match check.
     */
    private void getIntentData() {
        payPassword2 = getIntent().getStringExtra("ACCOUNT_PAY_PWD");
    }

    @Override
    public void onBackPressed() {
        // Clearing first lets the parent's onBackPressed see an empty grid and leave without the
        // cancel dialog.
        passwordView.setPassword("");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_button) {
            submitNewPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adjustTitleLayout uses views found during super.onCreate, so it must come after it.
        adjustTitleLayout();
        getIntentData();
        bindListeners2();
    }
}
