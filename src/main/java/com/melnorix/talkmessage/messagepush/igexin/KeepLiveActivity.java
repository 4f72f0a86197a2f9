/*
 * Activity that IgeXinPush.registerKeepLive hands to the push SDK. It applies the app locale to
 * its resources after attaching its context and reports its creation to GTServiceManager.
 */
package com.melnorix.talkmessage.messagepush.igexin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.cache.LanguageUtil;

import com.igexin.sdk.GTServiceManager;

public class KeepLiveActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        LanguageUtil.applyLocale(getResources());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GTServiceManager.getInstance().onActivityCreate(this);

    }
}
