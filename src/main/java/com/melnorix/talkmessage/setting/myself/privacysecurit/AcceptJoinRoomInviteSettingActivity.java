/*
 * Lets the user choose one of three policies: everyone, contacts only, or not allowed. Each radio
 * row is mapped to a ShareMode that is submitted through ChatManager. onCreate binds the views and
 * the row listeners, and onResume copies the policy stored in SettingsStore onto the radios. A tap
 * changes the radios only when the callback reports success; on failure it shows a toast and
 * restores the radios from the stored policy.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import app.facade.ChatManager;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.privacy.ShareMode;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.ToastUtils;

public class AcceptJoinRoomInviteSettingActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    private RadioButton allRadio;
    private RadioButton contactRadio;
    private RadioButton disableRadio;
    private RelativeLayout allLayout;
    private RelativeLayout contactLayout;
    private RelativeLayout disableLayout;


    /**
     * Mirrors the stored add policy onto the three radios so exactly one is checked; a value other
     * than these three cases leaves the radios as they are.
     */
    private void initData() {
        switch (SettingsStore.getInstance().getSettings().getAddPolicy()) {
            case ENABLE_TO_ALL:
                allRadio.setChecked(true);
                contactRadio.setChecked(false);
                disableRadio.setChecked(false);
                break;
            case ENABLE_TO_CONTACT:
                allRadio.setChecked(false);
                contactRadio.setChecked(true);
                disableRadio.setChecked(false);
                break;
            case DISABLE:
                allRadio.setChecked(false);
                contactRadio.setChecked(false);
                disableRadio.setChecked(true);
                break;
        }
    }

    private void bindClickListeners() {
        allLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        disableLayout.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, since it looks up views in the inflated layout; it also
     * attaches the row listeners.
     */
    private void initViews() {
        allRadio = (RadioButton) findViewById(R.id.account_all);
        contactRadio = (RadioButton) findViewById(R.id.only_contact);
        disableRadio = (RadioButton) findViewById(R.id.not_allow);
        allLayout = (RelativeLayout) findViewById(R.id.all_rl);
        contactLayout = (RelativeLayout) findViewById(R.id.lay_contact);
        disableLayout = (RelativeLayout) findViewById(R.id.lay_not_allow);

        bindClickListeners();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.protect_join_room_invite);
    }

    /**
     * Listens on the rows, not on the radios. The radio state is not changed at tap time, only in
     * the UploadCallback once the server answers. The mode variable is declared in the first case
     * and reused by the later cases, which share the switch's scope.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_rl:
                ShareMode mode = ShareMode.ENABLE_TO_ALL;
                ChatManager.getInstance().submitAttachment(new UploadCallback() {
                    @Override
                    public void execute(UploadParams params) {
                        // Success: the chosen row becomes the only checked radio.
                        if (params.getSource()) {
                            allRadio.setChecked(true);
                            contactRadio.setChecked(false);
                            disableRadio.setChecked(false);
                        } else {
                            ToastUtils.showToastText(getContext(), getString(R.string.set_failed));
                            // Failure: the radios are reloaded from SettingsStore, so they show
                            // the stored policy again rather than a partial change.
                            initData();
                        }
                    }
                }, mode);

                break;
            case R.id.lay_contact:
                mode = ShareMode.ENABLE_TO_CONTACT;
                ChatManager.getInstance().submitAttachment(new UploadCallback() {
                    @Override
                    public void execute(UploadParams params) {
                        if (params.getSource()) {
                            allRadio.setChecked(false);
                            contactRadio.setChecked(true);
                            disableRadio.setChecked(false);
                        } else {
                            ToastUtils.showToastText(getContext(), getString(R.string.set_failed));
                            initData();
                        }
                    }
                }, mode);
                break;
            case R.id.lay_not_allow:
                mode = ShareMode.DISABLE;
                ChatManager.getInstance().submitAttachment(new UploadCallback() {
                    @Override
                    public void execute(UploadParams params) {
                        if (params.getSource()) {
                            disableRadio.setChecked(true);
                            allRadio.setChecked(false);
                            contactRadio.setChecked(false);
                        } else {
                            ToastUtils.showToastText(getContext(), getString(R.string.set_failed));
                            initData();
                        }
                    }
                }, mode);
                break;
        }
    }

    /**
     * The layout is set before initViews so that findViewById can find the rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect_account);
        setThemeStyle(R.color.ui2_theme_color);
        initViews();
    }

    /**
     * Re-reads the stored policy every time the screen returns to the foreground; the null check
     * skips this if the views were never bound.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (allRadio != null) {
            initData();
        }
    }
}
