/*
 * First entry of the new pay password, reached after the captcha is verified. It keeps the captcha
 * from its arguments. When the grid view is complete, it passes the captcha and the typed password
 * to a new ConfirmPayPwdFragment through startFragment. It shares the fragment_set_pay_pwd layout
 * with the confirm step and differs only in its tip text and in what completion does.
 */
package com.melnorix.talkmessage.account.ui.fogetpaypwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.components.fragment.BaseFragment;
import com.melnorix.talkmessage.utils.KeyboardUtils;

public class SetPayPwdFragment extends BaseFragment {

    private GridPasswordView passwordView;
    private TextView tipView;
    private String captcha;

    /**
     * The keys must match the ones ConfirmPayPwdFragment reads, and that fragment reads only
     * "ACCOUNT_NEW_PAY_PWD". The request code 17 is the same value that VerifyCaptchaCallback
     * passes.
     */
    private void openConfirmFragment(String pwd) {
        Bundle args = new Bundle();
        args.putString("ACCOUNT_CAPTCHA", captcha);
        args.putString("ACCOUNT_NEW_PAY_PWD", pwd);
        startFragment(new ConfirmPayPwdFragment(), args, 17);
    }

    private void setupPasswordListener() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String s) {

            }

            @Override
            public void onComplete(String s) {
                KeyboardUtils.hideKeyboardForView(getContext(), passwordView);
                // The entry s is handed on before clear(), so the grid here is empty if the user
                // comes back to this step.
                openConfirmFragment(s);
                passwordView.clear();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_pay_pwd, null);
        passwordView = (GridPasswordView) view.findViewById(R.id.password_input_view);
        tipView = (TextView) view.findViewById(R.id.confirm_pay_pwd_tip);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean b) {
        if (!b) {
            // b is false when the fragment is shown again, for example on returning from the
            // confirm step, and the grid then takes focus.
            passwordView.focusInput();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipView.setText(R.string.set_payment_password_hint);
        {
            Bundle args = getArguments();
            if (args != null) {
                // captcha stays null without arguments and is then forwarded as null.
                captcha = args.getString("ACCOUNT_CAPTCHA");
            }
        }
        setupPasswordListener();
        passwordView.focusInput();
    }
}
