/*
 * Builds group-name-change summaries from a GroupNameChangedEvent. formatStatus picks a template
 * by whether the sender is the current user, then replaces #1 with the sender's name and #2 with
 * the group name carried by the event. formatStatusHint picks between two hint templates and fills
 * only #1.
 */
package com.melnorix.talkmessage.message.summary;

import app.chat.model.conversation.ConversationMessage;
import im.group.event.GroupNameChangedEvent;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

public final class StatusTextFormatter {

    public static String formatStatus(Chat chat) {
        String nicknamePrefix ;
        // A sender id equal to the current user id selects the by_me template; any other id
        // selects the in template.
        if (chat.getSenderId() ==SettingsStore.getInstance().getUserId()) {
            nicknamePrefix= ContextUtils.getAppContext().getString(R.string.message_summary_status_by_me);
        } else {
            nicknamePrefix= ContextUtils.getAppContext().getString(R.string.message_summary_status_in);
        }
        GroupNameChangedEvent groupEvent= (GroupNameChangedEvent) chat.getContent();

        // Both tokens are replaced in whichever template was picked. Example: a template "#1 … #2"
        // with sender A and event name G yields "A … G".
        return nicknamePrefix
                .replace("#1", chat.getSenderName())
                .replace("#2", groupEvent.getName());
    }


    public static String formatStatus(ConversationMessage message) {
        String nicknamePrefix ;
        // This overload picks the template by comparing getGroupId() with the current user id, and
        // uses the message name for #1.
        if (message.getGroupId() ==SettingsStore.getInstance().getUserId()) {
            nicknamePrefix= ContextUtils.getAppContext().getString(R.string.message_summary_status_by_me);
        } else {
            nicknamePrefix= ContextUtils.getAppContext().getString(R.string.message_summary_status_in);
        }
        GroupNameChangedEvent groupEvent= (GroupNameChangedEvent) message.getOwner();

        return nicknamePrefix
                .replace("#1", message.getName())
                .replace("#2", groupEvent.getName());
    }

    public static String formatStatusHint(Chat chat) {
        String hintText;
        // Same selection rule as formatStatus, between the two hint templates.
        if (chat.getSenderId() ==SettingsStore.getInstance().getUserId()) {
            hintText = ContextUtils.getAppContext().getString(R.string.message_summary_hint_sender_status_by_me);
        } else {
            hintText =ContextUtils.getAppContext().getString(R.string.message_summary_hint_sender_status_in);
        }

        // Only #1 is filled, with the sender's name, even when the by_me hint is chosen.
        return hintText.replace("#1",chat.getSenderName());
    }


    public static String formatStatusHint(ConversationMessage message) {
        String hintText;
        if (message.getGroupId() ==SettingsStore.getInstance().getUserId()) {
            hintText = ContextUtils.getAppContext().getString(R.string.message_summary_hint_sender_status_by_me);
        } else {
            hintText =ContextUtils.getAppContext().getString(R.string.message_summary_hint_sender_status_in);
        }

        return hintText.replace("#1",message.getName());
    }

}
