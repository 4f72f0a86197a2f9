/*
 * Shows a screen whose button opens the system Settings app and closes this screen. onCreate must
 * set the content view before initView looks up the button, and initView must run before the
 * listener is attached.
 */
package com.melnorix.talkmessage.setting.myself;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;

public class MyselfCheckNetworkActivity extends ShanLiaoActivityWithBack {
    private Button settingsButton;

    private void initView() {
        settingsButton = (Button) findViewById(2131298300);
    }

    private void bindSettingsButton() {
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                // Finishing here means pressing back from Settings does not return to this screen.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492931);
        setShanliaoTitle(2131822163);
        initView();
        bindSettingsButton();
    }
}
