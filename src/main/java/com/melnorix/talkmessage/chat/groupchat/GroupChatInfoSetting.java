/*
 * Settings screen for one group chat, keyed by the group id taken from the launching intent. A
 * switch shows whether the group is muted, and toggling it closes or reopens the group's chat
 * session. Three rows open the background settings or confirm dialogs for clearing history and
 * dismissing the group. Clearing runs through the IO controller and posts its UI updates to the
 * main thread. Dismissal waits on an upload callback whose result code picks a toast or, on
 * success, removes the group and finishes. Result codes set here tell the caller what happened.
 */
package com.melnorix.talkmessage.chat.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import app.cache.MainThread;
import app.chat.type.ChatType;
import app.facade.ChatSessionManager;
import app.facade.ItemFacade;
import app.facade.PageFacade;
import app.user.option.IdToken;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.ExecutableTask;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatListenerManager;
import com.melnorix.talkmessage.chat.audio.AudioPlaybackManager;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.myself.chatsetting.IndividualChatRoomBackgroundSettingActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.button.SwitchButton;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

public class GroupChatInfoSetting extends ShanLiaoActivityWithBack implements OnClickListener, OnCheckedChangeListener {

    private SwitchButton subscribeSwitch;
    private RelativeLayout backgroundLayout, clearHistoryLayout, deleteGroupLayout;

