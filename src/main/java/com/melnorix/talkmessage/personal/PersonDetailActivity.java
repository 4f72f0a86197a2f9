/*
 * Shows a user's detail page for a private chat and carries out its menu actions on top of
 * PrivateDetailsBaseActivity. Mute off, mute on and timed mute each hand a policy object to
 * MessageRepository, and the result callback updates moreMenuText. onCreate adds a packet
 * listener, and for ids that pass AccountState.isValid it also adds a ProfileEventBus
 * subscription; onDestroy removes both. onResume reloads the countdown off the main thread, then
 * applies and consumes any pending contact change left in ChatState.userNames.
 */
package com.melnorix.talkmessage.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.model.message.MessageModel;
import app.task.executor.ExecutorHolder;
import app.message.model.MessageContent.ContentType;
import app.chat.type.ChatType;
import app.event.bus.ProfileEventBus;
import app.event.dispatch.PacketListenerHub;
import app.callback.listener.GroupListenerAdapter;
import app.chat.core.listener.MessageListener;
import app.model.marker.PlaceholderMarker;
import app.facade.AccountState;
import app.facade.ChatManager;
import app.facade.MessageRepository;
import app.cache.MainThread;

import app.session.model.DisabledPolicy;
import app.session.model.EnabledPolicy;
import app.session.model.TemporaryPolicy;

import com.google.common.eventbus.Subscribe;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 用户详情页面
 */
