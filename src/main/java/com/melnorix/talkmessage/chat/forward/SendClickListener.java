/*
 * Confirm handler for forwarding to a group, created by onGroupChatSelected with the target chat
 * id and its dialog. It reads the activity's package-visible state and takes the first path that
 * applies: link mode, file mode, a non-empty cached list (handed to SaveAndSendTask on
 * IoController), or a single message built from the looked-up personal or group session. That
 * single message is reshaped as a group message and cached under "FORWARD_MESSAGES" before the
 * group chat opens. Every path except the bulk one opens the chat at once, and the bulk path does
 * so later through NavigateToChatRunnable.
 */
package com.melnorix.talkmessage.chat.forward;

import android.view.View;

import app.user.model.User;
import app.state.SettingsStore;
import app.util2.UrlUtils;

import chat.conversation.ConversationItemInfo;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatMessageFactory;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class SendClickListener implements View.OnClickListener {
    final ForwardActivity activity;
    final long chatId;
    /**
     * Kept so that the bulk path can close the dialog before showing loading; the other paths
     * leave it to close when the activity finishes.
     */
    final TextContentDialog dialog;

    SendClickListener(ForwardActivity activity, long chatId, TextContentDialog dialog) {
        this.activity = activity;
        this.chatId = chatId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (activity.chatLinkShown) {
            // Passes false here, while the private path in ForwardActivity passes true for the
            // same calls.
            ChatMessageFactory.forwardPendingTextMessages(false, chatId);
            activity.openGroupChat(chatId);
        } else if (activity.chatFileShown) {
            ChatMessageFactory.forwardPendingMessages(false, chatId);
            activity.openGroupChat(chatId);
        } else if (!activity.forwardMessages.isEmpty()) {
            // The loading indicator shown here is cleared in the activity's onDestroy, which runs
            // after openGroupChat finishes the screen.
            dialog.dismiss();
            LoadingUtils.showLoading(activity);
            IoController.getInstance().submitTask(new SaveAndSendTask(this));
        } else {
            ChatMessageItem chatMessage = null;
            ConversationItemInfo.NamedEntry namedEntry = null;
            if (activity.personalSession != null) {
                // Passes -1 where the private path passes the target chat id; the personal session
                // is checked before the group session.
                chatMessage = MessageConverter.toChatMessageWithTime(activity.personalSession, -1);
                namedEntry = activity.personalSession.getInfo().isPresent() ? activity.personalSession.getInfo().get() :
                        new ConversationItemInfo.NamedEntry(activity.personalSession.getChatId(), activity.personalSession.getTitle(), activity
                                .personalSession.getTitle(), activity.personalSession.getAvatarUrl().or(""), User.UserType.UNKNOWN);
            } else if (activity.groupSession != null) {
                chatMessage = MessageConverter.toChatMessage(activity.groupSession);
                namedEntry = activity.groupSession.getInfo().isPresent() ? activity.groupSession.getInfo().get() : new ConversationItemInfo
                        .NamedEntry(activity.groupSession.getChatId(), activity.groupSession.getTitle(), activity.groupSession.getTitle(), activity
                        .groupSession.getAvatarUrl().or(""), User.UserType.UNKNOWN);
            }

            // If neither session was found, or the lookup has not finished yet, nothing happens
            // and the dialog stays open.
            if (chatMessage != null) {
                // Fills the copy's type and several fields from the target chatId and
                // SettingsStore values before it is cached.
                chatMessage.setMessageType(MessageType.MESSAGE_GROUP_TO);
                chatMessage.setClientTime(chatId);
                chatMessage.setChatId(SettingsStore.getInstance().getAvatar());
                chatMessage.setConversationId(SettingsStore.getInstance().getUserId());
                chatMessage.setTopic(SettingsStore.getInstance().getDisplayName());
                chatMessage.setExt(Optional.of(namedEntry));
                chatMessage.setUserId(UrlUtils.stripTalkPrefix(chatMessage.getUserId()));
                // Each forwarded copy gets a fresh random UUID, so two forwards of the same source
                // never share this id.
                chatMessage.setSceneId(UUID.randomUUID().toString());
                List<ChatMessageItem> chatMessage2List = new ArrayList<>();
                chatMessage2List.add(chatMessage);
                TimedCache.getInstance().put("FORWARD_MESSAGES", chatMessage2List);
                activity.openGroupChat(chatId);
            }
        }
    }
}
