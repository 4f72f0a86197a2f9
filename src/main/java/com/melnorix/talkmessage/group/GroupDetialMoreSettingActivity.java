/*
 * Offers three extra group actions: change owner, quit, and a third row that either opens the
 * owner-change screen with the quit flag or dissolves the group. Which rows appear, and what the
 * third row does, both follow ConversationChecks.isPinned for the group id, checked when the views
 * are built and again on each click. Quit and dissolve each ask for confirmation in a dialog, call
 * ItemFacade, and switch on the result link. On code 0 they set result 262, pause chat listeners
 * through ChatListenerManager and open MainTabActivity with IS_FROM_CHAT set.
 */
package com.melnorix.talkmessage.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.type.ChatType;
import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.facade.PageFacade;
import app.user.option.IdToken;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatListenerManager;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

public class GroupDetialMoreSettingActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    private long groupId;

    /**
     * Key under which openChangeOwner passes its quit flag.
     */
    public static  String EXTRA_NEED_QUIT_NAME = "EXTRA_NEED_QUIT";

    private RelativeLayout changeOwnerLayout;
    private RelativeLayout quitGroupLayout;
    private RelativeLayout transferOrDissolveLayout;
    private TextView actionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_edit_more_info);
        setShanliaoTitle(getString(R.string.more_settings));
        setThemeStyle();
        // initData must run before initView, since initView checks the group by the id it reads.
        initData();
        initView();
        afterInit();
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.azure));
        StatusBarUtils.setLightStatusBar(this);
    }


    private void initView() {
        changeOwnerLayout = findViewById(R.id.change_owner_layout);
        quitGroupLayout = findViewById(R.id.quit_group_layout);
        transferOrDissolveLayout = findViewById(R.id.transfer_or_close_layout);
        actionText = findViewById(R.id.transfer_or_close_tv);

        changeOwnerLayout.setOnClickListener(this);
        quitGroupLayout.setOnClickListener(this);
        transferOrDissolveLayout.setOnClickListener(this);

        // When isPinned is false, only the third row stays visible and it reads as dissolve; when
        // true, all three rows show and it reads as transfer.
        if(!ConversationChecks.isPinned(groupId)){
            changeOwnerLayout.setVisibility(View.GONE);
            quitGroupLayout.setVisibility(View.GONE);
            actionText.setText(getString(R.string.dissolve_group));
        }else {
            actionText.setText(getString(R.string.transfer_group_owner));
        }

    }

    private void openChangeOwner(boolean quit) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        // false from the change-owner row, and true from the third row when isPinned holds.
        intent.putExtra(EXTRA_NEED_QUIT_NAME, quit);
        intent.setClass(this, ChangeGroupOwnerActivity.class);
        startActivity(intent);
    }


    private void showQuitDialog() {

        TextContentDialog dialog = new TextContentDialog(getContext());

        dialog.setTitle(getString(R.string.message_quit_group));

        dialog.setMessageText(getString(R.string.message_quit_group_instruction));

        dialog.getTitleView().setGravity(Gravity.LEFT);
        dialog.getCancelButton().setText(R.string.message_quit_group_instruction);

        // Confirming this dialog is the only path to quitGroup, just as the dissolve dialog is the
        // only path to dissolveGroup.
        dialog.setConfirmListener(v -> {quitGroup();});

        dialog.show();
    }

    private void showDissolveDialog() {

        TextContentDialog dialog = new TextContentDialog(getContext());

        dialog.setTitle(getString(R.string.diss_group));

        dialog.setMessageText(getString(R.string.dissolve_group));

        dialog.getTitleView().setGravity(Gravity.START);
        dialog.getCancelButton().setText(R.string.diss_group_instruction);

        dialog.setConfirmListener(v -> {dissolveGroup();});

        dialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_owner_layout:
                openChangeOwner(false);
                break;
            case R.id.quit_group_layout:
                showQuitDialog();
                break;
            case R.id.transfer_or_close_layout:
                // Uses the same check that initView used to label this row.
                if (ConversationChecks.isPinned(groupId)) {
                    openChangeOwner(true);
                } else {
                    showDissolveDialog();
                }
                break;
            default:
                break;
        }
    }

    private void afterInit() {
    }

    private void initData() {
        Intent intent = getIntent();
        // -1 when the launching intent carries no group id.
        groupId = intent.getLongExtra("INTENT_KEY_GROUPID", -1);
        long chatUserId  = intent.getLongExtra("USER_ID", -1);

        ChatType chatType = ChatType.GROUP_CHAT;
    }

    private void quitGroup() {
        LoadingUtils.showLoading(getContext());
        ItemFacade.getInstance().stampItem(groupId,
                event -> {
                    LoadingUtils.dismiss();
                    switch (event.getLink()) {
                        case 0:
                            ToastUtils.showToast(getContext(),
                                    R.string.remove_completely);
                            ((Activity) getContext()).setResult(262);
                            ChatListenerManager.getInstance().dispatchPause();

                            Intent intent = new Intent(this, MainTabActivity.class);
                            intent.putExtra("IS_FROM_CHAT", true);
                            startActivity(intent);

                            break;
                        case 8:
                            ToastUtils.showToast(getContext(),
                                    R.string.quit_group_failed_because_is_there_owner);
                            break;

                        case 5:
                            ToastUtils.showToast(getContext(),
                                    R.string.abandoned_quit_group);
                            break;
                        default:
                            ErrorHandler.showError(getContext(), event);
                            break;
                    }
                });
    }

    private void dissolveGroup() {
        // The dissolve request carries only the group id.
        IdToken term = new IdToken(groupId);

        LoadingUtils.showLoading(getContext());

        ItemFacade.getInstance().addVersionItem(conversationCallback -> {
            LoadingUtils.dismiss();
            switch (conversationCallback.getLink()) {
                case 0:
                    ToastUtils.showToast(getContext(), R.string.message_diss_group_success);
                    // On success the group is also removed through PageFacade before the same exit
                    // steps that quitGroup takes.
                    PageFacade.getInstance().removeGroup(groupId);
                    ((Activity) getContext()).setResult(262);
                    ChatListenerManager.getInstance().dispatchPause();

                    Intent intent = new Intent(this, MainTabActivity.class);
                    intent.putExtra("IS_FROM_CHAT", true);
                    startActivity(intent);
                    break;

                case 5:
                    ToastUtils.showToast(getContext(), R.string.abandoned_quit_group);
                    break;

                // Codes 1005, 1002 and 1007 each map to their own message, while 5 shares the text
                // that quitGroup shows for its code 5.
                case 1005:
                    ToastUtils.showToast(getContext(), R.string.already_hava_complete_order);
                    break;

                case 1002:
                    ToastUtils.showToast(getContext(), R.string.group_not_found);
                    break;

                case 1007:
                    ToastUtils.showToast(getContext(), R.string.diss_group_failed_because_of_user_count_limit);
                    break;
                default:
                    ErrorHandler.showError(getContext(), conversationCallback);
                    break;
            }
        }, term);
    }

}
