/*
 * Gathers small activity helpers. A static check reads night mode from the current configuration.
 * A lazily created single instance stores one activity reference through its setter and getter.
 * The instance also guards page opening against an empty URL and broadcasts a show-or-hide flag
 * for the tab bar.
 */
package com.melnorix.talkmessage.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;

public class ActivityHelper {

    public static boolean isDarkMode(Context context) {

        boolean darkModeFlag = false;

        // Masking uiMode keeps only the night bits. Only UI_MODE_NIGHT_YES sets true; undefined,
        // no, or any other value leaves the initial false.
        int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                darkModeFlag = true;
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            case Configuration.UI_MODE_NIGHT_NO:
                darkModeFlag = false;
                break;
        }

        return darkModeFlag;
    }

    private Activity activity;

    private ActivityHelper() {

    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is built
     * lazily and only once, guarded by the class loader.
     */
    private static class ActivityHelperHolder {
        private static final ActivityHelper instance = new ActivityHelper();
    }

    public static ActivityHelper getInstance() {
        return ActivityHelperHolder.instance;
    }


    public Activity getActivity() {
        return activity;
    }


    public void openWebPage(Activity activity, String newsUrl) {

        // A null or empty URL returns here without launching any screen.
        if (StringUtils.isEmpty(newsUrl)) {
            return;
        }
        WebLoadActivity.launchFull(activity, "", newsUrl, true, true, false);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public void sendTabBarVisibility(final Activity context, final boolean visibility) {

        String flag;
        // true becomes the SHOW value and false the HIDE value. The value travels under the extra
        // key below with the custom action, broadcast from the given context.
        if (visibility) {
            flag = "HIDE_TAB_BAR_SHOW";
        } else {
            flag = "HIDE_TAB_BAR_HIDE";
        }

        Intent intent = new Intent();
        intent.putExtra("HIDE_TAB_BAR_EXTRAKEY", flag);
        intent.setAction("LIAOBEI_DEFINITION_HIDE_TAB_BAR");
        context.sendBroadcast(intent);
    }
}
