/*
 * Blank translucent screen that shows a loading dialog while it is in front, covering the one-key
 * login request. GeYanHelper finishes it through the static weak reference.
 */
package com.melnorix.talkmessage.login.geyan;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.melnorix.talkmessage.mainview.swipeback.BaseActivity;
import com.melnorix.talkmessage.utils.LoadingUtils;

import java.lang.ref.WeakReference;

public class LoadingTransparentActivity extends BaseActivity {

    /**
     * The reference is weak so the static field does not keep a destroyed screen alive; each
     * onCreate points it at the newest instance.
     */
    private static WeakReference<LoadingTransparentActivity> instance;

    public static WeakReference<LoadingTransparentActivity> getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        instance = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingUtils.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The dialog is shown on each resume and dismissed in onDestroy.
        LoadingUtils.showLoadingCancelable(this, false);
    }
}
