/*
 * First step of setting a pay password. Once the GridPasswordView holds a complete entry, the
 * entry goes to SettingPayPwdCompleteActivity to be typed again. An ACCOUNT_PAY_PWD extra, if
 * present, is a password the new one must differ from. The confirm screen answers with result 35,
 * which clears the grid and shows the error, or 36, which closes this screen too.
 * SettingPayPwdCompleteActivity extends this class and reuses its views, dialogs and
 * adjustTitleLayout.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

public class SettingPayPwdActivity extends ShanLiaoActivityWithBack {

    public GridPasswordView passwordView;
    public TextView tipText;
    public Button nextButton;
    public TextView errorText;
    /**
     * The password the new entry may not equal. It stays null when the extra is absent, so no
     * entry matches it.
     */
    private String payPassword;

    private void getIntentData() {
        if (getIntent() != null) {
            payPassword = getIntent().getStringExtra("ACCOUNT_PAY_PWD");
        }
    }

    private void goToCompletePage(String password) {
        final Intent intent = new Intent(getContext(), SettingPayPwdCompleteActivity.class);
        intent.putExtra("ACCOUNT_PAY_PWD", password);
        // Request code 18 ties the reply to onActivityResult.
        startActivityForResult(intent, 18);
    }

    private void bindListeners() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String password) {
                // Any edit hides the error shown after a failed confirmation.
                errorText.setVisibility(View.GONE);
            }

            @Override
            public void onComplete(String password) {
                KeyboardUtils.hideKeyboardForView(getContext(), passwordView);
                // An entry equal to the given password is rejected with a dialog and not sent on.
                if (password.equals(payPassword)) {
                    showMismatchDialog();
                    return;
                }
                goToCompletePage(password);
            }
        });
    }

    private void showMismatchDialog() {
        final MarginTextDialog dialog = new MarginTextDialog(getContext());
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getMessageView().setText(R.string.password_cannot_be_the_same);
        dialog.setConfirmListener(view -> dialog.dismiss());
        dialog.show();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.setting_pay_password);
    }

    public void initView() {
        passwordView = findViewById(R.id.password_view);
        tipText = findViewById(R.id.bank_id_content);
        nextButton = findViewById(R.id.common_button);
        errorText = findViewById(R.id.id_error_text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18) {
            // 35 means the second entry did not match. The grid is cleared, the error is shown,
            // and focus returns 200 ms later.
            if (resultCode == 35) {
                passwordView.setPassword("");
                errorText.setVisibility(View.VISIBLE);
                MainThread.postRunnableDelayed(() -> passwordView.focusInput(), 200);
            } else if (resultCode == 36) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If any digits are typed, back asks for confirmation instead of leaving.
        if (!StringUtils.isEmpty(passwordView.getPassWord())) {
            showCancelDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pay_pwd_group);
        getIntentData();
        initView();
        bindListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The grid takes focus each time the window regains focus, e.g. after a dialog closes.
        if (hasFocus) {
            passwordView.focusInput();
        }
    }

    public void showCancelDialog() {
        final TextContentDialog dialog = new TextContentDialog(this);
        dialog.setTitle(getString(R.string.cancel_set_pwd));
        dialog.getConfirmButton().setText(R.string.go_on_set_pwd);
        dialog.getConfirmButton().setTextColor(Color.GRAY);
        dialog.getCancelButton().setText(R.string.exit);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmListener(view -> {
            if (!isActivityFinished()) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Used by SettingPayPwdCompleteActivity. It moves the tip 116 dp from the top, centers it,
     * swaps in set_pay_password and shows the next button.
     */
    public void adjustTitleLayout() {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipText.getLayoutParams();
        params.topMargin = UiUtils.dpToPx(116.0F);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipText.setText(R.string.set_pay_password);
        nextButton.setVisibility(View.VISIBLE);
    }
}
