/*
 * First screen of the pay-password change and the content fragment of ResetPayPwdActivity. Each
 * completed entry goes to RemoteApi.queryUserInfo on a background thread. NewPayPwdCallback then
 * decides whether to move on to VerifyPayPwdFragment. Any keystroke marks the host activity's
 * content as changed, which makes back ask for confirmation.
 */
package com.melnorix.talkmessage.account.ui.resetpaypwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cache.MainThread;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.components.fragment.BaseFragment;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;

public class NewPayPwdFragment extends BaseFragment {


    private GridPasswordView passwordView;

    private void submitPassword(String password){
        // The loading dialog cannot be cancelled; NewPayPwdCallback dismisses it when the result
        // comes in.
        LoadingUtils.showLoadingCancelable(getContext(), false);
        IoController.getInstance().runOnBackground(() -> {
            NewPayPwdCallback callback = new NewPayPwdCallback(this, password);
            RemoteApi.getInstance().queryUserInfo(callback, password);
        });
    }

    private void setupPasswordListener() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String password) {
                // Sets the flag that ResetPayPwdActivity.onBackPressed checks, so leaving after
                // typing needs confirmation.
                getHostActivity().setContentChanged(true);
            }
            @Override
            public void onComplete(String password) {
                KeyboardUtils.hideKeyboardForView(getContext(), passwordView);
                // submitPassword captures the value before clear() empties the grid.
                submitPassword(password);
                passwordView.clear();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the confirm layout but leaves its caption unset.
        View view = inflater.inflate(R.layout.fragment_confirm_pay_pwd, null);
        passwordView = (GridPasswordView) view.findViewById(R.id.pay_confirm_password);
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
        setupPasswordListener();
        // Focus is requested 100 ms later through MainThread. The null check skips it if
        // passwordView is unset by then.
        MainThread.postRunnableDelayed(()-> {
            if(passwordView != null) {
                passwordView.focusInput();
            }
        },100);
    }


}
