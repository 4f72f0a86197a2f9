// Stand-in for the GeYan one-click sign-in SDK (not available from a registry): events of the
// SDK's sign-in page, which never opens here.
package com.g.gysdk.cta;

import android.app.Activity;

public interface AuthPageListener {
    void onAuthActivityCreate(Activity activity);

    void onAuthWebActivityCreate(Activity activity);

    void onLoginButtonClick();

    void onPrivacyCheckBoxClick(boolean checked);

    void onPrivacyClick(String title, String url);
}
