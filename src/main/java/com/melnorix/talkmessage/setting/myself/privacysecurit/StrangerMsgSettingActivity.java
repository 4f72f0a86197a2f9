/*
 * Shows how messages from strangers are handled and lets the user change it. The setting is one of
 * three NotificationMode values, each shown as a radio button inside a tappable row. onCreate
 * finds the views and wires the rows, and every onResume sets the radios from the mode held in
 * SettingsStore. A tap sends the chosen mode to ChatManager.submitVersionSync. When the callback
 * reports success the radios switch to the new choice; otherwise a failure toast appears and
 * initData puts back the stored mode. The radios are not touched before the callback, so the old
 * choice stays visible until a result arrives.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import app.facade.ChatManager;
import app.settings5.NotificationMode;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.ToastUtils;

public class StrangerMsgSettingActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    /**
     * The radios are checked only from code, in initData and in the upload callbacks; taps are
     * taken on the row layouts below.
     */
    private RadioButton enableRadio;
    private RadioButton disableNotificationRadio;
    private RadioButton disableRadio;
    private RelativeLayout enableLayout;
    private RelativeLayout disableNotificationLayout;
    private RelativeLayout disableLayout;


    private void initData() {
        // Checks the one radio that matches the stored mode and unchecks the other two; a mode
        // outside these three cases leaves the radios as they were.
        switch (SettingsStore.getInstance().getSettings().getNotificationMode()) {
            case ENABLE:
                enableRadio.setChecked(true);
                disableNotificationRadio.setChecked(false);
                disableRadio.setChecked(false);
                break;
            case DISABLE_NOTIFICATION:
                enableRadio.setChecked(false);
                disableNotificationRadio.setChecked(true);
                disableRadio.setChecked(false);
                break;
            case DISABLE:
                enableRadio.setChecked(false);
                disableNotificationRadio.setChecked(false);
                disableRadio.setChecked(true);
                break;
        }

    }

    /**
     * All three rows share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void bindClickListeners() {
        enableLayout.setOnClickListener(this);
        disableNotificationLayout.setOnClickListener(this);
        disableLayout.setOnClickListener(this);
    }

    private void initViews() {
        enableRadio = (RadioButton) this.findViewById(R.id.rb_stranger_msg_setting_enable);
        disableNotificationRadio = (RadioButton) this.findViewById(R.id.rb_stranger_msg_setting_disable_notification);
        disableRadio = (RadioButton) this.findViewById(R.id.rb_stranger_msg_setting_disable);

        enableLayout = (RelativeLayout) this.findViewById(R.id.rl_stranger_msg_setting_enable);
        disableNotificationLayout = (RelativeLayout) this.findViewById(R.id.rl_stranger_msg_setting_disable_notification);
        disableLayout = (RelativeLayout) this.findViewById(R.id.rl_stranger_msg_setting_disable);
        // Hiding the disable row means only the first two modes can be chosen from this screen,
        // although initData still checks the hidden radio when the stored mode is DISABLE.
        disableLayout.setVisibility(View.GONE);
        bindClickListeners();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.stranger_message_setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_stranger_msg_setting_enable:
                final NotificationMode enableMode = NotificationMode.ENABLE;
                // Sends ENABLE and treats a true getSource() as success, which mirrors the choice
                // on the radios. A false result shows setting_failed and re-reads the stored mode,
                // so the radios never show a choice that was not applied.
                ChatManager.getInstance().submitVersionSync(new UploadCallback() {
                    @Override
                    public void execute(UploadParams params) {
                        if (params.getSource()) {
                            enableRadio.setChecked(true);
                            disableNotificationRadio.setChecked(false);
                            disableRadio.setChecked(false);
                        } else {
                            ToastUtils.showToastText(getContext(), getString(R.string.setting_failed));
                            initData();
                        }

                    }
                }, enableMode);
                break;
            case R.id.rl_stranger_msg_setting_disable_notification:
                final NotificationMode silentMode = NotificationMode.DISABLE_NOTIFICATION;
                // Same flow for DISABLE_NOTIFICATION: the radios change only once the callback
                // reports success.
                ChatManager.getInstance().submitVersionSync(new UploadCallback() {
                    @Override
                    public void execute(UploadParams params) {
                        if (params.getSource()) {
                            enableRadio.setChecked(false);
                            disableNotificationRadio.setChecked(true);
                            disableRadio.setChecked(false);
                        } else {
                            ToastUtils.showToastText(getContext(), getString(R.string.setting_failed));
                            initData();
                        }

                    }
                }, silentMode);
                break;
            case R.id.rl_stranger_msg_setting_disable:
                final NotificationMode disableMode = NotificationMode.DISABLE;
                // Same flow for DISABLE, which is reached only while the row hidden in initViews
                // is visible.
                ChatManager.getInstance().submitVersionSync(new UploadCallback() {
                    @Override
                    public void execute(UploadParams params) {
                        if (params.getSource()) {
                            disableRadio.setChecked(true);
                            enableRadio.setChecked(false);
                            disableNotificationRadio.setChecked(false);
                        } else {
                            ToastUtils.showToastText(getContext(), getString(R.string.setting_failed));
                            initData();
                        }

                    }
                }, disableMode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stranger_msg_setting);
        setThemeStyle(R.color.app_background);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-reads the stored mode, so a change made elsewhere shows here; the null
        // check skips this when the radios were not bound.
        if (enableRadio != null) {
            initData();
        }
    }
}
