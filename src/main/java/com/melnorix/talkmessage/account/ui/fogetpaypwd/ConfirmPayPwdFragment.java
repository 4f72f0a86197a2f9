package com.melnorix.talkmessage.account.ui.fogetpaypwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.components.fragment.BaseFragment;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * Second entry of the new payment password. It must equal the value passed in as
 * "ACCOUNT_NEW_PAY_PWD" before the reset is sent.
 */
public class ConfirmPayPwdFragment extends BaseFragment {

    private GridPasswordView passwordView;
    private TextView tipView;
    private String newPayPwd;

    private void verifyPassword(String pwd) {
        // If the arguments were missing, newPayPwd is null, equals returns false and the user only
        // sees the mismatch toast.
        if (pwd.equals(newPayPwd)) {
            submitNewPayPwd();
        } else {
            ToastUtils.showToast(getContext(), R.string.pay_pwd_inconformity);
        }
    }

    private void submitNewPayPwd() {
        if (newPayPwd == null) {
            return;
        }
        // This loading indicator is hidden in ResetPayPwdCallback.onResult, on the main thread.
        LoadingUtils.showLoading(getContext(), false);
        // The network call runs off the main thread. The callback keeps this fragment so it can
        // report back.
        IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().
                deleteItem(new ResetPayPwdCallback(this), newPayPwd));
    }

    private void setupPasswordListener() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String s) {

            }

            @Override
            public void onComplete(String s) {
                KeyboardUtils.hideKeyboardForView(getContext(), passwordView);
                // The grid is cleared before checking; s already holds the entry, so a mismatch
                // leaves an empty grid ready for another try.
                passwordView.clear();
                verifyPassword(s);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout is shared with SetPayPwdFragment; only the tip text set in onViewCreated
        // tells the two apart.
        View view = inflater.inflate(R.layout.fragment_set_pay_pwd, null);
        passwordView = (GridPasswordView) view.findViewById(R.id.password_input_view);
        tipView = (TextView) view.findViewById(R.id.confirm_pay_pwd_tip);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean b) {
        // b is false when the fragment becomes visible again, so input focus is restored.
        if (!b) {
            passwordView.focusInput();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipView.setText(R.string.confirm_new_pay_pwd);
        {
            Bundle args = getArguments();
            if (args != null) {
                newPayPwd = args.getString("ACCOUNT_NEW_PAY_PWD");
            }
        }
        setupPasswordListener();
        passwordView.focusInput();
    }
}
