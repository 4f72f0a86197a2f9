/*
 * Screen showing one user's profile in a private-chat context, overriding hooks of
 * PrivateDetailsBaseActivity. onCreate creates a packet listener and adds it to PacketListenerHub.
 * It registers with ProfileEventBus only for a valid account and records that in a flag, so
 * onDestroy undoes exactly what was registered. turnOff, turnOn and scheduleMuteFor each start a
 * repository task carrying a policy for userId, and their callbacks update moreMenuText unless the
 * activity has finished. onResume reloads pendingId off the main thread, posts the view updates
 * back to it, and applies any queued user switch from ChatState.userNames.
 */
package com.melnorix.talkmessage.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.cache.MainThread;
import app.callback.listener.GroupListenerAdapter;
import app.chat.core.listener.MessageListener;
import app.chat.type.ChatType;
import app.event.bus.ProfileEventBus;
import app.event.dispatch.PacketListenerHub;
import app.facade.AccountState;
import app.facade.ChatManager;
import app.facade.MessageRepository;
import app.message.model.MessageContent;
import app.model.marker.PlaceholderMarker;
import app.model.message.MessageModel;
import app.session.model.DisabledPolicy;
import app.session.model.EnabledPolicy;
import app.session.model.TemporaryPolicy;
import app.task.executor.ExecutorHolder;

import com.google.common.eventbus.Subscribe;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 个人聊天 用户详情界面
 * <BR>
 */