    /**
     * Read from the "INTENT_KEY_GROUPID" extra, or -1 when the extra is absent; every later call
     * uses it as is.
     */
    private long groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        // Must run before initView, since refreshSwitchState reads groupId.
        getIntentData();
        initView();
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.p2p_chat_setting_name);
    }

    private void getIntentData() {
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1);
    }

    private void initView() {
        subscribeSwitch = (SwitchButton) findViewById(R.id.chat_setting_unsubscribe_switch);
        backgroundLayout = (RelativeLayout) findViewById(R.id.chat_background_change_layout);
        clearHistoryLayout = (RelativeLayout) findViewById(R.id.chat_setting_clear_history_layout);
        deleteGroupLayout = (RelativeLayout) findViewById(R.id.chat_setting_delete_group_layout);
        // The switch is set before its listener is attached, so this initial state does not
        // trigger onCheckedChanged and close or reopen the session.
        refreshSwitchState();
        setListeners();
    }

    private void setListeners() {
        clearHistoryLayout.setOnClickListener(this);
        deleteGroupLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        subscribeSwitch.setOnCheckedChangeListener(this);
    }

    private void openBackgroundSetting() {
        Intent intent = new Intent(this, IndividualChatRoomBackgroundSettingActivity.class);
        // The background screen is given both the room id and the fact that the room is a group
        // chat.
        intent.putExtra("INTENT_KEY_ROOM_ID", groupId);
        intent.putExtra("ROOM_TYPE", ChatType.GROUP_CHAT.getValue());
        gotoActivity(intent);
    }

    private void refreshSwitchState() {
        // Guards against being called before initView has found the switch.
        if (subscribeSwitch == null)
            return;
        // Checked means muted: a muted group shows the switch on, and any other group shows it
        // off.
        if (PageFacade.getInstance().isMuted(groupId)) {
            subscribeSwitch.setChecked(true);
        } else {
            subscribeSwitch.setChecked(false);
        }
    }

    private void clearChatRecord() {
        LoadingUtils.showLoadingCancelable(getContext(), false);
        // Audio playback state is cleared before the history removal starts.
        AudioPlaybackManager.getInstance().clearAll();
        IoController.getInstance().submitTask(new ExecutableTask() {

            @Override
            public void execute() {
                // Runs through the IO controller; the listener resume, loading dismissal and toast
                // are posted to the main thread afterwards.
                PageFacade.getInstance().clearHistory(groupId);
                // The caller receives result code 265 when this activity later finishes; clearing
                // alone does not close the screen.
                setResult(265);
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ChatListenerManager.getInstance().dispatchResume();
                        LoadingUtils.dismiss();
                        ToastUtils.showToast(GroupChatInfoSetting.this, R.string.clear_chat_record_success);
                    }
                });
            }

        });
    }

    private void dismissGroup() {
        // The token carries the group id that the dismiss request sends along with the callback.
        IdToken idToken = new IdToken(groupId);
        LoadingUtils.showLoading(getContext());
        ItemFacade.getInstance().addVersionItem(new UploadCallback() {

            @Override
            public void execute(UploadParams params) {
                // The loading indicator shown before the request is dismissed for every result
                // code.
                LoadingUtils.dismiss();
                // The link value serves as the result code: 0 is success, 5, 1002, 1005 and 1007
                // each get their own failure toast, and any other code goes to the shared error
                // handler with the whole params.
                int resultCode = params.getLink();
                switch (resultCode) {

                    case 0:
                        ToastUtils.showToast(GroupChatInfoSetting.this, R.string.delete_group_success);
                        // On success the group is removed locally, result 262 is set, listeners
                        // are paused and the screen closes, with the result in place before
                        // finish.
                        PageFacade.getInstance().removeGroup(groupId);
                        setResult(262);
                        ChatListenerManager.getInstance().dispatchPause();
                        finish();
                        break;

                    case 5:
                        ToastUtils.showToast(GroupChatInfoSetting.this, R.string.delete_group_failure_1);
                        break;

                    case 1002:
                        ToastUtils.showToast(GroupChatInfoSetting.this, R.string.team_not_exist);
                        break;

                    case 1005:
                        ToastUtils.showToast(GroupChatInfoSetting.this, R.string.operation_dismiss_invalid);
                        break;

                    case 1007:
                        ToastUtils.showToast(GroupChatInfoSetting.this, R.string.delete_group_without_creator);
                        break;

                    default:
                        ErrorHandler.handleErrorCode(GroupChatInfoSetting.this, params);
                        break;

                }
            }

        }, idToken);
    }

    private void setUnsubscribed(boolean isChecked) {
        // Checked marks this group's chat session closed; unchecked marks it opened again.
        if (isChecked) {
            ChatSessionManager.getInstance().markClosed(ChatType.GROUP_CHAT, groupId);
        } else {
            ChatSessionManager.getInstance().markOpened(ChatType.GROUP_CHAT, groupId);
        }
    }

    private void showClearRecordDialog() {
        TextContentDialog dialog = new TextContentDialog(this);
        dialog.setMessageText(getString(R.string.clear_chat_record_alert));
        dialog.getCancelButton().setText(R.string.cancel);
        dialog.getConfirmButton().setText(R.string.clear);
        dialog.setConfirmListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                clearChatRecord();
            }

        });
        dialog.show();
    }

    private void showDismissGroupDialog() {
        TextContentDialog dialog = new TextContentDialog(this);
        dialog.setTitle(getString(R.string.p2p_chat_delete_group_setting_reminder));
        dialog.setMessageText(getString(R.string.group_creator_dismiss_group));
        // Left-aligns the explanatory message in this dialog.
        dialog.getMessageView().setGravity(Gravity.LEFT);
        dialog.getConfirmButton().setText(R.string.delete);
        dialog.setConfirmListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dismissGroup();
            }

        });
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the unsubscribe switch is handled; any other compound button id falls through with
        // no effect.
        switch (buttonView.getId()) {

            case R.id.chat_setting_unsubscribe_switch:
                setUnsubscribed(isChecked);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // The background row acts at once, while the two destructive rows only open a confirmation
        // dialog, and the real work runs from its confirm listener.
        switch (v.getId()) {

            case R.id.chat_background_change_layout:
                openBackgroundSetting();
                break;

            case R.id.chat_setting_clear_history_layout:
                showClearRecordDialog();
                break;

            case R.id.chat_setting_delete_group_layout:
                showDismissGroupDialog();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
