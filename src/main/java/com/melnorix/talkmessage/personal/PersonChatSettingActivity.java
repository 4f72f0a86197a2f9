/*
 * Private-chat settings screen that fills the hooks of PrivateDetailsBaseActivity for
 * ChatType.PRIVATE_CHAT. turnOff, turnOn and scheduleMuteFor each send a DisabledPolicy,
 * EnabledPolicy or TemporaryPolicy for userId through MessageRepository; if the screen is still
 * alive, the callback updates moreMenuText or shows the error. clearChatHistory opens
 * PersonalChatActivity and saves an outgoing personal-card message. onCreate registers a listener
 * on PacketListenerHub, and also registers this object on ProfileEventBus when the peer is one's
 * own account, and onDestroy undoes both. onResume reloads the countdown on an IO thread and
 * applies it on the main thread.
 */
package com.melnorix.talkmessage.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.event.bus.ProfileEventBus;
import app.chat.core.listener.MessageListener;
import app.callback.listener.GroupListenerAdapter;
import app.event.dispatch.PacketListenerHub;
import app.model.marker.PlaceholderMarker;
import app.facade.AccountState;
import app.facade.ChatManager;
import app.facade.MessageRepository;
import app.cache.MainThread;
import app.model.message.MessageModel;
import app.task.executor.ExecutorHolder;
import app.util.collect.ExecutableTask;
import chat.conversation.PrivateConversation;
import app.message.model.MessageContent;
import app.chat.type.ChatType;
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

import com.melnorix.talkmessage.chat.ChatMessageItem.ContactSource;

import java.util.Map;
import java.util.UUID;

/**
 * Chat settings for a private chat. The timer, history and remark behaviour plug into
 * PrivateDetailsBaseActivity.
 */
public final class PersonChatSettingActivity extends PrivateDetailsBaseActivity implements View.OnClickListener{

    /**
     * Created in onCreate before registerListener; the same instance is later passed to
     * removeListener.
     */
    private MessageListener eventListener;

    /**
     * True only while this object is registered on ProfileEventBus.
     */
    private boolean eventBusRegistered;

