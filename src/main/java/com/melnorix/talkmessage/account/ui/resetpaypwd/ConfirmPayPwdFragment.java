package com.melnorix.talkmessage.account.ui.resetpaypwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.components.fragment.BaseFragment;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * Last step: the entry must equal ACCOUNT_NEW_PAY_PWD, then the pay password is changed from
 * ACCOUNT_PAY_PWD to that value.
 */
public class ConfirmPayPwdFragment extends BaseFragment {


    private TextView titleText;
    private GridPasswordView passwordView;

    private String payPwd, newPayPwd;




    private void checkNewPassword(String password){
        // On a mismatch only a toast shows; the field was already cleared, so the user can simply
        // type again.
        if(password.equals(newPayPwd)) {
            // success
            submitChange();
        } else {
            //error
            ToastUtils.showToast(getContext(), R.string.setting_pay_pwd_error);
        }
    }

    private void submitChange(){
        // Without ACCOUNT_PAY_PWD (no arguments) nothing is submitted and no loading is shown.
        if(payPwd == null){return ;}
        // The loading shown here is hidden only by the callback's onResult.
        LoadingUtils.showLoading(getContext(), false);

        IoController.getInstance().runOnBackground(() -> {
            ResetPayPwdConfirmCallback callback = new ResetPayPwdConfirmCallback(this);
            RemoteApi.getInstance().updatePair(callback, payPwd, newPayPwd);
        });
    }

    private void setupPasswordListener(){
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String password) {
            }
            @Override
            public void onComplete(String password) {
                KeyboardUtils.hideKeyboardForView(getContext(), passwordView);
                // Clearing before the check is fine because the entry was passed in as a value.
                passwordView.clear();
                checkNewPassword(password);
            }

        });
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All three steps share this layout; only the caption text differs.
        View view = inflater.inflate(R.layout.fragment_confirm_pay_pwd, null);
        passwordView = (GridPasswordView) view.findViewById(R.id.pay_confirm_password);
        titleText = (TextView) view.findViewById(R.id.setting_alpha_pwd_caption);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden) {
            // Focus is restored when the fragment becomes visible again after being hidden.
            passwordView.focusInput();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText.setText(R.string.setting_pay_pwd_confirm);
        Bundle args = getArguments();
        if(args != null) {
            payPwd = args.getString("ACCOUNT_PAY_PWD");
            newPayPwd = args.getString("ACCOUNT_NEW_PAY_PWD");
        }
        setupPasswordListener();
        passwordView.focusInput(); //强制
    }


}
