/*
 * Forwards one chat message, picked up from the shared TimedCache, to a private or group chat
 * chosen from the forward list. readIntentExtras reads the message under the FORWARD_MESSAGES key
 * into forwardMessage, the one piece of state shared with the target callbacks. When a target is
 * picked, a confirmation dialog appears. On confirm, the message is pointed at the target and
 * given a fresh random scene id. It is then written back under the same key as a one-item list,
 * and the matching chat screen opens.
 */
package com.melnorix.talkmessage.chat.forward;

import android.view.View;

import app.state.SettingsStore;
import app.user.model.User;
import app.util.collect.StringUtils;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ForwardByWebViewActivity extends ForwardActivity {
    /**
     * Message to forward. It stays null until readIntentExtras finds one.
     */
    private ChatMessageItem forwardMessage;

    /**
     * Fills blank fields with defaults before caching: a null send status becomes GENERAL, an
     * empty draft text becomes the SettingsStore signature, and an empty topic becomes the display
     * name. A null argument caches nothing. The message is stored as a one-element list under
     * FORWARD_MESSAGES, the same key readIntentExtras reads.
     */
    private void cacheMessage(ChatMessageItem chatMessage2) {
        if (chatMessage2 != null) {
            if (chatMessage2.getSendStatus() == null) {
                chatMessage2.setSendStatus(User.UserType.GENERAL);
            }
            if (StringUtils.isEmpty(chatMessage2.getDraftText())) {
                chatMessage2.setDraftText(SettingsStore.getInstance().getSignature());
            }
            if (StringUtils.isEmpty(chatMessage2.getTopic())) {
                chatMessage2.setTopic(SettingsStore.getInstance().getDisplayName());
            }
            List<ChatMessageItem> messages = new ArrayList<>();
            messages.add(chatMessage2);
            TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
        }
    }

    /**
     * onClickListener runs only from the dialog's confirm listener, after the dialog is dismissed,
     * so the dialog is gone before the chat screen opens.
     */
    private void showConfirmDialog(String targetName, final View.OnClickListener onClickListener) {
        final TextContentDialog dialog = new TextContentDialog(this);
        dialog.setTitle(getString(R.string.forward_chat_history_to) + targetName);
        dialog.getCancelButton().setText(getString(R.string.forward));
        dialog.setMessageText(getString(R.string.forward_a_chat_history));
        dialog.getConfirmButton().setText(getString(R.string.cancel));

        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClickListener.onClick(v);
            }

        });
        dialog.show();
    }

    @Override
    public void readIntentExtras() {
        // Uses the key that cacheMessage writes to. forwardMessage is set only when the cached
        // value is a ChatMessageItem. Otherwise it stays null, and picking a target then does
        // nothing.
        Object message = TimedCache.getInstance().take("FORWARD_MESSAGES");
        if (message != null && message instanceof ChatMessageItem) {
            this.forwardMessage = (ChatMessageItem) message;
        }
    }

    @Override
    public void onPrivateChatSelected(final long targetId, final String targetName, final String draftText) {
        // For a private target, targetId goes into both the conversation id and the client time,
        // and a new random UUID becomes the scene id. The message is then recached and the
        // personal chat opens.
        showConfirmDialog(targetName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forwardMessage != null) {
                    forwardMessage.setMessageType(MessageType.MESSAGE_TO);
                    forwardMessage.setSceneId(UUID.randomUUID().toString());
                    forwardMessage.setConversationId(targetId);
                    forwardMessage.setClientTime(targetId);
                    cacheMessage(forwardMessage);
                    openPersonalChat(targetId, targetName);
                }
            }
        });

    }

    @Override
    public void onGroupChatSelected(final long targetId, final String targetName, final String draftText) {
        // For a group target, the chat id, conversation id and topic come from the current user's
        // SettingsStore avatar, user id and display name. targetId goes only into the client time
        // and to openGroupChat.
        showConfirmDialog(targetName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forwardMessage != null) {
                    forwardMessage.setMessageType(MessageType.MESSAGE_GROUP_TO);
                    forwardMessage.setClientTime(targetId);
                    forwardMessage.setChatId(SettingsStore.getInstance().getAvatar());
                    forwardMessage.setConversationId(SettingsStore.getInstance().getUserId());
                    forwardMessage.setTopic(SettingsStore.getInstance().getDisplayName());
                    forwardMessage.setSceneId(UUID.randomUUID().toString());
                    cacheMessage(forwardMessage);
                    openGroupChat(targetId);
                }
            }
        });
    }
}
