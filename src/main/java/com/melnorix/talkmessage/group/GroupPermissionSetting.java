/*
 * An Android screen that turns one group's settings on and off; each switch sends one request for
 * the group id taken from the launching Intent. onCreate reads that id and looks up the views. It
 * then loads the group's cached GroupInfo on a background thread and posts bindPermissions to the
 * main thread, which sets every switch and only then attaches the listeners. A toggle builds a
 * PermissionTask that runs in the background, calls the matching ItemFacade method, and reports
 * back either through onPermissionResult or through a helper with its own error toasts. The
 * ignoreChange flag is shared between code that sets switches and onCheckedChanged, so a reset
 * made in code does not send a new request.
 */
package com.melnorix.talkmessage.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.group.detail.GroupInfo;
import app.state.SettingsStore;
import app.upload2.UploadParams;
import app.user.option.MarkEntry;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.RedPointStore;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.button.SwitchButton;

/**
 * Acts as the listener for both the two entry rows and every switch; onClick and onCheckedChanged
 * tell the sources apart by view id.
 */
public class GroupPermissionSetting extends ShanLiaoActivityWithBack implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Read once in readGroupId from the INTENT_KEY_GROUPID extra, 0 when the extra is absent.
     * Every request and cache lookup uses it, and it is passed on to the manager and owner screens
     * under the same key.
     */
    private long groupId;
    /**
     * Each switch is filled from one GroupInfo getter in bindPermissions and sends one
     * PermissionOption in onCheckedChanged. For example, microphoneSwitch reads isReadOnly and
     * sends ALLOW_MEMBER_MICROPHONE, and qrCodeSwitch reads isNotificationOn and sends
     * ALLOW_JOIN_GROUP_BY_QR_CODE.
     */
    private SwitchButton prohibitTalkSwitch;
    private SwitchButton modifyInfoSwitch;
    private SwitchButton microphoneSwitch;
    private SwitchButton inviteMemberSwitch;
    private SwitchButton messageTopSwitch;
    private SwitchButton qrCodeSwitch;
    private SwitchButton approveSwitch;
    private SwitchButton screenShotSwitch;
    private SwitchButton oldMessageSwitch;
    private SwitchButton destroyGroupSwitch;
    private SwitchButton sessionSwitch;
    private SwitchButton searchSwitch;
    private SwitchButton recommendSwitch;

    /**
     * bindPermissions makes these three visible once GroupInfo has loaded.
     */
    private LinearLayout permissionContainer;
    private RelativeLayout sectionOne;
    private RelativeLayout sectionTwo;
    /**
     * manageEntry is hidden in initView unless isBefore holds for the current user.
     * changeOwnerEntry is hidden in bindPermissions unless ConversationChecks.isPinned(groupId)
     * holds. Both get their click listener in bindListeners.
     */
    private RelativeLayout manageEntry;
    private RelativeLayout changeOwnerEntry;
    // Set while switches are changed from code so their listeners send no requests
    private boolean ignoreChange = false;

    /**
     * One value per request kind that PermissionTask can send. The message-top switch maps to
     * OWNER_MESSAGE_TOP or MANAGER_MESSAGE_TOP depending on isBefore. The QR, approve, screenshot
     * and old-message values are handed off to their own helper methods.
     */
    private enum PermissionOption {
        PROHIBIT_ALLOW_TALK,
        ALLOW_OPEN_DESTROY_MODEL,
        ALLOW_MODIFY_GROUP_INFO,
        ALLOW_MEMBER_MICROPHONE,
        ALLOW_MEMBER_INVITE_MEMBER,
        OWNER_MESSAGE_TOP,
        MANAGER_MESSAGE_TOP,
        ALLOW_JOIN_GROUP_BY_QR_CODE,
        INVITE_JOIN_GROUP_REQUIRE_OWNER_APPROVE,
        ALLOW_SCREEN_SHOT,
        ALLOW_GROUP_MEMBERS_EACH_OTHER_SESSIONS,
        ALLOW_NEW_MEMBER_RECEIVE_OLD_MESSAGE,
        ALLOW_SEARCH_GROUP_BY_GROUP_NAME,
        ALLOW_SYSTEM_RECOMMEND_GROUP,
    }

    /**
     * Sends the new value with groupId and handles the reply itself. On success it shows nothing;
     * on failure it shows a toast chosen from the reply code.
     */
    private void setReceiveOldMessage(boolean receive) {
        ItemFacade.getInstance().addFlagItem(result->{
            if (isActivityFinished()) {
                return;
            }
            // getSource() returning false marks a failure, and getLink() supplies the code. For
            // example, 1027 shows czq_add_group_limit, 1028 shows czq_add_group_limit2, and any
            // code not listed shows do_failed.
            if (!result.getSource()) {
                int code = result.getLink();
                if (code ==  5) {
                    ToastUtils.showToast(getContext(), R.string.czhy_permission_error);
                } else if (code == 1002) {
                    ToastUtils.showToast(getContext(), R.string.request_timeout);
                } else if (code ==  1012) {
                    ToastUtils.showToast(getContext(), R.string.system_error);
                } else if (code == 1027) {
                    ToastUtils.showToast(getContext(), R.string.czq_add_group_limit);
                } else if (code == 1028) {
                    ToastUtils.showToast(getContext(), R.string.czq_add_group_limit2);
                } else {
                    ToastUtils.showToast(getContext(), R.string.do_failed);
                }
            }
        }, groupId, receive);

    }

    /**
     * Undoes lockTalkSwitches: it re-enables microphone, modifyInfo and destroyGroup and restores
     * their values from group. A null group returns early and leaves them disabled.
     */
    private void applyGroupInfo(GroupInfo group) {
        if (group == null) {
            return;
        }
        // Enabling comes first so the switches are usable again before their values are restored.
        microphoneSwitch.setEnabled(true);
        modifyInfoSwitch.setEnabled(true);
        destroyGroupSwitch.setEnabled(true);
        setSwitch(group.isReadOnly(), microphoneSwitch);
        setSwitch(group.isMuted(), modifyInfoSwitch);
        setSwitch(group.isSearchable(), destroyGroupSwitch);
    }
    /**
     * Fills the screen from GroupInfo on the main thread. It is run once by loadGroupInfo, before
     * any change listener is attached.
     */
    private void bindPermissions(boolean pinned, GroupInfo group) {
        UiUtils.setVisibleOrGone(true, permissionContainer, sectionOne, sectionTwo);
        setSwitch(group.isReadOnly(), microphoneSwitch);
        setSwitch(group.isSecret(), prohibitTalkSwitch);
        setSwitch(group.isMuted(), modifyInfoSwitch);
        setSwitch(group.isFull(), inviteMemberSwitch);
        // When isBefore(groupId, userId) holds, the switch shows group.isPinned(). Otherwise it
        // shows hasPermissionFor(userId). The same test picks the title in initView and the option
        // sent in onCheckedChanged.
        if (ItemFacade.getInstance().isBefore(groupId, SettingsStore.getInstance().getUserId())) {
            setSwitch(group.isPinned(), messageTopSwitch);
        } else {
            setSwitch(group.hasPermissionFor(SettingsStore.getInstance().getUserId()), messageTopSwitch);
        }
        setSwitch(group.isNotificationOn(), qrCodeSwitch);
        setSwitch(group.isArchived(), approveSwitch);
        setSwitch(group.isLocked(), sessionSwitch);
        setSwitch(group.isJoinable(), screenShotSwitch);
        setSwitch(group.isSearchable(), destroyGroupSwitch);
        setSwitch(group.isVisible(), oldMessageSwitch);
        setSwitch(group.isDisplayed(), searchSwitch);
        setSwitch(group.isOwner(), recommendSwitch);
        // Runs after the individual setSwitch calls, so a secret group ends with microphone,
        // modifyInfo and destroyGroup unchecked and disabled whatever their own values were.
        if (group.isSecret()) {
            lockTalkSwitches();
        }
        if (!ConversationChecks.isPinned(groupId)) {
            changeOwnerEntry.setVisibility(View.GONE);
        }
        // Listeners are attached last, so none of the setChecked calls above reach
        // onCheckedChanged and no request is sent while the screen is being filled in.
        bindListeners();
    }

    /**
     * Routes both entry rows to onClick and all thirteen switches to onCheckedChanged.
     */
    private void bindListeners() {
        manageEntry.setOnClickListener(this);
        changeOwnerEntry.setOnClickListener(this);
        modifyInfoSwitch.setOnCheckedChangeListener(this);
        microphoneSwitch.setOnCheckedChangeListener(this);
        messageTopSwitch.setOnCheckedChangeListener(this);
        destroyGroupSwitch.setOnCheckedChangeListener(this);
        screenShotSwitch.setOnCheckedChangeListener(this);
        prohibitTalkSwitch.setOnCheckedChangeListener(this);
        inviteMemberSwitch.setOnCheckedChangeListener(this);
        qrCodeSwitch.setOnCheckedChangeListener(this);
        approveSwitch.setOnCheckedChangeListener(this);
        sessionSwitch.setOnCheckedChangeListener(this);
        oldMessageSwitch.setOnCheckedChangeListener(this);
        searchSwitch.setOnCheckedChangeListener(this);
        recommendSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * A thin wrapper over setChecked that leaves ignoreChange alone. Code that sets switches after
     * bindListeners has run sets that flag itself, as onPermissionResult and setJoinByQrCode do.
     */
    private void setSwitch(boolean val, SwitchButton switchButton) {
        switchButton.setChecked(val);
    }

    /**
     * Carries one toggle, meaning the new checked value and which option it is, from the main
     * thread to IoController's background thread, where run() sends it.
     */
    private class PermissionTask implements Runnable {
        private boolean checked;
        private PermissionOption option;

        PermissionTask(boolean checked, PermissionOption option) {
            this.checked = checked;
            this.option = option;
        }

        @Override
        public void run() {
            // Read from the cache when the task starts, before the request goes out. When talk is
            // allowed again, onPermissionResult uses this snapshot to restore the three dependent
            // switches.
            GroupInfo groupInfo = ItemFacade.getInstance().getGroupInfo(groupId);
            switch (option) {
                // Paired options choose between two ItemFacade calls by checked. For example,
                // checked true calls expireItem and false calls closeItem. Each callback captures
                // option, checked and the snapshot, and passes getLink() as the error code.
                case PROHIBIT_ALLOW_TALK: {
                    if (checked) {
                        ItemFacade.getInstance().expireItem(result->onPermissionResult(result.getLink(), result, option, checked, groupInfo), groupId);
                    } else {
                        ItemFacade.getInstance().closeItem(result->onPermissionResult(result.getLink(), result, option, checked, groupInfo), groupId);
                    }
                    break;
                }

                case ALLOW_OPEN_DESTROY_MODEL: {
                    if (checked) {
                        ItemFacade.getInstance().archiveItem(result->onPermissionResult(result.getLink(), result, option, checked, groupInfo), groupId);
                    } else {
                        ItemFacade.getInstance().clearFlags(result->onPermissionResult(result.getLink(), result, option, checked, groupInfo), groupId);
                    }
                    break;
                }
                case ALLOW_MODIFY_GROUP_INFO: {
                    if (checked) {
                        ItemFacade.getInstance().publishItem(result->onPermissionResult(result.getLink(), result, option, checked, groupInfo), groupId);
                    } else {
                        ItemFacade.getInstance().addSyncItem(result->onPermissionResult(result.getLink(), result, option, checked, groupInfo), groupId);
                    }
                    break;
                }
                case ALLOW_MEMBER_MICROPHONE: {
                    if (checked) {
                        ItemFacade.getInstance().commitItem(result->onPermissionResult(result.getLink(), result, option, checked, groupInfo), groupId);
                    } else {
                        ItemFacade.getInstance().addCountedItem(result->onPermissionResult(result.getLink(), result, option, checked, groupInfo), groupId);
                    }
                    break;
                }
                case ALLOW_GROUP_MEMBERS_EACH_OTHER_SESSIONS: {
                    if (checked) {
                        ItemFacade.getInstance().restoreItem(result->onPermissionResult(result.getLink(), result, option, checked, groupInfo), groupId);
                    } else {
                        ItemFacade.getInstance().resetItem(result->onPermissionResult(result.getLink(), result, option, checked, groupInfo), groupId);
                    }
                    break;
                }
                // Here checked is passed as an argument to a single call instead of choosing
                // between two calls; the result still goes through onPermissionResult.
                case ALLOW_MEMBER_INVITE_MEMBER: {
                    ItemFacade.getInstance().addReversedItem(groupId, checked, result->onPermissionResult(result.getLink(), result, option, checked, groupInfo));
                    break;
                }
                // These four report through their own helpers with their own code-to-message
                // mapping, so onPermissionResult never sees them.
                case ALLOW_JOIN_GROUP_BY_QR_CODE:
                    setJoinByQrCode(checked);
                    break;
                case INVITE_JOIN_GROUP_REQUIRE_OWNER_APPROVE:
                    setApproveRequired(checked);
                    break;
                case ALLOW_SCREEN_SHOT:
                    setScreenShot(checked);
                    break;
                case ALLOW_NEW_MEMBER_RECEIVE_OLD_MESSAGE:
                    setReceiveOldMessage(checked);
                    break;
                case OWNER_MESSAGE_TOP: {
                    ItemFacade.getInstance().updateCount(groupId, checked, result->onPermissionResult(result.getLink(), result, option, checked, groupInfo));
                    break;
                }
                case MANAGER_MESSAGE_TOP: {
                    ItemFacade.getInstance().lockItem(groupId, checked, result->onPermissionResult(result.getLink(), result, option, checked, groupInfo));
                    break;
                }
                case ALLOW_SEARCH_GROUP_BY_GROUP_NAME: {
                    ItemFacade.getInstance().rescheduleItem(groupId, checked, result->onPermissionResult(result.getLink(), result, option, checked, groupInfo));
                    break;
                }
                case ALLOW_SYSTEM_RECOMMEND_GROUP: {
                    ItemFacade.getInstance().unlockItem(groupId, checked, result->onPermissionResult(result.getLink(), result, option, checked, groupInfo));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Posts the handling to the main thread and drops it if the activity has finished. A non-zero
     * errorCode goes to ErrorHandler with the full result. On success only the talk and
     * message-top options show anything.
     */
    private void onPermissionResult(int errorCode, UploadParams result, PermissionOption option, boolean checked, GroupInfo groupInfo) {
        MainThread.postRunnable(()-> {
            if (isActivityFinished()) {
                return;
            }
            // A code of 0 counts as success; any other value, positive or negative, is shown as a
            // service error.
            if (errorCode != 0) {
                ErrorHandler.showServiceError(GroupPermissionSetting.this, result);
            } else {
                if (option == PermissionOption.PROHIBIT_ALLOW_TALK) {
                    // The flag is set around lockTalkSwitches and applyGroupInfo because both call
                    // setChecked on modifyInfo, microphone and destroyGroup. Without it, each of
                    // those calls could send its own permission request.
                    ignoreChange = true;
                    if (checked) {
                        ToastUtils.showToastText(GroupPermissionSetting.this, getString(R.string.talk_prohibited));
                        lockTalkSwitches();
                    } else {
                        ToastUtils.showToastText(GroupPermissionSetting.this, getString(R.string.talk_allowed));
                        applyGroupInfo(groupInfo);
                    }
                    ignoreChange = false;
                } else if (option == PermissionOption.OWNER_MESSAGE_TOP || option == PermissionOption.MANAGER_MESSAGE_TOP) {
                    if (checked) {
                        ToastUtils.showToastText(GroupPermissionSetting.this, getString(R.string.success_top));
                    } else {
                        ToastUtils.showToastText(GroupPermissionSetting.this, getString(R.string.success_untop));
                    }
                }
            }
        });
    }

    /**
     * Shows or hides the admin entry's red point according to the flag in RedPointStore. It is
     * called from initView and again after the recommend switch is toggled.
     */
    private void updateAdminEntry() {
        View redPoint = findViewById(R.id.adminEntryRedPoint);
        boolean showRedPoint = RedPointStore.getInstance().shouldShowSystemRecommendGroupRedPoint();
        if (showRedPoint) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView and after readGroupId, because it calls findViewById and
     * checks isBefore with groupId. Switch values are not set here; bindPermissions does that
     * later.
     */
    private void initView() {
        destroyGroupSwitch = findViewById(R.id.destroyGroupSwitch);
        prohibitTalkSwitch = findViewById(R.id.prohibitTalkSwitch);
        modifyInfoSwitch = findViewById(R.id.modifyInfoSwitch);
        microphoneSwitch = findViewById(R.id.microphoneSwitch);
        messageTopSwitch = findViewById(R.id.messageTopSwitch);
        TextView messageTopTextView = findViewById(R.id.topTextView);
        // Chooses the singular title when isBefore holds and the plural one otherwise, matching
        // the value source bindPermissions uses for messageTopSwitch.
        if (ItemFacade.getInstance().isBefore(groupId, SettingsStore.getInstance().getUserId())) {
            messageTopTextView.setText(R.string.top_message_title);
        } else {
            messageTopTextView.setText(R.string.top_messages_title);
        }
        inviteMemberSwitch = findViewById(R.id.inviteMemberSwitch);
        qrCodeSwitch = findViewById(R.id.qrCodeSwitch);
        approveSwitch = findViewById(R.id.approveSwitch);
        sessionSwitch = findViewById(R.id.sessionSwitch);

        sectionOne = findViewById(R.id.sectionOne);
        sectionTwo = findViewById(R.id.sectionTwo);
        permissionContainer = findViewById(R.id.permissionContainer);

        manageEntry = findViewById(R.id.manageEntry);
        changeOwnerEntry = findViewById(R.id.changeOwnerEntry);

        screenShotSwitch = findViewById(R.id.screenShotSwitch);
        oldMessageSwitch = findViewById(R.id.oldMessageSwitch);
        RelativeLayout manageLayout = findViewById(R.id.manageEntry);
        // Looks up the same view as manageEntry and hides it when isBefore does not hold for the
        // current user.
        if (!ItemFacade.getInstance().isBefore(groupId, SettingsStore.getInstance().getUserId())) {
            manageLayout.setVisibility(View.GONE);
        }
        searchSwitch = findViewById(R.id.searchSwitch);
        recommendSwitch = findViewById(R.id.recommendSwitch);
        // Runs before GroupInfo is loaded, so the red point depends only on RedPointStore.
        updateAdminEntry();
    }

    /**
     * Unchecks and disables the three switches that depend on talk being allowed. It is called
     * from bindPermissions before the listeners exist and from onPermissionResult with
     * ignoreChange set, so its setChecked calls send nothing.
     */
    private void lockTalkSwitches() {
        microphoneSwitch.setChecked(false);
        microphoneSwitch.setEnabled(false);
        modifyInfoSwitch.setChecked(false);
        modifyInfoSwitch.setEnabled(false);
        destroyGroupSwitch.setChecked(false);
        destroyGroupSwitch.setEnabled(false);
    }

    /**
     * Sends the new QR-join value. On failure it posts a reset of qrCodeSwitch from the cached
     * GroupInfo to the main thread and shows the mapped error toast.
     */
    private void setJoinByQrCode(boolean checked) {
        // Wraps groupId and the new value into the entry that addGroupItem sends.
        MarkEntry item = new MarkEntry(groupId, checked);
        ItemFacade.getInstance().addGroupItem(result->{
            if (isActivityFinished()) {
                return;
            }
            if (!result.getSource()) {
                // Reads the cache again rather than using the task's snapshot, then posts the
                // reset so the switch is changed on the main thread.
                GroupInfo group = ItemFacade.getInstance().getGroupInfo(groupId);
                MainThread.postRunnable(()-> {
                    if (isActivityFinished()) {
                        return;
                    }
                    // qrCodeSwitch is one of the switches that check ignoreChange, so this reset
                    // does not call setJoinByQrCode again and loop on repeated failures.
                    ignoreChange = true;
                    qrCodeSwitch.setChecked(group.isNotificationOn());
                    ignoreChange = false;
                });
                // Same codes as the other helpers for 5, 1002 and 1012, but 1025 shows
                // join_group_limit_2 and 1026 shows join_group_limit_1.
                int code = result.getLink();
                if (code ==  5) {
                    ToastUtils.showToast(getContext(), R.string.czhy_permission_error);
                } else if (code == 1002) {
                    ToastUtils.showToast(getContext(), R.string.request_timeout);
                } else if (code ==  1012) {
                    ToastUtils.showToast(getContext(), R.string.system_error);
                } else if (code == 1025) {
                    ToastUtils.showToast(getContext(), R.string.join_group_limit_2);
                } else if (code == 1026) {
                    ToastUtils.showToast(getContext(), R.string.join_group_limit_1);
                } else {
                    ToastUtils.showToastText(getContext(), getContext().getString(R.string.do_failed));
                }
            }
        }, item);
    }

    /**
     * Sends the screenshot setting. Its error mapping differs from the other helpers: code 8 shows
     * system_error, 1002 shows request_timeout, and every other failure, including 5 and 1012,
     * shows do_failed.
     */
    private void setScreenShot(boolean enable) {
        ItemFacade.getInstance().scheduleItem(groupId, enable, result->{
            if (isActivityFinished()) {
                return;
            }
            if (!result.getSource()) {
                int code = result.getLink();
                if (code ==  8) {
                    ToastUtils.showToast(getContext(), R.string.system_error);
                } else if (code == 1002) {
                    ToastUtils.showToast(getContext(), R.string.request_timeout);
                } else {
                    ToastUtils.showToast(getContext(), R.string.do_failed);
                }
            }
        });
    }

    /**
     * Same success test and code-to-message mapping as setReceiveOldMessage, sent through
     * addFlaggedItem with groupId and checked.
     */
    private void setApproveRequired(boolean checked) {
        ItemFacade.getInstance().addFlaggedItem(result->{
            if (isActivityFinished()) {
                return;
            }
            if (!result.getSource()) {
                int code = result.getLink();
                if (code ==  5) {
                    ToastUtils.showToast(getContext(), R.string.czhy_permission_error);
                } else if (code == 1002) {
                    ToastUtils.showToast(getContext(), R.string.request_timeout);
                } else if (code ==  1012) {
                    ToastUtils.showToast(getContext(), R.string.system_error);
                } else if (code == 1027) {
                    ToastUtils.showToast(getContext(), R.string.czq_add_group_limit);
                } else if (code == 1028) {
                    ToastUtils.showToast(getContext(), R.string.czq_add_group_limit2);
                } else {
                    ToastUtils.showToast(getContext(), R.string.do_failed);
                }
            }
        }, groupId, checked);
    }

    /**
     * Passes groupId under the same extra key that readGroupId reads, so the manager screen works
     * on the same group.
     */
    private void openManageGroup() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        intent.setClass(this, SetGroupManagerActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the owner-change screen for the same group; the row is only visible when
     * ConversationChecks.isPinned(groupId) held during bindPermissions.
     */
    private void openChangeOwner() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        intent.setClass(this, ChangeGroupOwnerActivity.class);
        startActivity(intent);
    }

    /**
     * Falls back to 0 when the extra is missing, and that value is then used for every lookup and
     * request.
     */
    private void readGroupId() {
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0L);
    }

    /**
     * Both lookups run on IoController's background thread, and only the UI update is posted to
     * the main thread. Until that post runs, the switches keep their layout values and have no
     * listeners.
     */
    private void loadGroupInfo() {
        IoController.getInstance().runOnBackground(()-> {
            boolean pinned = ConversationChecks.isPinned(groupId);
            GroupInfo groupInfo = ItemFacade.getInstance().getGroupInfo(groupId);
            MainThread.postRunnable(()-> {
                bindPermissions(pinned, groupInfo);
            });
        });
    }

    @Override
    protected String getTitleString() {
        // Supplies the toolbar title to ShanLiaoActivityWithBack from a string resource.
        return getResources().getString(R.string.quanxianshezhi);
    }

    @Override
    public void onBackPressed() {
        // Clears the recommend red point flag before leaving, so opening the screen and going back
        // counts as having seen it.
        RedPointStore.getInstance().setSystemRecommendGroupRedPoint(false);
        super.onBackPressed();
    }

    /**
     * Maps each switch id to a PermissionTask and queues it in the background. Nothing here
     * changes the UI except the recommend red point.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Only modifyInfo, microphone, destroyGroup and qrCode check ignoreChange, because they
        // are the only switches changed from code while their listeners are attached.
        if (id == R.id.modifyInfoSwitch) {
            if (ignoreChange) {
                return;
            }
            GroupPermissionSetting.PermissionTask modifyTask = new GroupPermissionSetting.PermissionTask(isChecked, PermissionOption.ALLOW_MODIFY_GROUP_INFO);
            IoController.getInstance().runOnBackground(modifyTask);
        } else if (id == R.id.microphoneSwitch) {
            if (ignoreChange) {
                return;
            }
            GroupPermissionSetting.PermissionTask microphoneTask = new GroupPermissionSetting.PermissionTask(isChecked, PermissionOption.ALLOW_MEMBER_MICROPHONE);
            IoController.getInstance().runOnBackground(microphoneTask);
        } else if (id == R.id.prohibitTalkSwitch) {
            // prohibitTalkSwitch always sends. Its result locks or restores the three dependent
            // switches under ignoreChange in onPermissionResult.
            GroupPermissionSetting.PermissionTask prohibitTalkTask = new GroupPermissionSetting.PermissionTask(isChecked, PermissionOption.PROHIBIT_ALLOW_TALK);
            IoController.getInstance().runOnBackground(prohibitTalkTask);
        } else if (id == R.id.destroyGroupSwitch) {
            if (ignoreChange) {
                return;
            }
            GroupPermissionSetting.PermissionTask task = new GroupPermissionSetting.PermissionTask(isChecked, PermissionOption.ALLOW_OPEN_DESTROY_MODEL);
            IoController.getInstance().runOnBackground(task);
        } else if (id == R.id.inviteMemberSwitch) {
            GroupPermissionSetting.PermissionTask inviteTask = new PermissionTask(isChecked, PermissionOption.ALLOW_MEMBER_INVITE_MEMBER);
            IoController.getInstance().runOnBackground(inviteTask);
        } else if (id == R.id.qrCodeSwitch) {
            if (ignoreChange) {
                return;
            }
            GroupPermissionSetting.PermissionTask qrCodeTask = new GroupPermissionSetting.PermissionTask(isChecked, PermissionOption.ALLOW_JOIN_GROUP_BY_QR_CODE);
            IoController.getInstance().runOnBackground(qrCodeTask);
        } else if (id == R.id.approveSwitch) {
            GroupPermissionSetting.PermissionTask approveTask = new GroupPermissionSetting.PermissionTask(isChecked, PermissionOption.INVITE_JOIN_GROUP_REQUIRE_OWNER_APPROVE);
            IoController.getInstance().runOnBackground(approveTask);
        } else if (id == R.id.sessionSwitch) {
            GroupPermissionSetting.PermissionTask sessionTask = new GroupPermissionSetting.PermissionTask(isChecked, PermissionOption.ALLOW_GROUP_MEMBERS_EACH_OTHER_SESSIONS);
            IoController.getInstance().runOnBackground(sessionTask);
        } else if (id == R.id.screenShotSwitch) {
            GroupPermissionSetting.PermissionTask screenShotTask = new GroupPermissionSetting.PermissionTask(isChecked, PermissionOption.ALLOW_SCREEN_SHOT);
            IoController.getInstance().runOnBackground(screenShotTask);
        } else if (id == R.id.oldMessageSwitch) {
            GroupPermissionSetting.PermissionTask oldMessageTask = new GroupPermissionSetting.PermissionTask(isChecked,PermissionOption.ALLOW_NEW_MEMBER_RECEIVE_OLD_MESSAGE);
            IoController.getInstance().runOnBackground(oldMessageTask);
        } else if (id == R.id.messageTopSwitch) {
            // The same isBefore test used for the title and initial value decides the option: true
            // sends OWNER_MESSAGE_TOP and false sends MANAGER_MESSAGE_TOP.
            if (ItemFacade.getInstance().isBefore(groupId, SettingsStore.getInstance().getUserId())) {
                GroupPermissionSetting.PermissionTask topTask = new PermissionTask(isChecked, PermissionOption.OWNER_MESSAGE_TOP);
                IoController.getInstance().runOnBackground(topTask);
            } else {
                GroupPermissionSetting.PermissionTask topTask = new PermissionTask(isChecked, PermissionOption.MANAGER_MESSAGE_TOP);
                IoController.getInstance().runOnBackground(topTask);
            }
        } else if (id == R.id.searchSwitch) {
            GroupPermissionSetting.PermissionTask task = new PermissionTask(isChecked, PermissionOption.ALLOW_SEARCH_GROUP_BY_GROUP_NAME);
            IoController.getInstance().runOnBackground(task);
        } else if (id == R.id.recommendSwitch) {
            // Toggling recommend clears the red point flag and refreshes the admin entry at once,
            // before the request is queued.
            RedPointStore.getInstance().setSystemRecommendGroupRedPoint(false);
            updateAdminEntry();
            GroupPermissionSetting.PermissionTask task = new PermissionTask(isChecked, PermissionOption.ALLOW_SYSTEM_RECOMMEND_GROUP);
            IoController.getInstance().runOnBackground(task);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.manageEntry) {
            openManageGroup();
        } else if (id == R.id.changeOwnerEntry) {
            openChangeOwner();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readGroupId();
        setContentView(R.layout.activity_group_permission_set);

        initView();
        loadGroupInfo();
        setThemeStyle(R.color.shanliao_purple_color);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.shanliao_purple_color));
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
