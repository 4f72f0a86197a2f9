/*
 * Base password-entry dialog on the dialog_payment_input layout, shared by the transfer, confirm
 * and success dialogs. The constructor looks up the shared views in rootView and wires the grid
 * and close listeners. Subclasses then fill in the amount, title, hint and avatar. When the grid
 * reports a complete password, the keyboard is hidden and the password goes to the
 * PasswordListener. If no listener is set, the password is dropped.
 */
package com.melnorix.talkmessage.account.ui.payment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public class BasePasswordDialog extends BaseDialog {

    /**
     * Set through setListener. It is read only when the grid completes, so it can be set at any
     * time before then.
     */
    protected PasswordListener listener;

    protected GridPasswordView passwordView;
    protected TextView amountView;//显示金额
    protected ImageButton closeButton;
    protected TextView hintView;
    protected CustomRoundImage avatarView;//头像
    protected TextView titleView;

    public BasePasswordDialog(Context context) {
        super(context);
        // The views are looked up right after super(context), so rootView must already hold this
        // layout's ids at that point.
        passwordView = (GridPasswordView) rootView.findViewById(R.id.passwordInput);
        amountView = (TextView) rootView.findViewById(R.id.f_qb_amount_tv_id);
        closeButton = (ImageButton) rootView.findViewById(R.id.close);
        hintView = (TextView) rootView.findViewById(R.id.txfer_hint);
        avatarView = (CustomRoundImage) rootView.findViewById(R.id.avatar);
        titleView = (TextView) rootView.findViewById(R.id.d_title2);
        initViews();
    }

    private void initViews() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onComplete(String password) {
                // The keyboard is hidden before the listener runs, so the listener gets control
                // with the keyboard already closed.
                hideKeyboard(passwordView);
                if (listener != null) {
                    listener.onPasswordEntered(password);
                }
            }

            @Override
            public void onChanged(String password) {
            }
        });
        closeButton.setOnClickListener(v -> dismiss());
    }

    /**
     * Shows the amount with a ￥ prefix, formatted by CommonFunc.formatTwoDecimals, and hides the
     * hint line entirely.
     */
    public void showAmount(double amount) {
        amountView.setText("￥" + CommonFunc.formatTwoDecimals(amount));
        hintView.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the grid so a new password can be typed. The null check guards against an id the
     * layout did not supply.
     */
    public void clearPassword() {
        if (passwordView != null) {
            passwordView.clear();
        }
    }

    /**
     * Does the same as clearPassword.
     */
    public void resetPassword() {
        if (passwordView != null) {
            passwordView.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_payment_input;
    }

    /**
     * Does nothing for a null view. Otherwise it closes the soft keyboard attached to that view's
     * window token.
     */
    protected void hideKeyboard(View input) {
        if (input != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public interface PasswordListener {
        void onPasswordEntered(String password);
    }

}
