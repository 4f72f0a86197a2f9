package com.melnorix.talkmessage.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.message.MessageBase;
import app.util.Identified;
import app.util.collect.StringUtils;
import app.facade.ItemFacade;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.chat.details.EmptyGroupInfo;

import com.netease.nim.avchatkit.common.util.TimeUtil;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.messagepush.PushHub;
import com.melnorix.talkmessage.notification.NotificationHelper;
import com.melnorix.talkmessage.notification.NotificationPolicy;
import com.melnorix.talkmessage.notification.model.NotificationInfo;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.task.MessageListener;
import com.melnorix.talkmessage.utils.CommonFunc;

import java.util.List;

/**
 * Receives message broadcasts, then waits for the unread count refresh to finish before posting
 * the notification. It registers itself as a MessageListener only for that one callback.
 */
public class MelnoRixBroadcastReceiver extends BroadcastReceiver implements MessageListener {

    /**
     * roomId, messageKey and messageType hold the extras of the last broadcast. A second broadcast
     * that arrives before onRangeChanged overwrites them.
     */
    private Context context;
    private long roomId;
    private String messageKey;
    private int messageType;

    public MelnoRixBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onMessagesInserted(List<ChatSession> sessionList) {

    }

    @Override
    public void onMessagesRemoved(List<ChatSession> sessionList) {

    }

    /**
     * Runs after refreshUnreadCount and handles one refresh per broadcast.
     */
    @Override
    public void onRangeChanged(int startIndex, int endIndex) {
        // Removing itself first stops later range changes from posting the same notification
        // again.
        IoController.getInstance().removeListener(this);
        PushHub.getInstance().init();
        // This is read after the refresh, so the widget and the notification use the updated
        // total.
        long unreadTotal = IoController.getInstance().getUnreadTotal();
        NotificationInfo notificationInfo = null;
        // Each case either leaves notificationInfo null or returns early. An early return also
        // skips the widget update and the notification.
        switch (messageType) {
            case 2:
                Chat message = MemoryCache.getInstance().loadCachedMessage(roomId, messageKey);
                if (message == null) {
                    return;
                }
                Identified targetChat = ItemFacade.getInstance().getGroupInfo(message.getChatId());
                // An EmptyGroupInfo target gets no notification.
                if (targetChat instanceof EmptyGroupInfo) {
                    return;
                }
                if (NotificationPolicy.shouldNotifyChat(targetChat.getId(), message.isPinned())) {
                    notificationInfo = new NotificationInfo.GroupMessageBuilder(unreadTotal, targetChat.getId(), message.getUuid()).build();
                }
                break;
            case 59392:
                // Type 59392 looks the item up by key only. roomId is not used for the lookup but
                // is still passed to the builder.
                MessageBase recertify = MemoryCache.getInstance().loadCachedItem(messageKey);
                if (recertify == null) {
                    return;
                }
                long baseTime = recertify.getSortTimestamp();
                if (NotificationPolicy.shouldNotifyGroup(baseTime)) {
                    notificationInfo = new NotificationInfo.PrivateMessageBuilder(unreadTotal, roomId, messageKey, baseTime).build();
                }
                break;
            case 10:
            case 14:
                // Types 10 and 14 choose between the generic message_squelch text and a
                // per-message notification. The per-message path needs a non-empty key: roomId > 0
                // takes the chat lookup, otherwise the key-only lookup is used.
                boolean isFeedback = TimeUtil.isMsgNotification();
                if (SettingsStore.getInstance().getSettings().isArchived()) {
                    if (isFeedback) {
                        // When notification is on, the generic text is shown and message details
                        // are not looked up.
                        if (NotificationPolicy.isNotifyOn()) {
                            notificationInfo = new NotificationInfo.OnlyStringBuilder(context.getString(R.string.message_squelch)).build();
                        } else if (!StringUtils.isEmpty(messageKey)) {
                            if (roomId > 0) {
                                Chat chat = MemoryCache.getInstance().loadCachedMessage(roomId, messageKey);
                                if (chat == null) {
                                    return;
                                }
                                Identified item = ItemFacade.getInstance().getGroupInfo(chat.getChatId());
                                if (item instanceof EmptyGroupInfo) {
                                    return;
                                }
                                if (NotificationPolicy.shouldNotifyChat(item.getId(), chat.isPinned())) {
                                    notificationInfo = new NotificationInfo.GroupMessageBuilder(unreadTotal, item.getId(), chat.getUuid()).build();
                                }
                            } else {
                                MessageBase item = MemoryCache.getInstance().loadCachedItem(messageKey);
                                if (item == null) {
                                    return;
                                }
                                long time = item.getSortTimestamp();
                                if (NotificationPolicy.shouldNotifyGroup(time)) {
                                    notificationInfo = new NotificationInfo.PrivateMessageBuilder(unreadTotal, roomId, messageKey, time).build();
                                }
                            }
                        }
                    } else if (NotificationPolicy.isNotifyOn()) {
                        notificationInfo = new NotificationInfo.OnlyStringBuilder(context.getString(R.string.message_squelch)).build();
                    }
                } else if (!StringUtils.isEmpty(messageKey)) {
                    if (roomId > 0) {
                        Chat chat = MemoryCache.getInstance().loadCachedMessage(roomId, messageKey);
                        if (chat == null) {
                            return;
                        }
                        Identified item = ItemFacade.getInstance().getGroupInfo(chat.getChatId());
                        if (item instanceof EmptyGroupInfo) {
                            return;
                        }
                        if (NotificationPolicy.shouldNotifyChat(item.getId(), chat.isPinned())) {
                            notificationInfo = new NotificationInfo.GroupMessageBuilder(unreadTotal, item.getId(), chat.getUuid()).build();
                        }
                    } else {
                        MessageBase item = MemoryCache.getInstance().loadCachedItem(messageKey);
                        if (item == null) {
                            return;
                        }
                        long time = item.getSortTimestamp();
                        if (NotificationPolicy.shouldNotifyGroup(time)) {
                            notificationInfo = new NotificationInfo.PrivateMessageBuilder(unreadTotal, roomId, messageKey, time).build();
                        }
                    }
                } else if (NotificationPolicy.isNotifyOn()) {
                    notificationInfo = new NotificationInfo.OnlyStringBuilder(context.getString(R.string.message_squelch)).build();
                }
                break;
        }
        // The widget is refreshed only for a positive count, so a zero total leaves it unchanged.
        if (unreadTotal > 0) {
            CommonFunc.sendWidgetUpdate(context, unreadTotal, true);
        }
        // notificationInfo may still be null here, either because no case matched or because the
        // policy declined. It is passed on as is.
        Notification notification = NotificationHelper.getInstance().buildNotification(notificationInfo);
        NotificationHelper.getInstance().notifyDelayed(notification, unreadTotal);
    }

