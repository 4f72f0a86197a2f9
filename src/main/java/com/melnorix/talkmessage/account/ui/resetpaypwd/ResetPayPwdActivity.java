/*
 * Hosts the pay-password change flow, starting with NewPayPwdFragment. Once the user has typed
 * anything, it asks for confirmation before back leaves.
 */
package com.melnorix.talkmessage.account.ui.resetpaypwd;

import android.os.Bundle;
import android.view.KeyEvent;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.components.fragment.BaseFragment;
import com.melnorix.talkmessage.components.fragment.RootActivity;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.ContentDialog;

public class ResetPayPwdActivity extends RootActivity {

    @Override
    public void onBackPressed() {
        // NewPayPwdFragment sets contentChanged on each change. When it is true, leaving waits for
        // the dialog's confirm button.
        if(contentChanged){
            BaseDialog dialog = new ContentDialog(this);
            dialog.setConfirmListener(v -> ResetPayPwdActivity.super.onBackPressed());
            dialog.setTitleId(R.string.reset_paypwd_confirm);
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are consumed and routed to onBackPressed so the confirmation applies;
        // other keys return false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }


    @Override
    protected void onSetupViews() {

    }

    @Override
    protected BaseFragment createContentFragment() {
        return new NewPayPwdFragment();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Swipe navigation is switched off for this flow.
        setIsNeedSwipe(false);
    }

    @Override
    protected String getTitleString() {
        return "修改支付密码";
    }
}
