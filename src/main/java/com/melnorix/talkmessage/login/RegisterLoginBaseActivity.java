/*
 * Base activity for the registration and login screens. It sets up a title bar with a "next" text
 * button and loads stored registration info into config. It also offers two shared flows.
 * requestRegisterLogin builds a request from the static loginInfo on a background thread and
 * handles the result on the main thread: result code 0 is passed to the caller's callback, a fixed
 * set of codes shows specific toasts, and any other code goes to ErrorHandler. navigateAfterLogin
 * resets a prekey upload flag and initialises the signal protocol through a Kotlin suspend call.
 * When that completes, it opens either the loading screen or the main tab.
 */
package com.melnorix.talkmessage.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.ads.ResultBundle;
import app.auth.AuthScene;
import app.auth.MessageType;
import app.cache.MainThread;
import app.cache.model2.LoginInfo;
import app.cache.model2.RegistrationInfo;
import app.facade.AccountFacade;
import app.geo.Countdown;
import app.signal.SignalPrefs;
import app.signal2.SignalProtocol;
import app.upload2.UploadCallback;

import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.api.CXEntryLauncher;
import com.melnorix.talkmessage.api.LoadingLaunchActivity;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public class RegisterLoginBaseActivity extends ShanLiaoActivityWithCreate {
    protected InputMethodManager inputMethodManager;
    protected RegistrationInfo config = new RegistrationInfo();

    /**
     * Static, so every screen built on this class reads and writes the same login data for as long
     * as the process lives.
     */
    public static final LoginInfo loginInfo = new LoginInfo();

    private void navigateToLoading() {
        Intent intent = new Intent();
        intent.setClass(this, LoadingLaunchActivity.class);
        intent.putExtra("IS_FROM_LOGIN", true);
        // NEW_TASK together with CLEAR_TASK removes the whole back stack, so pressing back cannot
        // return to the login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void enterMainTab() {
        // The session is created from the stored phone number before the app is marked as logged
        // in.
        AppEnvironment.initSession(loginInfo.getPhoneNumber(), null);
        AppEnvironment.setLoggedIn(true);
        AppPreferences.clearRlUser();

        Intent intent = new Intent();
        intent.setClass(this, MainTabActivity.class);
        // With CLEAR_TOP, if the main tab is already on the stack, every activity above it is
        // finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    public void requestRegisterLogin(UploadCallback callback) {
        // The request is built and sent off the main thread.
        IoController.getInstance().runOnBackground(() -> {
            // Country code and phone number are parsed as numbers on the background thread. A
            // non-numeric value throws here, before any request is sent.
            ResultBundle resultBundle = new ResultBundle(new Countdown(Integer.parseInt(loginInfo.getCountryCode()), Long.parseLong(loginInfo.getPhoneNumber())), AuthScene.REGISTER_LOGIN, MessageType.TEXT, false);

            // The result is posted back to the main thread because the handler dismisses the
            // loading indicator and shows toasts. The indicator is dismissed before any result
            // code is examined.
            AccountFacade.getInstance().runTransform(params -> MainThread.postRunnable(() -> {
                LoadingUtils.dismiss();

                // Only code 0 reaches the callback. If the callback is null, a successful result
                // produces no visible response.
                switch (params.getLink()) {
                    case 0:
                        if (callback != null) {
                            callback.execute(params);
                        }
                        break;
                    case 102:
                        ToastUtils.showToastText(getContext(), getString(2131823151));
                        break;
                    case 103:
                        ToastUtils.showToastText(getContext(), getString(2131823152));
                        break;
                    case 1:
                        ToastUtils.showToastText(getContext(), getString(2131821538));
                        break;
                    case 2005:
                        ToastUtils.showToastText(getContext(), getString(2131823155));
                        break;
                    case 2007:
                        ToastUtils.showToastText(getContext(), getString(2131822678));
                        break;
                    case 2001:
                        ToastUtils.showToastText(getContext(), getString(2131823331));
                        break;
                    // Any code not listed above falls through to the generic error display.
                    default:
                        ErrorHandler.showError(getContext(), params);
                }


            }), resultBundle);
        });
    }

    public void navigateAfterLogin() {
        // The prekey-uploaded flag is reset before the signal protocol is initialised.
        SignalPrefs.setPreBundleKeyUploaded(ContextUtils.getAppContext(), false);
        SignalProtocol.SignalProtocolCodec companion = SignalProtocol.SignalProtocolCodec;
        // Receives the result if initSignal suspends. Both completion paths end up in resumeWith,
        // which holds the navigation.
        Continuation<Object> next = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                // While CXEntryLauncher.launching is set, login ends on the loading screen instead
                // of the main tab.
                if (CXEntryLauncher.launching) {
                    navigateToLoading();
                } else {
                    enterMainTab();
                }
            }
        };
        // A suspend call that finishes without suspending returns its result and resumes nothing.
        Object result = companion.initSignal(this.getApplication(), next);
        if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            // Resumes by hand in the non-suspended case, so the navigation also runs when
            // initSignal finishes immediately.
            next.resumeWith(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The input manager is obtained before the base class's onCreate runs.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        super.onCreate(savedInstanceState);

        initTitleBar();

        // Replaces the default RegistrationInfo created at field initialisation with the stored
        // value.
        config = AppPreferences.getRlUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading indicator so it does not stay on screen after this activity is
        // gone.
        LoadingUtils.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    protected void setThemeStyle() {
        super.setThemeStyle();
        contentView.setBackgroundColor(Color.WHITE);
    }

    public void addActivity(Activity activity) {
        // Activities are added to a static list held by ChatState, which outlives this instance.
        ChatState.activities.add(activity);
    }

    public void initTitleBar() {
        // The title bar's right button shows text rather than an image, with the "next" label in
        // orange at 16 dp.
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.VISIBLE);
        getRightButton().getTextView().setText(getString(R.string.register_next));
        getRightButton().getTextView().setTextColor(getResources().getColor(R.color.orange));
        getRightButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        initNavigationBarBack();
    }
}
