/*
 * Drives one-key login through the GYManager SDK and the screens that follow it. oneKeyLogin
 * styles and opens the SDK auth page. On success it builds an AuthenticationMobileRequest from the
 * SDK token in the background, behind a transparent loading screen. The result then opens profile
 * editing, completes login for the number, or falls back to phone input. navigateAfterLogin picks
 * the screen after login from the static CXEntryLauncher.launching flag.
 */
package com.melnorix.talkmessage.login.geyan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.facade.RequestFactory;
import app.log.AsyncLog;
import request.AuthenticationMobileRequest;
import app.session.state.Platform;

import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.cta.ELoginThemeConfig;
import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.api.CXEntryLauncher;
import com.melnorix.talkmessage.api.LoadingLaunchActivity;
import com.melnorix.talkmessage.login.EditProfileActivity;
import com.melnorix.talkmessage.login.InputPhoneActivity;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GeYanHelper {
    private final static Handler mainHandler = new Handler();

    public static void oneKeyLogin(Activity activity) {
        // prepare has an empty body; the theme built next sets the look of the SDK auth page.
        LoginThemeConfig.prepare(activity);
        ELoginThemeConfig oneKeyTheme = LoginThemeConfig.buildLoginTheme(activity);
        GYManager.getInstance().eAccountLogin(oneKeyTheme, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse yyResponse) {
                AsyncLog.info("GeYanHelper 一键登录 onSuccess");
                //登录成功
                JSONObject jsonObject = null;
                try {
                    // The SDK message is JSON. A missing data object or token throws
                    // JSONException, which the catch below handles.
                    jsonObject = new JSONObject(yyResponse.getMsg());
                    // The SDK user id is sent with the token as the open id.
                    String openId = yyResponse.getGyuid();
                    JSONObject data = jsonObject.getJSONObject("data");
                    String token = data.getString("token");
                    // The transparent screen shows the loading dialog while the request runs, and
                    // the result callback finishes it first.
                    Intent intent = new Intent(activity, LoadingTransparentActivity.class);
                    activity.startActivity(intent);
                    // The request is created on IoController's background runner rather than on
                    // the calling thread.
                    IoController.getInstance().runOnBackground(() -> {

                        RequestFactory.createFirstRequest(new AuthenticationMobileRequest.AuthenticationMobileData(token, openId, Platform.ANDROID.getValue(),
                                SystemUtils.getAndroidVersion(), SystemUtils.getDeviceModel()), (result) -> {
                            // This is read through a weak reference, so the loading screen may
                            // already be gone, and null means there is nothing to finish.
                            Activity mLoadingTransparentActivity = LoadingTransparentActivity.getInstance().get();
                            if (mLoadingTransparentActivity != null) {
                                mLoadingTransparentActivity.finish();
                            }
                            // A link of 0 is the only value taken as success. Any other value is
                            // shown in a toast with the kind, and the user goes to phone input
                            // with onLogin false.
                            if (result.getLink() == 0) {
                                // A success result of another class opens no screen, but the code
                                // below still finishes both activities.
                                if (result instanceof AuthenticationMobileRequest.AuthenticationMobileResult) {
                                    String mobilePhone = ((AuthenticationMobileRequest.AuthenticationMobileResult) result).getMobileId();
                                    boolean registered = ((AuthenticationMobileRequest.AuthenticationMobileResult) result).isRegistered();
                                    // When isRegistered() is true, profile editing opens with the
                                    // mobile number under the GEYAN_REGISTER_NUMBER extra. When it
                                    // is false, the number goes through loginExistingUser.
                                    if (registered) {
                                        // 需要注册
                                        AsyncLog.info("GeYanHelper 未注册 前往注册页面");
                                        Intent intentRegister = new Intent(activity, EditProfileActivity.class);
                                        intentRegister.putExtra("GEYAN_REGISTER_NUMBER", mobilePhone);
                                        activity.startActivity(intentRegister);
                                    } else {
                                        AsyncLog.info("GeYanHelper 已经注册 ");
                                        loginExistingUser(activity, mobilePhone);
                                    }
                                }
                            } else {
                                ToastUtils.showToastText(activity, result.getLink() + " " + result.getKind());
                                openInputPhone(activity, false);
                            }

                            // This runs for every result, so the caller and the SDK auth page
                            // close after whichever screen was opened.
                            activity.finish();
                            GYManager.getInstance().finishAuthActivity();

                        });
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    AsyncLog.info("GeYanHelper 一键登录 failed" + e);
                    ToastUtils.showToastText(activity, activity.getString(R.string.net_working_error));
                    openInputPhone(activity, false);
                }
            }


            @Override
            public void onFailed(GYResponse yyResponse) {
                //登录失败
                AsyncLog.info("GeYanHelperresponse:" + yyResponse);
                try {
                    JSONObject obj = new JSONObject(yyResponse.getMsg());
                    String errorCode = obj.getString("errorCode");
                    // Of these three codes, only -20303 opens phone input, and it does so with
                    // onLogin true; the other two open nothing.
                    if ("-20301".equals(errorCode) || "-20303".equals(errorCode) || "-20302".equals(errorCode)) {
                        if ("-20303".equals(errorCode)) {
                            openInputPhone(activity, true);
                        }
                    } else {
                        // Any other code is shown after the network error text before phone input
                        // opens.
                        ToastUtils.showToastText(activity, activity.getString(R.string.net_working_error) + "～" + errorCode);
                        openInputPhone(activity, false);
                    }
                } catch (JSONException e) {
                    openInputPhone(activity, false);
                    ToastUtils.showToastText(activity, activity.getString(R.string.net_working_error));
                    e.printStackTrace();
                }
                // Every failure path reaches this, including a failed parse, so the caller and the
                // auth page always close here.
                activity.finish();
                GYManager.getInstance().finishAuthActivity();
            }
        });
    }

    private static void loginExistingUser(Activity activity, String mobileNumber) {
        // Session sync starts before navigation, in the same order as LoginShareTask's logged-in
        // path.
        AccountFacade.getInstance().runSync(NullExecutor.getInstance());
        navigateAfterLogin(activity, mobileNumber);
    }



    public static void openInputPhone(Activity activity, boolean onLogin) {
        Intent intentInput = new Intent(activity, InputPhoneActivity.class);
        intentInput.putExtra("onLogin", onLogin);
        activity.startActivity(intentInput);
    }

    private static void openLoadingLaunch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LoadingLaunchActivity.class);
        intent.putExtra("IS_FROM_LOGIN", true);
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so the loading launcher becomes the
        // root of a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void openMainTab(Activity activity, String phone) {
        // Session and logged-in state are set before the screen opens, so the main tab starts
        // logged in with this phone; clearRlUser also runs.
        AppEnvironment.initSession(phone, null);
        AppEnvironment.setLoggedIn(true);
        AppPreferences.clearRlUser();
        Intent intent = new Intent();
        intent.setClass(activity, MainTabActivity.class);
        // CLEAR_TOP reuses a main tab already in the stack and removes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //获取sim卡的状态
        int simState = tm.getSimState();
        boolean result = true;
        // Only ABSENT and UNKNOWN count as no SIM; any other state, such as a locked or not-ready
        // card, returns true.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }

    public static void navigateAfterLogin(Activity activity, String phone) {
        // While CXEntryLauncher.launching is set, login returns to the loading launcher; otherwise
        // the session is set up and the main tab opens.
        if (CXEntryLauncher.launching) {
            GeYanHelper.openLoadingLaunch(activity);
        } else {
            GeYanHelper.openMainTab(activity, phone);
        }
    }
}
