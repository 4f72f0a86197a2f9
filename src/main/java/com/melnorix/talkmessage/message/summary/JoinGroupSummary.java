/*
 * Turns a join-group event into display text for a chat message or a conversation entry. The two
 * public methods extract an id, the JoinGroupEvent payload and a display name, then hand off. When
 * the current user matches the id, formatOwnJoin is used; otherwise formatMemberJoin, which splits
 * further on whether the current user is among the joined ids. Each formatter picks a template by
 * the event's join source and fills #1 and #2 with String.replace.
 */
package com.melnorix.talkmessage.message.summary;

import android.content.Context;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.util.collect.StringUtils;
import app.chat.model.conversation.ConversationMessage;
import im.group.event.JoinGroupEvent;

import java.util.List;

public final class JoinGroupSummary {

    public static String joinGroupMessage(Chat message) {
        long senderId = message.getSenderId();
        long userId = SettingsStore.getInstance().getUserId();
        JoinGroupEvent content = (JoinGroupEvent) message.getContent();
        String joinGroupName = message.getSenderName();

        return userId == senderId ?
                formatOwnJoin(content, joinGroupName) :
                formatMemberJoin(content, joinGroupName);
    }

    /**
     * Here the conversation entry's group id plays the role of the sender id, and the entry's name
     * is passed on as the group name.
     */
    public static String joinGroupSession(ConversationMessage message) {
        long senderId = message.getGroupId();
        long userId = SettingsStore.getInstance().getUserId();
        JoinGroupEvent event = (JoinGroupEvent) message.getOwner();
        String groupName = message.getName();

        return userId == senderId ?
                formatOwnJoin(event, groupName) :
                formatMemberJoin(event, groupName);
    }

    private static String formatOwnJoin(JoinGroupEvent event, String groupName) {
        Context ctx = ContextUtils.getAppContext();
        String memberNames = StringUtils.joinCharSequences(event.getNames(), '、');

        // The DEFAULT, search, recommendation and shared-link sources all share one template that
        // takes only the joined names. Any other source uses the invite template, which also takes
        // the name passed in by the caller.
        switch (event.getSource()) {
            case DEFAULT:
            case GROUP_NAME_SEARCH:
            case GROUP_NUMBER_SEARCH:
            case SYSTEM_RECOMMENDATION:
            case SHARED_URL:
                return ctx.getString(R.string.register_success_column).replace("#1", memberNames);

            default:
                return ctx.getString(R.string.wallet_invite_accepted).replace("#1", memberNames).replace("#2", groupName);
        }
    }

    /**
     * List.contains compares boxed Long values with equals, so the primitive user id is autoboxed
     * before the membership test.
     */
    private static String formatMemberJoin(JoinGroupEvent event, String groupName) {
        long userId = SettingsStore.getInstance().getUserId();
        List<Long> memberIds = event.getIds();

        if (memberIds.contains(userId)) {
            return formatMultiJoin(event, memberIds, groupName);
        }

        return formatOtherJoin(event, groupName);
    }

    private static String formatMultiJoin(JoinGroupEvent event, List<Long> memberIds, String groupName) {
        Context ctx = ContextUtils.getAppContext();

        // DEFAULT is not in this group, unlike in formatOwnJoin, so here it takes the invite
        // branch below.
        switch (event.getSource()) {
            case SHARED_URL:
            case SYSTEM_RECOMMENDATION:
            case GROUP_NUMBER_SEARCH:
            case GROUP_NAME_SEARCH:
                String memberNames = StringUtils.joinCharSequences(event.getNames(), '、');
                return ctx.getString(R.string.register_success_column).replace("#1", memberNames);

            default:
                // A single joined id, which must be the user's own since contains passed, selects
                // the accepted template; more ids select the already-accepted one. For example,
                // ids [user, 5, 9] pick the second template and list only the other names.
                String template = memberIds.size() == 1 ?
                        ContextUtils.getAppContext().getString(R.string.toast_invitation_accepted) :
                        ContextUtils.getAppContext().getString(R.string.toast_invitation_already_accepted);

                String chatMemberNames;
                if (memberIds.size() == 1) {
                    chatMemberNames = StringUtils.joinCharSequences(event.getNames(), '、');
                } else {
                    List<String> otherNames = event.getNames();
                    // List.remove(Object) drops only the first entry equal to the stored user
                    // name. If no entry matches, the names pass through unchanged.
                    otherNames.remove(SettingsStore.getInstance().getUserName());
                    chatMemberNames = StringUtils.joinCharSequences(otherNames, '、');
                }

                // In this template #1 is the group name and #2 the member names, the reverse of
                // formatOwnJoin's invite template.
                return template.replace("#1", groupName).replace("#2", chatMemberNames);
        }
    }

    /**
     * Reached when the current user is neither the matched id nor among the joined ids. DEFAULT
     * again falls to the invite template here.
     */
    private static String formatOtherJoin(JoinGroupEvent event, String groupName) {
        String joinedNames = StringUtils.joinCharSequences(event.getNames(), '、');
        Context context = ContextUtils.getAppContext();

        switch (event.getSource()) {
            case SHARED_URL:
            case SYSTEM_RECOMMENDATION:
            case GROUP_NUMBER_SEARCH:
            case GROUP_NAME_SEARCH:
                return context.getString(R.string.register_success_column).replace("#1", joinedNames);

            default:
                return context.getString(R.string.invite_accepted_join_group).replace("#1", groupName).replace("#2", joinedNames);
        }
    }
}