public final class GroupMemberDetailActivity extends PrivateDetailsBaseActivity
        implements View.OnClickListener {

    /**
     * The same instance must go to removeListener as went to addListener, so it is created once
     * and kept for the activity's lifetime.
     */
    private MessageListener userListener;

    private boolean eventBusRegistered;

    /**
     * Must run before registerListeners, which adds this field to the hub.
     */
    private void initListener() {
        userListener = new UserInfoListener();
    }

    private boolean isFriend(long userId) {
        return AccountState.getInstance().isValid(userId);
    }


    private void registerListeners() {
        PacketListenerHub.getInstance().addListener(userListener);

        // The account check uses userId as it is at onCreate. onResume can change userId later,
        // which is why eventBusRegistered decides the unregister rather than a fresh check.
        if (isFriend(userId)) {
            ProfileEventBus.getInstance().register(this);
            eventBusRegistered = true;
        }
    }

    /**
     * The event bus unregister pairs with the register call made in onCreate, whatever userId and
     * friend status are now.
     */
    private void unregisterListeners() {
        PacketListenerHub.getInstance().removeListener(userListener);

        if (eventBusRegistered) {
            ProfileEventBus.getInstance().unregister(this);
            eventBusRegistered = false;
        }
    }

    @Override
    protected void turnOff() {
        MessageRepository.getInstance().createUploadTask(result -> {
            // Callbacks can arrive after the activity has finished, so views are touched only
            // while it is live. A link value of 5 shows the user_disabled toast, and any other
            // failure goes to ErrorHandler.
            if (isActivityFinished()) {
                return;
            }

            if (result.getSource()) {
                moreMenuText.setText(com.netease.nim.uikit.R.string.close);
            } else if (result.getLink() != 5) {
                ErrorHandler.showError(GroupMemberDetailActivity.this, result);
            } else {
                ToastUtils.showToast(GroupMemberDetailActivity.this, R.string.user_disabled);
            }
        }, new DisabledPolicy(userId));
    }

    @Override
    protected void turnOn() {
        MessageRepository.getInstance().createDownloadTask(result -> {
            if (isActivityFinished()) {
                return;
            }

            if (result.getSource()) {
                // Same callback pattern as turnOff, but success sets the open label.
                moreMenuText.setText(com.netease.nim.uikit.R.string.open);
            } else if (result.getLink() != 5) {
                ErrorHandler.showError(GroupMemberDetailActivity.this, result);
            } else {
                ToastUtils.showToast(GroupMemberDetailActivity.this, R.string.user_disabled);
            }
        }, new EnabledPolicy(userId));
    }

    @Override
    protected void refreshData() {
        ChatManager.getInstance().flushCache(userId);
    }

    @Override
    protected void scheduleMuteFor(int millis) {
        // millis is passed to TemporaryPolicy. On success the last id is read again, so the
        // countdown text shows the value just stored.
        MessageRepository.getInstance().createFetchTask(result -> {
            if (isActivityFinished()) {
                return;
            }

            if (result.getSource()) {
                pendingId = MessageRepository.getInstance().getLastId(userId);
                moreMenuText.setText(TimeUtils.formatCountdown(getResources(), pendingId));
            } else if (result.getLink() != 5) {
                ErrorHandler.showError(GroupMemberDetailActivity.this, result);
            } else {
                ToastUtils.showToast(GroupMemberDetailActivity.this, R.string.user_disabled);
            }
        }, new TemporaryPolicy(userId, millis));
    }

    @Override
    protected void clearChatHistory() {
        Intent it = new Intent(this, PersonalChatActivity.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, an existing PersonalChatActivity at the top of the stack
        // is reused instead of stacking a new one.
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.putExtra("INTENT_KEY_USERID", userId);
        it.putExtra("INTENT_KEY_USER_NAME", nickname);
        gotoActivity(it);

        // A fresh random UUID identifies the message. It is built as an outgoing PERSONAL_CARD in
        // SENDING state, filled from the current user's info, converted and saved through the
        // repository after the chat screen is opened.
        ChatMessageItem message = new ChatMessageItem(UUID.randomUUID().toString());
        message.setPredefineType(MessageContent.ContentType.PERSONAL_CARD);
        message.setBubbleStyle(MessageModel.Status.SENDING);
        message.setConversationId(userId);
        message.setCreateTime(getSelfInfo().getUserId());
        message.setMediaUrl(nickname);
        message.setSourceType(ChatMessageItem.ContactSource.FRIENDS);
        message.setMediaInfo(getSelfInfo().getCurrentCountdown());
        message.setSubject(getSelfInfo().getSelfName());
        message.setExtraContent(getSelfInfo().getDisplayName());

        MessageRepository.getInstance().saveMessage(MessageConverter.toOutgoingMessage(message));
    }

    @Override
    protected ChatType getRoomType() {
        return ChatType.PRIVATE_CHAT;
    }

    @Override
    protected String getTitleString() {
        // fromGroupDetail picks the member-info title; any other entry point gets the profile
        // title.
        if (fromGroupDetail) {
            return getString(R.string.member_info);
        } else {
            return getString(R.string.detail_profile);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Subscribe
    public void on(PlaceholderMarker event) {
        // The bus event's fields are not read; the name update runs through ExecutorHolder rather
        // than on the thread that posted the event.
        ExecutorHolder.execute(() -> updateNameDisplay(getSelfInfo().getDisplayName()));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener must exist before registerListeners adds it to the hub.
        initListener();
        registerListeners();
        setThemeStyle(R.color.color_ededed);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_ededed));
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, undoing both registrations made in onCreate.
        unregisterListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // getLastId runs on the IO task thread, and every view change is posted back to the main
        // thread.
        IoController.getInstance().submitTask(() -> {
            pendingId = MessageRepository.getInstance().getLastId(userId);

            MainThread.postRunnable(() -> {
                // The null check skips all view updates when moreMenuText has not been set up.
                if (moreMenuText != null) {
                    moreMenuText.setText(TimeUtils.formatCountdown(getResources(), pendingId));

                    // On the current user's own profile, the group layout and header divider are
                    // hidden.
                    if (userId == getSelfInfo().getUserId()) {
                        UiUtils.setGone(groupLayout, headerDivider);
                    }
                }

                // Apply a pending user switch, keeping the last queued entry
                if (!ChatState.userNames.isEmpty()) {
                    // Each entry overwrites displayName and userId, so the entry the map iterates
                    // last wins. Clearing the map afterwards makes the switch apply only once.
                    for (Map.Entry<Long, String> entry : ChatState.userNames.entrySet()) {
                        displayName = entry.getValue();
                        userId = entry.getKey();
                    }
                    refreshContactInfo();
                    ChatState.userNames.clear();
                }
            });
        });
    }

    @Override
    public void onTouchDown() {

    }

    @Override
    public void onScrolled(int state, boolean isBottom, boolean isOverTop) {

    }

    @Override
    protected boolean hasRemarkPermission() {
        // Remark permission is granted unconditionally on this screen.
        return true;
    }

    private class UserInfoListener extends GroupListenerAdapter {

    }


}
