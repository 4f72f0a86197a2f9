/*
 * Standalone password dialog on the dialog_pay_passoword layout, not built on BasePasswordDialog.
 * The constructor looks up its views, sets fixed title and message texts, and wires the listeners.
 * A completed grid hides the keyboard and then hands the password to the PasswordCallback, if one
 * is set. The close button dismisses.
 */
package com.melnorix.talkmessage.account.ui.payment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;

public class PasswordInputDialog extends BaseDialog {

    private TextView titleView;
    private TextView messageView;

    private GridPasswordView passwordView;
    private ImageButton closeButton;

    /**
     * Final because it is assigned only once, in the constructor.
     */
    private final ImageView iconView;

    private PasswordCallback callback;

    public PasswordInputDialog(Context context) {
        super(context);
        titleView = (TextView) rootView.findViewById(R.id.d_title);
        passwordView = (GridPasswordView) rootView.findViewById(R.id.passwordInput);
        closeButton = (ImageButton) rootView.findViewById(R.id.close);
        messageView = (TextView) rootView.findViewById(R.id.message);
        iconView = (ImageView) rootView.findViewById(R.id.header);
        initTexts();
        initListeners();
    }

    private void initTexts() {
        messageView.setText(R.string.message);
        titleView.setText(R.string.pay_to);
    }

    private void initListeners() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onComplete(String password) {
                hideKeyboard(passwordView);
                // With no callback set, the completed password is dropped and the dialog stays
                // open.
                if (callback != null) {
                    callback.onPasswordEntered(password);
                }
            }

            @Override
            public void onChanged(String password) {

            }
        });
        closeButton.setOnClickListener(v -> dismiss());
    }

    protected void hideKeyboard(View input) {
        if (input != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay_passoword;
    }

    /**
     * Empties the grid so the user can type again. The null check covers a layout without the
     * passwordInput id.
     */
    public void clearPassword() {
        if (passwordView != null) {
            passwordView.clear();
        }
    }

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }
}
