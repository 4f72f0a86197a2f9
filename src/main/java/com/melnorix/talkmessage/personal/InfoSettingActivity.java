/*
 * Chat-info screen for one private conversation, opened with the peer's user id, name, chat type
 * and bot flag in the Intent extras. onCreate reads the extras first. initView then binds the
 * views, loads the blacklist and pin switches from ChatManager and MessageRepository, and only
 * afterwards attaches listeners. onResume then sets the hint row and hides rows when the peer is
 * one's own account. Switch flips go through onCheckedChanged to server requests whose callbacks
 * update or revert the UI. Row clicks open dialogs, the report menu or the background screen, and
 * reports carry either a menu ReportReason or free text from OtherReportActivity.
 */
package com.melnorix.talkmessage.personal;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import app.state.SettingsStore;
import app.facade.ChatManager;
import app.facade.ChatSessionManager;
import app.facade.DispatchManager;
import app.facade.MessageQueryService;
import app.facade.MessageRepository;
import app.cache.MainThread;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.model.message.MessageModel;
import app.user.model.User;
import app.util.collect.ExecutableTask;
import chat.conversation.PrivateConversation;
import app.order.model.OrderState;
import app.message.model.MessageContent;
import app.report.model2.ReportReason;
import app.privacy.ProfileInfo;
import app.chat.type.ChatType;
import app.blacklist.BlacklistAction;
import app.user.selector.UserIdWrapper;
import app.session.model.Filter;
import app.user.report.NamedUserReport;
import app.user.report.UserReport;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatListenerManager;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.audio.AudioPlaybackManager;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.personal.personalinfo.OtherReportActivity;
import com.melnorix.talkmessage.setting.myself.chatsetting.IndividualChatRoomBackgroundSettingActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.button.SwitchButton;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.HashSet;
import java.util.List;

public class InfoSettingActivity extends ShanLiaoActivityWithBack implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ItemClickListener {

