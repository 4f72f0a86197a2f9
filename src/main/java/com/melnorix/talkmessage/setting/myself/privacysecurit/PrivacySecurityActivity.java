/*
 * Runs the privacy and security settings screen. Each time the screen resumes, it reads the
 * current UserSettings from the SettingsStore singleton to fill three summary texts and the
 * switch. Each tappable row opens its own screen through onClick and openActivity. Toggling the
 * switch clears a red-point flag and sends the new value to ChatManager from a background thread.
 * The delete row shows a dialog that is built once in onCreate; its confirm button starts a
 * background RemoteApi query that reports to a PrivacySecurityCallback. Any screen opened through
 * openActivity that returns RESULT_OK is followed by BindPwdActivity with CLEAR_TOP.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.ChatManager;
import app.session.model.LabelHolder;
import app.settings5.UserSettings;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;

import com.google.common.base.Optional;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.account.ui.ChangeMoneyActivity;
import com.melnorix.talkmessage.mainview.RedPointStore;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.setting.myself.BindPwdActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.button.SwitchButton;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.dialog.WarningDialog;

/**
 * Acts as the click listener for every row and as the checked-change listener for the switch, so
 * both callbacks dispatch on the view id.
 */
public class PrivacySecurityActivity extends ShanLiaoActivityWithBack implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private RelativeLayout lastOnlineLayout, blacklistLayout, onlineDevicesLayout;
    private RelativeLayout deleteAccountLayout, passwordLayout, gesturePwdLayout;
    private RelativeLayout strangerMsgLayout, joinRoomInviteLayout, authAppLayout;

    private TextView visibilityText, notificationText, searchPermissionText;

    private SwitchButton switchButton;
    private TextContentDialog deleteDialog;

    /**
     * The singleton is looked up on every call rather than cached in a field, so each read sees
     * whatever the store holds at that moment.
     */
    private SettingsStore getUserManager() {
        return SettingsStore.getInstance();
    }

    private UserSettings getUserSettings() {
        return getUserManager().getSettings();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.privacy_security);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_security);
        setThemeStyle(R.color.standard_red);

        // initViews must run before bindClickListeners, because the listeners are attached to the
        // layout fields that initViews assigns. Calling them in the other order would throw a
        // NullPointerException.
        initViews();
        initDeleteDialog();

        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The summaries are refreshed in onResume rather than onCreate, so returning from a
        // sub-screen that changed a setting shows the new value.
        initData();
    }

    private void initData() {
        updateVisibilityText();
        updateNotificationText();
        updateSearchPermissionText();
        initSwitchState();
    }

    /**
     * 监听事件
     */
    private void bindClickListeners() {
        lastOnlineLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        onlineDevicesLayout.setOnClickListener(this);
        deleteAccountLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        gesturePwdLayout.setOnClickListener(this);
        strangerMsgLayout.setOnClickListener(this);
        joinRoomInviteLayout.setOnClickListener(this);
        authAppLayout.setOnClickListener(this);
    }

    private void initViews() {
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        visibilityText = (TextView) findViewById(R.id.tv_visibility);
        notificationText = (TextView) findViewById(R.id.tv_notification);
        searchPermissionText = (TextView) findViewById(R.id.tv_search_permission);
        lastOnlineLayout = (RelativeLayout) findViewById(R.id.rl_last_online);
        gesturePwdLayout = (RelativeLayout) findViewById(R.id.rl_gesture_pwd);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_pwd);
        blacklistLayout = (RelativeLayout) findViewById(R.id.rl_blacklist);
        onlineDevicesLayout = (RelativeLayout) findViewById(R.id.rl_online_device);
        deleteAccountLayout = (RelativeLayout) findViewById(R.id.rl_delete_account);
        strangerMsgLayout = (RelativeLayout) findViewById(R.id.rl_stranger_msg);
        joinRoomInviteLayout = (RelativeLayout) findViewById(R.id.rl_join_room_invite);
        authAppLayout = (RelativeLayout) findViewById(R.id.rl_third_auth);

        updateVisibilityView();
    }

    /**
     * Every screen is started with request code 0, so onActivityResult cannot tell which row
     * launched it and reacts only to the result code.
     */
    private void openActivity(Intent intent) {
        gotoActivityForResult(intent, 0);
    }

    /**
     * Called from a background Runnable in onCheckedChanged. When getSource() is true the callback
     * shows the network-failure string; otherwise it shows the text returned by getKind() as the
     * toast message.
     */
    private void syncSetting(final boolean isSyncPermissionOn) {
        ChatManager.getInstance().submitEnableFlag(new UploadCallback() {
            @Override
            public void execute(UploadParams result) {
                if (result.getSource()) {
                    ToastUtils.showToastText(getContext(), getString(R.string.network_test_failed));
                } else {
                    ToastUtils.showToastText(getContext(), result.getKind());
                }
            }
        }, isSyncPermissionOn);
    }

    private void updateSearchPermissionText() {
        // The switch has no default branch, so an add-policy value not listed here leaves the text
        // exactly as it was before.
        switch (getUserSettings().getAddPolicy()) {
            case ENABLE_TO_ALL:
                searchPermissionText.setText(getString(R.string.allow_all_users_search_good));
                break;
            case ENABLE_TO_CONTACT:
                searchPermissionText.setText(getString(R.string.allow_good_person_search_good));
                break;
            case DISABLE:
                searchPermissionText.setText(getString(R.string.allow_no_one_search_good));
                break;
        }
    }

    /**
     * The confirm action calls deleteAccount(true) and then closes the dialog. The other action
     * opens ChangeMoneyActivity and also closes the dialog.
     */
    final void showSecurityDialog() {
        final WarningDialog dialog = new WarningDialog(this);
        dialog.setConfirmListener(v -> {
            deleteAccount(true);
            dialog.dismiss();
        });
        dialog.setConfirmButtonListener(view -> {
            startActivity(new Intent(PrivacySecurityActivity.this, ChangeMoneyActivity.class));
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The stored value is applied with setChecked before the listener is attached. Any callback
     * raised by that first setChecked is therefore not routed to onCheckedChanged. On later
     * resumes the listener is already attached.
     */
    private void initSwitchState() {
        boolean checked = SettingsStore.getInstance().getSettings().isNotificationsEnabled();
        switchButton.setChecked(checked);
        switchButton.setOnCheckedChangeListener(this);
    }


    /**
     * The dialog is built once and reused by each tap on the delete row. Confirming shows the
     * loading indicator and then runs queryAccountList on a background thread, passing a
     * PrivacySecurityCallback that holds this activity.
     */
    private void initDeleteDialog() {
        deleteDialog = new TextContentDialog(this);
        deleteDialog.setTitleRes(R.string.tips);
        deleteDialog.setMessageText(getString(R.string.delete_account_tip));
        deleteDialog.getConfirmButton().setText(R.string.delete);
        deleteDialog.setConfirmListener(view -> {
            LoadingUtils.showLoading(getContext());
            IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().queryAccountList(new PrivacySecurityCallback(this)));
        });
    }

    private void updateVisibilityText() {
        // An UNKNOWN mode clears the text. Like the other switches, any value not listed leaves
        // the text unchanged.
        switch (getUserSettings().getDisplayMode()) {
            case VISIBLE_TO_ALL:
                visibilityText.setText(getString(R.string.visible_to_all_friends));
                break;
            case VISIBLE_TO_CONTACTS:
                visibilityText.setText(getString(R.string.visible_to_good_person));
                break;
            case INVISIBLE:
                visibilityText.setText(getString(R.string.visible_to_no_one));
                break;
            case UNKNOWN:
                visibilityText.setText("");
        }
    }

    private void updateNotificationText() {
        // There is no default branch, so an unlisted notification mode keeps the previous text.
        switch (getUserSettings().getNotificationMode()) {
            case ENABLE:
                notificationText.setText(getString(R.string.msg_receive));
                break;
            case DISABLE_NOTIFICATION:
                notificationText.setText(getString(R.string.msg_notice_not_notify_detail));
                break;
            case DISABLE:
                notificationText.setText(getString(R.string.msg_not_receive));
                break;
        }
    }

    /**
     * With a stored password, this opens VerifyPwdActivity with a from-code of 5 and sends no
     * request. Without one, it submits a LabelHolder wrapping Optional.absent() through
     * submitMessageSearch. The loading indicator is shown only when immediatelyDelete is true, but
     * the callback calls LoadingUtils.dismiss() in both cases. A false getSource() shows the
     * frequency tip; a true one shows nothing here.
     */
    final void deleteAccount(boolean immediatelyDelete) {
        if (getUserManager().hasPassword()) {
            Intent intent = new Intent(this, VerifyPwdActivity.class);
            intent.putExtra("INTENT_KEY_FROM", 5);
            gotoActivity(intent);

        } else {
            LabelHolder labelHolder = new LabelHolder(Optional.absent());
            if (immediatelyDelete) {
                LoadingUtils.showLoading(getContext());
            }
            ChatManager.getInstance().submitMessageSearch(new UploadCallback() {
                @Override
                public void execute(UploadParams result) {
                    LoadingUtils.dismiss();
                    if (!result.getSource()) {
                        ToastUtils.showToast(PrivacySecurityActivity.this.getContext(), R.string.frequency_operation_tips);
                    }

                }
            }, labelHolder);
        }
    }

    /**
     * Shows or hides the dot view according to RedPointStore. It runs once from initViews and
     * again after each switch toggle, once the flag has been cleared.
     */
    private void updateVisibilityView() {
        View view = findViewById(R.id.v_visibity);
        if (RedPointStore.getInstance().shouldShowRecommendToStrangerRedPoint()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A cancelled or failed result does nothing. Any RESULT_OK, from whichever row's screen
     * returned it, opens BindPwdActivity with FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        final Intent intent = new Intent(this, BindPwdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gotoActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both red-point flags are cleared only on this back-press path, after the superclass has
        // handled the press.
        RedPointStore.getInstance().setRecommendToStrangerRedPoint(false);
        RedPointStore.getInstance().setPrivacyRedPoint(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchButton:
                // The flag is cleared and the dot hidden on the calling thread first, so the
                // indicator disappears without waiting for the network request.
                RedPointStore.getInstance().setRecommendToStrangerRedPoint(false);
                updateVisibilityView();
                IoController.getInstance().runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        syncSetting(isChecked);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The delete row and any unknown id leave the intent null, so nothing is started for them;
        // the delete row only shows its dialog.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_last_online:
                intent = new Intent(this, DisPlayLastOnlineTimeActivity.class);
                break;
            case R.id.rl_stranger_msg:
                intent = new Intent(this, StrangerMsgSettingActivity.class);
                break;
            case R.id.rl_blacklist:
                intent = new Intent(this, MyBlacklistActivity.class);
                break;
            case R.id.rl_online_device:
                intent = new Intent(this, OnlineDevicesInfoActivity.class);
                break;
            case R.id.rl_pwd:
                // The password row picks one of three screens. With a password set it opens
                // BindPwdActivity. With no password but a non-empty stored email it opens
                // ActiveEmailActivity. With neither it opens SetPwdActivity, which collects a
                // password before moving on to SetEmailActivity.
                if (getUserManager().hasPassword()) {
                    intent = new Intent(this, BindPwdActivity.class);
                } else if (!StringUtils.isEmpty(getUserManager().getEmail())) {
                    intent = new Intent(this, ActiveEmailActivity.class);
                } else {
                    intent = new Intent(this, SetPwdActivity.class);
                }
                break;
            case R.id.rl_gesture_pwd:
                intent = new Intent(this, GesturePwdActivity.class);
                break;
            case R.id.rl_delete_account:
                if (deleteDialog != null) {
                    deleteDialog.show();
                }
                break;
            case R.id.rl_join_room_invite:
                intent = new Intent(this, AcceptJoinRoomInviteSettingActivity.class);
                break;
            case R.id.rl_third_auth:
                intent = new Intent(this, KAuthAppActivity.class);
                break;
            default:
                break;
        }

        if (intent != null) {
            openActivity(intent);
        }
    }
}