    @Override
    protected ChatType getRoomType() {
        return ChatType.PRIVATE_CHAT;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.chat_settings);
    }

    @Override
    protected void refreshData() {
        // Drops ChatManager's cached data for this peer so it is loaded again.
        ChatManager.getInstance().flushCache(userId);
    }

    @Override
    protected void turnOff() {
        MessageRepository msgService = MessageRepository.getInstance();

        // The response can arrive after the screen has finished. The isActivityFinished check
        // stops the UI from being touched then. The same guard is in turnOn and scheduleMuteFor.
        msgService.createUploadTask(response -> {
            if (isActivityFinished()) {
                return;
            }
            if (response.getSource()) {
                moreMenuText.setText(com.netease.nim.uikit.R.string.close);
            } else {
                // Only code 5 has its own toast; other codes go through ErrorHandler.showError,
                // and the two methods below handle errors the same way.
                int errorCode = response.getLink();
                switch (errorCode) {
                    case 5:
                        ToastUtils.showToast(PersonChatSettingActivity.this, R.string.error_server);
                        break;
                    default:
                        ErrorHandler.showError(PersonChatSettingActivity.this, response);
                        break;
                }
            }
        }, new DisabledPolicy(userId));
    }

    @Override
    protected void turnOn() {
        MessageRepository msgService = MessageRepository.getInstance();

        msgService.createDownloadTask(response -> {
            if (isActivityFinished()) {
                return;
            }
            if (response.getSource()) {
                moreMenuText.setText(com.netease.nim.uikit.R.string.open);
            } else {
                int errorCode = response.getLink();
                switch (errorCode) {
                    case 5:
                        ToastUtils.showToast(PersonChatSettingActivity.this, R.string.error_server);
                        break;
                    default:
                        ErrorHandler.showError(PersonChatSettingActivity.this, response);
                        break;
                }
            }
        }, new EnabledPolicy(userId));
    }

    @Override
    protected void scheduleMuteFor(int second) {
        MessageRepository msgService = MessageRepository.getInstance();

        msgService.createFetchTask(response -> {
            if (isActivityFinished()) {
                return;
            }
            if (response.getSource()) {
                // On success the countdown is read back through getLastId rather than computed
                // from second, then shown through TimeUtils.formatCountdown.
                pendingId = MessageRepository.getInstance().getLastId(userId);
                moreMenuText.setText(TimeUtils.formatCountdown(getResources(), pendingId));
            } else {
                int errorCode = response.getLink();
                switch (errorCode) {
                    case 5:
                        ToastUtils.showToast(PersonChatSettingActivity.this, R.string.error_server);
                        break;
                    default:
                        ErrorHandler.showError(PersonChatSettingActivity.this, response);
                        break;
                }
            }
        }, new TemporaryPolicy(userId,second));
    }

    @Override
    protected void clearChatHistory() {
        Intent intent = new Intent(this, PersonalChatActivity.class);
        // SINGLE_TOP reuses PersonalChatActivity if it is already on top instead of stacking
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_USER_NAME", nickname);
        gotoActivity(intent);

        // A random UUID identifies the card, whose fields come from getSelfInfo() and nickname;
        // the message is saved after the navigation has been started.
        ChatMessageItem ctx = new ChatMessageItem(UUID.randomUUID().toString());
        ctx.setPredefineType(MessageContent.ContentType.PERSONAL_CARD);
        ctx.setBubbleStyle(MessageModel.Status.SENDING);
        ctx.setConversationId(userId);
        ctx.setCreateTime(getSelfInfo().getUserId());
        ctx.setMediaUrl(nickname);
        ctx.setSourceType(ContactSource.FRIENDS);
        ctx.setMediaInfo(getSelfInfo().getCurrentCountdown());
        ctx.setSubject(getSelfInfo().getSelfName());
        ctx.setExtraContent(getSelfInfo().getDisplayName());
        PrivateConversation message = MessageConverter.toOutgoingMessage(ctx);

        MessageRepository msgService = MessageRepository.getInstance();
        msgService.saveMessage(message);
    }

    @Override
    protected boolean hasRemarkPermission() {
        // Remark editing is always allowed on a private chat.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getLastId runs on IoController's thread, and the view updates are posted to the main
        // thread, where moreMenuText may still be null if the views are not yet built.
        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute() {
                pendingId = MessageRepository.getInstance().getLastId(userId);
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (moreMenuText != null) {
                            moreMenuText.setText(TimeUtils.formatCountdown(getResources(), pendingId));
                            // For one's own account the group row and header divider are hidden.
                            if (userId == getSelfInfo().getUserId())
                                UiUtils.setGone(groupLayout, headerDivider);
                        }
                        // After the loop, only the last entry visited is kept in displayName and
                        // userId. The map is cleared after refreshContactInfo so each pending change is
                        // applied once.
                        if(!ChatState.userNames.isEmpty()) {
                            for (Map.Entry<Long, String> entry : ChatState.userNames.entrySet()) {
                                displayName = entry.getValue();
                                userId = entry.getKey();
                            }
                            refreshContactInfo();
                            ChatState.userNames.clear();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    private void initListener() {
        // ChatSettingListener adds no overrides, so it behaves as GroupListenerAdapter does.
        eventListener = new ChatSettingListener();
    }

    private void registerListener() {
        PacketListenerHub listenerHub = PacketListenerHub.getInstance();
        listenerHub.addListener(eventListener);
        // Registration on ProfileEventBus happens only for one's own account. unregisterListener uses
        // the recorded registration so register and unregister stay paired.
        if (isSelf(userId)) {
            ProfileEventBus.getInstance().register(this);
            eventBusRegistered = true;
        }
    }

    private void unregisterListener() {
        PacketListenerHub listenerHub = PacketListenerHub.getInstance();
        listenerHub.removeListener(eventListener);
        if (eventBusRegistered) {
            ProfileEventBus.getInstance().unregister(this);
            eventBusRegistered = false;
        }
    }

    private boolean isSelf(long userId) {
        // Delegates to AccountState.isValid for the given id.
        return AccountState.getInstance().isValid(userId);
    }

    @Subscribe
    public void on(final PlaceholderMarker event) {
        // Guava delivers this event only while registered, which registerListener does only for
        // one's own account; the name update is handed to ExecutorHolder.execute.
        ExecutorHolder.execute(() -> {
            updateNameDisplay(getSelfInfo().getDisplayName());
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListener();
        registerListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed after super.onDestroy has run.
        unregisterListener();
    }

    /**
     * Left empty: this screen takes no action on touch-down or scroll callbacks.
     */
    @Override
    public void onTouchDown() {

    }

    @Override
    public void onScrolled(int dy, boolean down, boolean empty) {

    }

    private class ChatSettingListener extends GroupListenerAdapter {
    }
}