    /**
     * Peer user id from INTENT_KEY_USERID, -1 when the extra is missing; every request, lookup and
     * Intent on this screen is keyed by it.
     */
    private long userId;
    private String userName;
    /**
     * Read as a Serializable extra and may be null, so the pin and background code returns early
     * when it is.
     */
    private ChatType roomType;
    private TextView hintText;
    private RelativeLayout chatBackgroundLayout;
    private RelativeLayout noticeLayout;
    private RelativeLayout reportLayout;
    private RelativeLayout clearChatLayout;
    private SwitchButton blacklistSwitch;
    private SwitchButton pinToTopSwitch;
    /**
     * Last blacklist state confirmed by the server; updateBlacklist restores the switch to it on
     * failure and replaces it on success.
     */
    private boolean inBlackList;
    private Space divider;
    /**
     * Built lazily on the first showReportMenu call and reused afterwards.
     */
    private PopupMenu reportMenu;
    private boolean isBot;//是否为机器人
    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.chat_info);
    }

    public void initView() {
        pinToTopSwitch = (SwitchButton) findViewById(R.id.checkbox_pin);
        chatBackgroundLayout = (RelativeLayout) findViewById(R.id.chat_background);
        noticeLayout = (RelativeLayout) findViewById(R.id.layout_notice);
        blacklistSwitch = (SwitchButton) findViewById(R.id.checkbox_blacklist);
        reportLayout = (RelativeLayout) findViewById(R.id.layout_report);
        clearChatLayout = (RelativeLayout) findViewById(R.id.layout_clear_chathistory);
        hintText = (TextView)findViewById(R.id.tv_hint);
        divider = (Space) findViewById(R.id.delet_divider);

        // Order matters: both switches get their saved state before bindClickListeners attaches
        // the change listener, so loading them does not fire onCheckedChanged and send a blacklist
        // or pin request.
        refreshBlacklistState();
        refreshPinState();

        bindClickListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including the user backing out of OtherReportActivity, is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 257 is the request code onPopupItemClick uses for the "others" item, so the returned
            // INTENT_KEY_STRING text becomes a free-text report.
            case 257:
                if (data == null) {
                    return;
                }
                String content = data.getStringExtra("INTENT_KEY_STRING");
                if (content != null) {
                    sendTextMessage(content);
                }
                break;
            default:
        }
    }

    /**
     * Sends the typed reason as a NamedUserReport for userId through
     * DispatchManager.sendNotification; unlike the menu report path, no loading indicator is
     * shown. On failure the error code picks a toast: 202, 203, 204 and 5 have their own strings,
     * and any other code goes to ErrorHandler.showError.
     */
    private void sendTextMessage(String reason) {
        NamedUserReport report = new NamedUserReport(reason, userId, false);

        DispatchManager.getInstance().sendNotification(new UploadCallback() {
            @Override
            public void execute(UploadParams response) {
                if (response.getSource()) {
                    ToastUtils.showToast(InfoSettingActivity.this, R.string.report_success);
                } else {
                    int errorCode = response.getLink();
                    switch (errorCode) {
                        case 202:
                            ToastUtils.showToastText(InfoSettingActivity.this, getString(R.string.report_beyond_limit));
                            break;
                        case 203:
                            ToastUtils.showToastText(InfoSettingActivity.this, getString(R.string.dialog_report_data));
                            break;
                        case 204:
                            ToastUtils.showToastText(InfoSettingActivity.this, getString(R.string.report_close));
                            break;
                        case 5:
                            ToastUtils.showToastText(InfoSettingActivity.this, getString(R.string.error_server));
                            break;
                        default:
                            ErrorHandler.showError(InfoSettingActivity.this, response);
                            break;
                    }
                }
            }
        }, report);
    }



    /**
     * Bot and non-bot chats get different message, title and cancel-button texts; each title
     * format fills both of its placeholders with the same string, default_user_name or app_name.
     * Confirming leads to confirmDeleteChat.
     */
    private void showDeleteChatDialog() {
        TextContentDialog dialog = new TextContentDialog(this);
        String title;
        if(isBot){
            dialog.setMessageText(getString(R.string.contact_closed));
            title = String.format(getString(R.string.contact_closed_hint), getString(R.string.default_user_name),
                    getString(R.string.default_user_name));
            dialog.getCancelButton().setText(com.netease.nim.uikit.R.string.close);
        } else{
            dialog.setMessageText(getString(R.string.account_logout));
            title = String.format(getString(R.string.account_logout_hint), getString(R.string.app_name),
                    getString(R.string.app_name));
            dialog.getCancelButton().setText(com.netease.nim.uikit.R.string.delete);
        }
        dialog.setTitle(title);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteChat();
            }
        });
        dialog.show();
    }

    /**
     * For a bot the work is local: a tip message is saved, loading is dismissed at once and
     * MainTabActivity opens with IS_FROM_CHAT. Otherwise a request for userId goes to
     * MessageQueryService.submitMemberRequest, and only its callback dismisses loading.
     */
    private void confirmDeleteChat(){
        LoadingUtils.showLoading(this);
        if(isBot){
            sendTipMessage(userId);
            LoadingUtils.dismiss();
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.putExtra("IS_FROM_CHAT", true);
            startActivity(intent);
        }else{
            MessageQueryService msgService = MessageQueryService.getInstance();
            UserIdWrapper selection = new UserIdWrapper(userId);
            UploadCallback handler = new UploadCallback() {
                @Override
                public void execute(UploadParams response) {
                    if (response.getSource()) {//删除成功
                        // On success, contacts linked to the peer are removed (or the contacts
                        // permission is requested), showMap records userId as true, and the app
                        // returns to MainTabActivity.
                        sendCachedMessages();
                        LoadingUtils.dismiss();
                        ShanLiaoActivity.showMap.put(userId, true);
                        Intent intent = new Intent(InfoSettingActivity.this, MainTabActivity.class);
                        intent.putExtra("IS_FROM_CHAT", true);
                        startActivity(intent);
                    } else {//删除失败
                        LoadingUtils.dismiss();
                        response.getLink();
                        ErrorHandler.showError(InfoSettingActivity.this, response);
                    }
                }
            };
            msgService.submitMemberRequest(handler, selection);
        }
    }



    /**
     * 举报菜单
     */
    private void showReportMenu() {
        // The item ids 0 to 6 added here are the adapterId values that onPopupItemClick maps to a
        // ReportReason, so a change to an id here needs the matching change there.
        if (reportMenu == null) {
            reportMenu = new PopupMenu(this);
            reportMenu.setOnItemClickListener(this);
            reportMenu.clearItems();
            reportMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.screen_report_erotic),
                    0);
            reportMenu.addTextItemWithId(ItemType.NORMAL,
                    getString(R.string.screen_report_harassment), 1);
            reportMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.screen_report_spam), 2);
            reportMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.screen_report_sensitive),
                    3);
            reportMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.screen_report_slander),
                    4);
            reportMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.screen_report_illegal),
                    5);
            reportMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.screen_report_others),
                    6);
        }
        reportMenu.show();
    }

    private void onPinSwitchChanged() {
        // Only PRIVATE_CHAT applies the switch; with a null or other chat type nothing is sent,
        // though the switch still shows the new state.
        if (roomType == null) {
            return;
        }
        switch (roomType) {
            case PRIVATE_CHAT:
                setPinned(pinToTopSwitch.isChecked());
                break;
            default:
        }
    }

    /**
     * 发送一条提示消息
     *
     * @param userId 用户ID
     */
    private void sendTipMessage(long userId) {
        // Builds a SENDING text item whose text and caption are both the close string, converts it
        // with MessageConverter.toOutgoingMessage and stores it through
        // MessageRepository.saveMessage.
        ChatMessageItem message = new ChatMessageItem();
        message.setPredefineType(MessageContent.ContentType.TEXT);
        message.setConversationId(userId);
        message.setText(getString(com.netease.nim.uikit.R.string.close));
        message.setCaption(getString(com.netease.nim.uikit.R.string.close));
        message.setBubbleStyle(MessageModel.Status.SENDING);
        PrivateConversation pm = MessageConverter.toOutgoingMessage(message);
        MessageRepository msgService = MessageRepository.getInstance();
        msgService.saveMessage(pm);
    }

    private void updateTipVisibility() {
        // When MessageQueryService reports the session open, the hint row is shown, and for a bot
        // its text becomes the closed string; otherwise the row is hidden.
        boolean opened = MessageQueryService.getInstance().isSessionOpen(userId);
        if (opened) {
            hintText.setVisibility(View.VISIBLE);
            if(isBot){
                hintText.setText(R.string.closed);
            }
        } else {
            UiUtils.setVisibleOrGone(false, hintText);
        }
    }

    private void setBlacklistChecked(boolean checked) {
        blacklistSwitch.setChecked(checked);
    }

    /**
     * 标记消息是否在最近消息列表中置顶的
     *
     * @param pinned true-置顶; false-不置顶
     */
    private void setPinned(boolean pinned) {
        if (pinned) {
            ChatSessionManager.getInstance().markClosed(ChatType.PRIVATE_CHAT, userId);
        } else {
            ChatSessionManager.getInstance().markOpened(ChatType.PRIVATE_CHAT, userId);
        }
    }

    private void hideForSelf() {
        long accountId = SettingsStore.getInstance().getAccountId();

        // refreshViews runs this after updateTipVisibility, so for one's own account the hiding
        // here wins over a hint that was just shown.
        if (userId == accountId) {
            UiUtils.setVisibleOrGone(false, noticeLayout, reportLayout, hintText,
                    divider);
        }
    }

    private void bindClickListeners() {
        chatBackgroundLayout.setOnClickListener(this);
        clearChatLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        hintText.setOnClickListener(this);

        // Listeners go on last; see initView for why the switch states are set first.
        blacklistSwitch.setOnCheckedChangeListener(this);
        pinToTopSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener and are told apart by view id.
        switch (buttonView.getId()) {
            case R.id.checkbox_blacklist:
                updateBlacklist(blacklistSwitch.isChecked());
                break;
            case R.id.checkbox_pin:
                onPinSwitchChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_clear_chathistory:
                showClearHistoryDialog();
                break;
            case R.id.layout_report:
                showReportMenu();
                break;
            case R.id.chat_background:
                openChatBackgroundSetting();
                break;
            case R.id.tv_hint:
                showDeleteChatDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Needs the contacts permission. With it, the session info for userId is read, and for a
     * GENERAL user each text listed by MessageQueryService.listTextsOf for its address is passed
     * to ContactManager.removeContactByPhone. Without it, the permission is requested, and
     * onRequestPermissionsResult does the removal once it is granted.
     */
    private void sendCachedMessages() {
        if (PermissionUtil.getInstance().hasContactsPermission(this)) {
            User info = (User) ChatManager.getInstance().getSessionInfo(userId);
            if (info.getType() == User.UserType.GENERAL) {
                MessageQueryService msgService = MessageQueryService.getInstance();
                List<String> mobiles = msgService.listTextsOf(((OrderState) info).getAddress());
                if (!mobiles.isEmpty()) {
                    for (String mobile : mobiles) {
                        ContactManager.removeContactByPhone(String.valueOf(mobile));
                    }
                }
            }
        } else {
            PermissionUtil.getInstance().requestContactsPermission(InfoSettingActivity.this);
        }
    }


    /**
     * 创建1个成员的Set
     *
     * @return Set
     */
    private HashSet<Long> singleUserSet() {
        HashSet<Long> set = new HashSet<>();
        set.add(userId);
        return set;
    }

    private void refreshBlacklistState() {
        // Loads the switch from ChatManager.hasSession(userId), overwriting the IN_BLACK_LIST
        // extra read in readIntentExtras.
        inBlackList = ChatManager.getInstance().hasSession(userId);
        setBlacklistChecked(inBlackList);
    }

    private void refreshPinState() {
        // A null chat type leaves the switch untouched, while any type other than PRIVATE_CHAT
        // shows it unchecked.
        if (roomType == null) {
            return;
        }
        boolean pinned = false;
        switch (roomType) {
            case PRIVATE_CHAT:
                pinned = MessageRepository.getInstance().isPinned(userId);
                break;
            default:
        }
        pinToTopSwitch.setChecked(pinned);
    }

    private void showClearHistoryDialog() {
        TextContentDialog dialog = new TextContentDialog(this);
        String title = String.format(getString(R.string.delete_history_title), userName);
        dialog.setTitle(title);
        dialog.setMessageText(getString(R.string.delete_history));
        dialog.getCancelButton().setText(R.string.clear);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when the user confirms the dialog.
                clearChatHistory();
            }
        });
        dialog.show();
    }
    private void clearChatHistory(){
        // Loading is shown as non-cancelable and audio playback is cleared on the calling thread.
        // The IO task then sets RESULT_OK for the caller and posts back to the main thread, where
        // loading is dismissed, a toast is shown and ChatListenerManager.dispatchResume is called,
        // because toast and view work must run on the main thread.
        LoadingUtils.showLoadingCancelable(getContext(), false);
        AudioPlaybackManager.getInstance().clearAll();

        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute(){
                setResult(RESULT_OK);
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        LoadingUtils.dismiss();
                        ToastUtils.showToast(InfoSettingActivity.this,
                                R.string.background_clear_success);
                        ChatListenerManager.getInstance().dispatchResume();
                    }
                });
            }
        });
    }

    private void refreshViews() {
        // Called from onResume, so the hint row and the self-hiding are refreshed each time the
        // screen returns to the foreground.
        updateTipVisibility();
        hideForSelf();
    }


    /**
     * addBan is the switch's new state. On failure, the switch returns to inBlackList and the
     * error code picks a toast. On success, inBlackList takes the new state.
     */
    private void updateBlacklist(final boolean addBan) {
        Filter filter;
        // Both actions wrap a one-element set holding only userId.
        if (addBan) {
            filter = new Filter(singleUserSet(), BlacklistAction.ADD_INTO_BLACKLIST);
        } else {
            filter = new Filter(singleUserSet(), BlacklistAction.REMOVE_FROM_BLACKLIST);
        }
        ChatManager.getInstance().submitNodeRequest(new UploadCallback() {
            @Override
            public void execute(UploadParams response) {
                if (!response.getSource()) {//如果返回值为false
                    // The listener is removed while reverting so that setChecked does not call
                    // onCheckedChanged again and send a second request with the old state; it is
                    // reattached right after.
                    blacklistSwitch.setOnCheckedChangeListener(null);
                    setBlacklistChecked(inBlackList);
                    blacklistSwitch.setOnCheckedChangeListener(InfoSettingActivity.this);
                    int errorCode = response.getLink();
                    // Codes 5, 2010 and 2018 have their own messages; any other code shows
                    // error_failure.
                    switch (errorCode) {
                        case 5:
                            ToastUtils.showToastText(InfoSettingActivity.this, getString(R.string.error_server));
                            break;
                        case 2010:
                            ToastUtils.showToastText(InfoSettingActivity.this, getString(R.string.error_state));
                            break;
                        case 2018:
                            ToastUtils.showToastText(InfoSettingActivity.this, getString(R.string.error_reach_group_limit));
                            break;
                        default:
                            ToastUtils.showToastText(InfoSettingActivity.this, getString(R.string.error_failure));
                            break;
                    }
                } else {
                    inBlackList = addBan;
                }
            }
        }, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_info);
        setShanliaoTitle(R.string.chat_info);
        // Extras must be read before initView, since the switch and pin states depend on userId
        // and roomType.
        readIntentExtras();
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case PermissionUtil.REQUEST_CONTACTS:
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //权限通过
                    // Repeats the contact removal from sendCachedMessages, here guarded by an
                    // instanceof OrderState check before the cast.
                    ProfileInfo ui = ChatManager.getInstance().getSessionInfo(userId);
                    if (ui instanceof OrderState) {
                        MessageQueryService msgService = MessageQueryService.getInstance();
                        List<String> mobiles = msgService.listTextsOf(((OrderState) ui).getAddress());
                        if (!mobiles.isEmpty()) {
                            for (String mobile : mobiles) {
                                ContactManager.removeContactByPhone(String.valueOf(mobile));
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(InfoSettingActivity.this, R.string.permission_deny);
                }
                break;
        }
        // super is called for every request code, handled here or not.
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips refreshViews until initView has bound the views.
        if (blacklistSwitch != null) {
            refreshViews();
        }
    }

    @Override
    public void onPopupItemClick(int adapterId, PopupItem item, int position) {
        ReportReason reason;
        // Id 1 has no case of its own and reaches HARASSMENT through default; id 6 opens
        // OtherReportActivity for a typed reason and returns without sending.
        switch (adapterId) {
            case 0:
                reason = ReportReason.EROTIC;
                break;
            case 2:
                reason = ReportReason.SPAM;
                break;
            case 5:
                reason = ReportReason.ILLEGAL;
                break;
            case 3:
                reason = ReportReason.SENSITIVE;
                break;
            case 4:
                reason = ReportReason.SLANDER;
                break;
            case 6:
                Intent otherIntent = new Intent(InfoSettingActivity.this, OtherReportActivity.class);
                gotoActivityForResult(otherIntent, 257);
                return;
            default:
                reason = ReportReason.HARASSMENT;
                break;
        }

        // Loading is shown before the request and dismissed first in the callback, on success or
        // failure; only codes 202 and 5 have their own messages on this path.
        LoadingUtils.showLoading(this);
        UserReport report = new UserReport(userId, reason, false);
        DispatchManager.getInstance().sendMessage(new UploadCallback() {
            @Override
            public void execute(UploadParams response) {
                LoadingUtils.dismiss();
                if (response.getSource()) {
                    ToastUtils.showToast(InfoSettingActivity.this, R.string.report_success);
                } else {
                    int errorCode = response.getLink();
                    switch (errorCode) {
                        case 202:
                            ToastUtils.showToastText(InfoSettingActivity.this, getString(R.string.report_beyond_limit));
                            break;
                        case 5:
                            ToastUtils.showToastText(InfoSettingActivity.this, getString(R.string.error_server));
                            break;
                        default:
                            ErrorHandler.showError(InfoSettingActivity.this, response);
                            break;
                    }
                }
            }
        }, report);
    }
    /**
     * 修改聊天室背景
     */
    protected void openChatBackgroundSetting() {
        if(roomType==null){
            return;
        }
        Intent i=new Intent(this,IndividualChatRoomBackgroundSettingActivity.class);
        // The background screen gets the peer id as INTENT_KEY_ROOM_ID and the chat type's
        // getValue() under ROOM_TYPE.
        i.putExtra("INTENT_KEY_ROOM_ID",userId);
        i.putExtra("ROOM_TYPE",roomType.getValue());
        gotoActivity(i);
    }

    public void readIntentExtras() {
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", -1L);
        userName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
        inBlackList = getIntent().getBooleanExtra("IN_BLACK_LIST",false);
        getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1L);
        roomType = (ChatType) getIntent().getSerializableExtra("ROOM_TYPE");
        // The default is the field's current value, false on a new instance.
        isBot = getIntent().getBooleanExtra("IS_BOT",isBot);
    }
}