    /**
     * Does nothing without a toast. Otherwise it unlocks the screen and brings MainTabActivity
     * forward with the toast and the vibrate flags.
     */
    protected void launchMainWithVibration(Context context, String toast) {
        if (toast == null) {
            return;
        }
        CommonFunc.unlockScreen(context);
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("INTENT_KEY_VIBRATE", true);
        intent.putExtra("INTENT_KEY_STRING", toast);
        intent.putExtra("IS_START_BY_VIBRATION", true);
        // NEW_TASK is required to start an activity from a non-activity context such as a
        // receiver. CLEAR_TOP with SINGLE_TOP reuses an existing MainTabActivity.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the defaults, type 0 matches no case and roomId -1 selects the key-only lookup
        // path.
        messageType = intent.getIntExtra("INTENT_KEY_INT", 0);
        roomId = intent.getLongExtra("CHAT_PREFERENCE_MESSAGE_ROOM_ID_KEY", -1);
        messageKey = intent.getStringExtra("CHAT_PREFERENCE_MESSAGE_KEY");
        String sendContent = intent.getStringExtra("INTENT_KEY_SENDCONTENT");
        String vibrationToast = intent.getStringExtra("CHAT_PREFERENCE_VIBRATION_KEY");
        // Type 15 is ignored before any listener is registered.
        if (messageType == 15) {
            return;
        }
        // Removing before adding keeps repeated broadcasts from registering this receiver twice.
        IoController.getInstance().removeListener(this);
        IoController.getInstance().addListener(this);
        IoController.getInstance().refreshUnreadCount();
        // Only types 2 and 59392 open the main screen, and only when a vibration toast is present.
        if (messageType == 2 || messageType == 59392) {
            launchMainWithVibration(context, vibrationToast);
        }
    }
}