public final class PersonDetailActivity extends PrivateDetailsBaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate before registerListeners adds it to PacketListenerHub. The same instance
     * is removed in onDestroy, so it must not be replaced in between.
     */
    private MessageListener detailListener;

    /**
     * Set when registerListeners subscribed this page to ProfileEventBus.
     */
    private boolean eventBusRegistered;

    /**
     * Mirrors registerListeners. ProfileEventBus is unregistered only if registerListeners registered
     * it, so only a registered subscriber is removed.
     */
    private void unregisterListeners() {
        PacketListenerHub.getInstance().removeListener(detailListener);
        if (eventBusRegistered) {
            ProfileEventBus.getInstance().unregister(this);
            eventBusRegistered = false;
        }
    }

    private void createListener() {
        detailListener = new PersonDetailListener();
    }

    /**
     * Decides whether this page subscribes to ProfileEventBus and so receives PlaceholderMarker events.
     */
    private boolean isServiceAccount(long id) {
        return AccountState.getInstance().isValid(id);
    }

    /**
     * Must run after createListener, or a null listener is added. The bus decision uses userId as
     * it is at onCreate, and onResume may change userId later, so unregistering relies on the flag
     * rather than on a new check.
     */
    private void registerListeners() {
        PacketListenerHub.getInstance().addListener(detailListener);
        if (isServiceAccount(userId)) {
            ProfileEventBus.getInstance().register(this);
            eventBusRegistered = true;
        }
    }

    @Override
    protected void turnOff() {
        // The callback can arrive after the page has closed, so it returns early when the page is
        // finished. On success the menu text reads close. A failure with link code 5 shows the
        // mute-failed toast, and any other failure goes through ErrorHandler.
        MessageRepository.getInstance().createUploadTask(result -> {
                    if (isActivityFinished()) {
                        return;
                    }
                    if (result.getSource()) {
                        moreMenuText.setText(com.netease.nim.uikit.R.string.close);
                    } else if (result.getLink() != 5) {
                        ErrorHandler.showError(PersonDetailActivity.this, result);
                    } else {
                        ToastUtils.showToast(PersonDetailActivity.this, R.string.mute_task_failed);
                    }
                },
                new DisabledPolicy(userId));
    }

    @Override
    protected void turnOn() {
        // Same result handling as turnOff, but with an EnabledPolicy and the "open" label on
        // success.
        MessageRepository.getInstance().createDownloadTask(result -> {
                    if (isActivityFinished()) {
                        return;
                    }
                    if (result.getSource()) {
                        moreMenuText.setText(com.netease.nim.uikit.R.string.open);
                    } else if (result.getLink() != 5) {
                        ErrorHandler.showError(PersonDetailActivity.this, result);
                    } else {
                        ToastUtils.showToast(PersonDetailActivity.this, R.string.mute_task_failed);
                    }
                },
                new EnabledPolicy(userId));
    }

    @Override
    protected void refreshData() {
        // Drops this user's cached data in ChatManager.
        ChatManager.getInstance().flushCache(userId);
    }

    @Override
    protected void scheduleMuteFor(int muteSeconds) {
        MessageRepository.getInstance().createFetchTask(
                result -> {
                    if (isActivityFinished()) {
                        return;
                    }
                    if (result.getSource()) {
                        // The countdown is read back from the repository rather than worked out
                        // from muteSeconds, so the label shows the stored value.
                        pendingId = MessageRepository.getInstance().getLastId(userId);
                        moreMenuText.setText(TimeUtils.formatCountdown(getResources(), pendingId));
                    } else if (result.getLink() != 5) {
                        ErrorHandler.showError(PersonDetailActivity.this, result);
                    } else {
                        ToastUtils.showToast(PersonDetailActivity.this, R.string.mute_task_failed);
                    }
                },
                new TemporaryPolicy(userId, muteSeconds));
    }

    @Override
    protected void clearChatHistory() {
        // Opens the private chat with this user, reusing it when it is already on top
        // (SINGLE_TOP). It then saves an outgoing personal-card message for userId, built from
        // this page's nickname and the own user's info.
        Intent intent = new Intent(this, PersonalChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_USER_NAME", nickname);
        gotoActivity(intent);

        // A random UUID gives the message a unique id, and the status starts as SENDING.
        ChatMessageItem chatMessage2 = new ChatMessageItem(UUID.randomUUID().toString());
        chatMessage2.setPredefineType(ContentType.PERSONAL_CARD);
        chatMessage2.setBubbleStyle(MessageModel.Status.SENDING);
        chatMessage2.setConversationId(userId);
        chatMessage2.setCreateTime(getSelfInfo().getUserId());
        chatMessage2.setMediaUrl(nickname);

        chatMessage2.setSourceType(ChatMessageItem.ContactSource.FRIENDS);
        chatMessage2.setMediaInfo(getSelfInfo().getCurrentCountdown());
        chatMessage2.setSubject(getSelfInfo().getSelfName());
        chatMessage2.setExtraContent(getSelfInfo().getDisplayName());
        MessageRepository.getInstance()
                .saveMessage(MessageConverter.toOutgoingMessage(chatMessage2));
    }

    @Override
    protected ChatType getRoomType() {
        return ChatType.PRIVATE_CHAT;
    }

    @Override
    protected String getTitleString() {
        // fromGroupDetail selects the group-member title when the page was opened from a group.
        if (fromGroupDetail) {
            return getString(R.string.str_group_member_info);
        } else {
            return getString(R.string.detail);
        }
    }

    /**
     * Delivered only after registerListeners has subscribed this page. The display name is read
     * again from getSelfInfo inside an ExecutorHolder task before updateNameDisplay runs.
     */
    @Subscribe
    public void on(PlaceholderMarker nicknameMarker) {
        ExecutorHolder.execute(() -> {
            String remark = getSelfInfo().getDisplayName();
            updateNameDisplay(remark);
        });
    }

    @Override
    public void onTouchDown() {

    }

    @Override
    public void onScrolled(int scrollY, boolean isIn, boolean hasInside) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
        registerListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The last id is read on the IO task, and the views are changed inside
        // MainThread.postRunnable. moreMenuText is null-checked before use. On the user's own page
        // the group layout and its divider are hidden.
        IoController.getInstance().submitTask(() -> {
            pendingId = MessageRepository.getInstance().getLastId(userId);
            MainThread.postRunnable(() -> {
                if (moreMenuText != null) {
                    moreMenuText.setText(TimeUtils.formatCountdown(getResources(), pendingId));
                    if (userId == getSelfInfo().getUserId()) {
                        UiUtils.setGone(groupLayout, headerDivider);
                    }
                }
                // Each entry overwrites displayName and userId, so only the entry visited last
                // takes effect. The map is cleared after refreshContactInfo so the change is
                // applied once.
                if (!ChatState.userNames.isEmpty()) {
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
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected boolean hasRemarkPermission() {
        // Remark editing is always allowed on this page.
        return true;
    }

    private class PersonDetailListener extends GroupListenerAdapter {


    }
}
