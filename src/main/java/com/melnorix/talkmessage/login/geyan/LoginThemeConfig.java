/*
 * Builds the look of the SDK one-key auth page in one builder chain, which GeYanHelper passes to
 * eAccountLogin; prepare has an empty body. Most images are named by resource-name strings. The
 * exceptions are the logo, given as the decimal text of a drawable id, and the login button
 * background, given as a literal string. The numeric arguments go to the SDK as written.
 */
package com.melnorix.talkmessage.login.geyan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import app.config.EnvironmentConfig;

import com.g.gysdk.cta.ELoginThemeConfig;
import com.melnorix.talkmessage.R;

public class LoginThemeConfig {
    public static void prepare(Context context) {
    }

    public static ELoginThemeConfig buildLoginTheme(Context context) {
        ELoginThemeConfig.Builder builder = new ELoginThemeConfig.Builder();
        // Texts come from string resources, so the page follows the app language. Only the third
        // title and link pair in setPrivacyClauseText carries content: the privacy description and
        // the URL from EnvironmentConfig. The privacy prefix is the read string padded with
        // leading spaces and ended with a newline, and clauses are joined by " & ".
        builder
                .setAuthBGImgPath("login_bg")
                .setStatusBar(Color.WHITE, Color.WHITE, true)
                .setAuthNavLayout(Color.WHITE, 49, true, false)
                .setAuthNavReturnImgView("gy_left_black", 24, 24, true, 12)
                .setLogoImgView(String.valueOf(R.drawable.weixin_icon), 90, 90, false, 125, 0, 0)
                .setNumberView(Color.BLACK, 18, 180, 0, 0)
                .setNumberViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)) //设置号码栏字体
                .setLogBtnLayout("2131232928", 265, 43, 250, 0, 0)
                .setLogBtnTextView(context.getString(R.string.one_key), Color.WHITE, 16)
                .setSwitchView(context.getString(R.string.other_login), Color.BLACK, 14, false, 320, 0, 0)
                .setSwitchViewTypeface(Typeface.DEFAULT) //设置切换按钮字体
                .setLogBtnLoadingView("ct_account_login_loading", 30, 30, 0)
                .setSloganView(0xffa8a8a8, 10, 382, 0, 0)
                .setSloganViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                .setPrivacyLayout(375, 0, 18, 0)
                .setPrivacyCheckBox("login_unchecked", "login_checked", true, 9, 9)
                .setPrivacyClauseView(Color.BLACK, 0xff3a83f8, 12)
                .setPrivacyTextView("             " + context.getString(R.string.read) + "\n", " & ",
                        "", "")
                .setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface
                        .DEFAULT_BOLD)
                .setPrivacyClauseText(
                        "", "",
                        context.getString(R.string.privacy_description),
                        EnvironmentConfig.getInstance().getPrivacyUrl(), "", ""
                );


        return builder.build();
    }
}
