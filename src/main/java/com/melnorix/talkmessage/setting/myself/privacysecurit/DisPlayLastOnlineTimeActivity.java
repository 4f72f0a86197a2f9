package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import app.facade.ChatManager;
import app.privacy.VisibilityMode;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * Who may see when the user was last online: everyone, contacts or no one. A tap sends the choice;
 * the radios follow the stored setting again when the server refuses it.
 */
public class DisPlayLastOnlineTimeActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    private RadioButton allRadio;
    private RadioButton contactsRadio;
    private RadioButton noneRadio;

    private void showMode(VisibilityMode mode) {
        allRadio.setChecked(mode == VisibilityMode.VISIBLE_TO_ALL);
        contactsRadio.setChecked(mode == VisibilityMode.VISIBLE_TO_CONTACTS);
        noneRadio.setChecked(mode == VisibilityMode.INVISIBLE);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.activity_display_last_online_time_title);
    }

    @Override
    public void onClick(View v) {
        final VisibilityMode mode;
        if (v == allRadio) {
            mode = VisibilityMode.VISIBLE_TO_ALL;
        } else if (v == contactsRadio) {
            mode = VisibilityMode.VISIBLE_TO_CONTACTS;
        } else {
            mode = VisibilityMode.INVISIBLE;
        }
        ChatManager.getInstance().submitGroupUpdate(new UploadCallback() {
            @Override
            public void execute(UploadParams params) {
                if (params.getSource()) {
                    showMode(mode);
                } else {
                    ToastUtils.showToastText(getContext(), getString(R.string.setting_failed));
                    showMode(SettingsStore.getInstance().getSettings().getDisplayMode());
                }
            }
        }, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_last_online_time);
        setThemeStyle(R.color.app_background);
        allRadio = (RadioButton) findViewById(R.id.rb_last_online_all);
        contactsRadio = (RadioButton) findViewById(R.id.rb_last_online_contacts);
        noneRadio = (RadioButton) findViewById(R.id.rb_last_online_none);
        allRadio.setOnClickListener(this);
        contactsRadio.setOnClickListener(this);
        noneRadio.setOnClickListener(this);
        showMode(SettingsStore.getInstance().getSettings().getDisplayMode());
    }
}
