/*
 * Hosts the start of one-key login. It sets a translucent status bar and its layout, and attaches
 * an auth-page listener that only logs events. It then opens the SDK auth page at once when an
 * earlier pre-login result is still valid, or runs pre-login first. A failed pre-login sends the
 * user to phone input and closes this screen. onDestroy asks the SDK to cancel the one-key login.
 */
package com.melnorix.talkmessage.login.geyan;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.log.AsyncLog;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.cta.AuthPageListener;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.swipeback.BaseActivity;

public class GeYanLonginActivity extends BaseActivity {
    private void initAuthPageListener() {
        // The listener is set before oneKeyLogin below, so it is in place when the auth page
        // opens. Each callback only writes a log line.
        GYManager.getInstance().setAuthPageListener(new AuthPageListener() {
            @Override
            public void onAuthActivityCreate(Activity activity) {
                //授权页面被拉起时，你可以通过这个回调拿到当前页面的activity。
                AsyncLog.info(TAG + "授权页面启动回调");
            }

            @Override
            public void onAuthWebActivityCreate(Activity activity) {
                //授权页面下的超链接页面被拉起时，你可以通过这个回调拿到当前页面的activity。
                AsyncLog.info(TAG + "隐私条款页面启动回调");
            }

            @Override
            public void onLoginButtonClick() {
                //一键登录按钮点击回调
                AsyncLog.info(TAG + "一键登录按钮点击回调");

            }

            @Override
            public void onPrivacyCheckBoxClick(boolean checked) {
                //协议复选框点击回调，true代表勾选，false代表取消。
                AsyncLog.info(TAG + "隐私条款复选框点击回调:" + checked);

            }

            @Override
            public void onPrivacyClick(String title, String url) {
                //隐私条款点击回调
                AsyncLog.info(TAG + "隐私条款点击回调:" + title + ":" + url);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_gey_login);
        initAuthPageListener();

        // This makes the same choice as LoginShareTask.preLogin, but no loading dialog is shown
        // here.
        if (GYManager.getInstance().isPreLoginResultValid()) {
            AsyncLog.info("isPreLoginResultValid ");
            GeYanHelper.oneKeyLogin(this);
        } else {
            try {
                GYManager.getInstance().ePreLogin(5000, new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse yyResponse) {
                        AsyncLog.info(" 一键登录预登录成功");
                        GeYanHelper.oneKeyLogin(GeYanLonginActivity.this);
                    }

                    @Override
                    public void onFailed(GYResponse yyResponse) {
                        AsyncLog.info(" 一键登录预登录失败 " + yyResponse.toString());
                        // Phone input opens with onLogin false before this screen finishes.
                        GeYanHelper.openInputPhone(GeYanLonginActivity.this, false);
                        GeYanLonginActivity.this.finish();
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                finish();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the SDK to cancel the one-key login started from this screen.
        GYManager.getInstance().cancelELogin();
    }
}
