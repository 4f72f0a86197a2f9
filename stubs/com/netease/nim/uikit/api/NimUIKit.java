// Stand-in for the NetEase NIM UI kit (not available from a registry): the UI kit's entry. There is no
// NIM server here, so login answers onFailed (UNAVAILABLE) later on the main thread, as the SDK
// answers, and the user info provider knows no user; the account set is kept.
package com.netease.nim.uikit.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class NimUIKit {
    /** The code this stand-in answers with: there is no IM server. */
    public static final int UNAVAILABLE = -1;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String account);
    }

    private static final UserInfoProvider NO_USERS = account -> null;
    private static Context context;
    private static UIKitOptions options;
    private static String account;

    public static void init(Context appContext, UIKitOptions uiKitOptions) {
        context = appContext.getApplicationContext();
        options = uiKitOptions;
    }

    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailed(UNAVAILABLE));
        }
    }

    public static void setAccount(String newAccount) {
        account = newAccount;
    }

    public static String getAccount() {
        return account;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return NO_USERS;
    }
}
