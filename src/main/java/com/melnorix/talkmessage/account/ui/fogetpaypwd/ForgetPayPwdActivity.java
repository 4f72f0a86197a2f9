/*
 * Host screen for the forgotten-pay-password flow, with ResetPayPwdCaptchaFragment as its first
 * content and swiping disabled. Every back key press goes through onBackPressed. Once a fragment
 * has set contentChanged, which the captcha screen does when a code is requested, back shows a
 * confirmation dialog instead of leaving.
 */
package com.melnorix.talkmessage.account.ui.fogetpaypwd;

import android.os.Bundle;
import android.view.KeyEvent;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.components.fragment.BaseFragment;
import com.melnorix.talkmessage.components.fragment.RootActivity;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.ContentDialog;

public class ForgetPayPwdActivity extends RootActivity {

    @Override
    public void onBackPressed() {
        // When contentChanged is set, back asks the user first; only the dialog's confirm button runs
        // the base back behaviour.
        if (contentChanged) {
            BaseDialog dialog = new ContentDialog(this);
            dialog.setConfirmListener(view -> ForgetPayPwdActivity.super.onBackPressed());
            dialog.setTitleId(R.string.payment_cancel_modify_tip);
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        onBackPressed();
        return true;
    }

    @Override
    protected BaseFragment createContentFragment() {
        return new ResetPayPwdCaptchaFragment();
    }

    @Override
    public void initContent(Bundle bundle) {
        super.initContent(bundle);
        setIsNeedSwipe(false);
    }

    @Override
    protected String getTitleString() {
        // Fixed title literal shown for the whole flow.
        return "忘记支付密码";
    }

    @Override
    protected void onSetupViews() {

    }
}
