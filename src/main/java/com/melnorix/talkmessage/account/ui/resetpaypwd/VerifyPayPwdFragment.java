/*
 * Middle step of the pay-password change. It receives the first password as ACCOUNT_PAY_PWD and
 * takes a new entry from the grid. It then opens ConfirmPayPwdFragment with both values and makes
 * no server call of its own.
 */
package com.melnorix.talkmessage.account.ui.resetpaypwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.components.fragment.BaseFragment;
import com.melnorix.talkmessage.utils.KeyboardUtils;

public class VerifyPayPwdFragment extends BaseFragment {

    private TextView titleText;
    private GridPasswordView passwordView;

    /**
     * Null if the fragment was started without arguments; passed on unchanged.
     */
    private String payPwd;


    private void goToNewPassword(String password){
        Bundle args = new Bundle();
        args.putString("ACCOUNT_PAY_PWD", payPwd);
        args.putString("ACCOUNT_NEW_PAY_PWD", password);
        // 17 is passed to startFragment as given, the same value NewPayPwdCallback uses.
        startFragment(new ConfirmPayPwdFragment(), args, 17);
    }


    private void setupPasswordListener(){
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String password) {
            }
            @Override
            public void onComplete(String password) {
                KeyboardUtils.hideKeyboardForView(getContext(), passwordView);
                // The new entry is forwarded before clear() empties the grid, so coming back here
                // shows an empty field.
                goToNewPassword(password);
                passwordView.clear();
            }

        });
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_pay_pwd, null);
        passwordView = (GridPasswordView) view.findViewById(R.id.pay_confirm_password);
        titleText = (TextView) view.findViewById(R.id.setting_alpha_pwd_caption);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden) {
            passwordView.focusInput();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared layout's caption is set to the verify prompt here.
        titleText.setText(R.string.setting_pay_pwd_verify);
        Bundle args = getArguments();
        if(args != null) {
            payPwd = args.getString("ACCOUNT_PAY_PWD");
        }
        setupPasswordListener();
        // Focus is requested at once, unlike NewPayPwdFragment's 100 ms delay.
        passwordView.focusInput(); //强制
    }


}
