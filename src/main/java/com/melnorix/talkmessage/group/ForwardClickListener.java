/*
 * Confirm handler for the dialog in MyGroupForShareMessage, acting on whatever the owner loaded
 * before the click. A single message, taken from the private conversation if one was loaded and
 * otherwise from the group page, is turned into a ChatMessageItem. It is stamped as group-bound
 * from the current account, forwarded, and the group chat is opened. Separately, when the owner
 * holds a batch of pending messages, the listener dismisses the dialog and shows a loading view.
 * It then hands off to ForwardTask on the IO controller, which later posts OpenChatRunnable to
 * open targetGroupId.
 */
package com.melnorix.talkmessage.group;

import android.view.View;

import app.user.model.User;
import app.state.SettingsStore;

import chat.conversation.ConversationItemInfo;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.UUID;

class ForwardClickListener implements View.OnClickListener {
    final MyGroupForShareMessage owner;
    /**
     * Written into the message as its client time and opened directly after a single-message
     * forward.
     */
    final long groupId;
    final TextContentDialog dialog;
    /**
     * Read later by OpenChatRunnable once the batch path finishes; MyGroupForShareMessage passes
     * the same value as groupId.
     */
    final long targetGroupId;

    ForwardClickListener(MyGroupForShareMessage owner, long groupId, TextContentDialog dialog, long targetGroupId) {
        this.owner = owner;
        this.groupId = groupId;
        this.dialog=dialog;
        this.targetGroupId=targetGroupId;
    }

    @Override
    public void onClick(View v) {
        ChatMessageItem session = null;

        // Descriptor attached as the message ext. When the source carries no info, a fallback
        // NamedEntry is built from chat id, name (twice), avatar or "" and UNKNOWN type.
        ConversationItemInfo.NamedEntry entry = null;
        if (owner.forwardUserSession != null) {
            // A private conversation takes precedence; the group page branch runs only when no
            // private conversation was loaded.
            session = MessageConverter.toChatMessageWithTime(owner.forwardUserSession, -1);
            entry = owner.forwardUserSession.getInfo().isPresent() ?
                    owner.forwardUserSession.getInfo().get() : new ConversationItemInfo.NamedEntry(owner.forwardUserSession.getChatId(), owner.forwardUserSession.getName(),
                    owner.forwardUserSession.getName(), owner.forwardUserSession.getAvatarUrl().or(""), User.UserType.UNKNOWN);

        } else if (owner.forwardGroupSession != null) {
            session = MessageConverter.toChatMessage(owner.forwardGroupSession);

            entry = owner.forwardGroupSession.getInfo().isPresent() ? owner.forwardGroupSession.getInfo().get()
                    : new ConversationItemInfo.NamedEntry(owner.forwardGroupSession.getChatId(), owner.forwardGroupSession.getTitle(),
                    owner.forwardGroupSession.getTitle(), owner.forwardGroupSession.getAvatarUrl().or(""), User.UserType.UNKNOWN);
            // Attachments are copied only on the group page path; the private path relies on the
            // converter alone.
            session.setAttachmentList(owner.forwardGroupSession.getItems());
        }


        // Session stays null when neither source was loaded, for example a batch forward without a
        // uuid; then only the pending-list branch below can act.
        if (session != null) {

            session.setMessageType(MessageType.MESSAGE_GROUP_TO);
            // The client time field carries the destination group id rather than a timestamp.
            session.setClientTime(groupId);
            session.setChatId(String.valueOf(SettingsStore.getInstance().getAccountId()));
            session.setConversationId(SettingsStore.getInstance().getUserId());
            session.setTopic(SettingsStore.getInstance().getTitle());
            // Entry is non-null here, because both branches that set session also set entry.
            session.setExt(Optional.of(entry));
            session.setUserId(session.getSenderId());
            // A fresh random UUID per click gives each forwarded copy its own scene id, even when
            // the same message is forwarded twice.
            UUID uid = UUID.randomUUID();
            session.setSceneId(uid.toString());
            owner.forwardMessage(session);

            owner.openGroupChat(groupId);
        }


        // This check is independent of the one above, so a single click can forward one message
        // and also start the batch.
        if (!owner.pendingMessages.isEmpty()) {

            dialog.dismiss();
            LoadingUtils.showLoading(owner);
            // The task keeps a reference to this listener, so it can reach owner.pendingMessages
            // and targetGroupId from the worker thread.
            IoController.getInstance().submitTask(new ForwardTask(this));
        }





    }
}
