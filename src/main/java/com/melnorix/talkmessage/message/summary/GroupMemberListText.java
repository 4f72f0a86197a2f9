/*
 * Builds the summary for a CancelGroupAdminEvent by listing the affected members' names in the
 * team_cancel_admin_alert_message template. Both overloads find the current user's index in the
 * event's id list and swap the name at that index for the localized "me" string. They then join
 * the names with the '、' separator and put the result in place of #1.
 */
package com.melnorix.talkmessage.message.summary;

import app.util.collect.StringUtils;
import app.chat.model.conversation.ConversationMessage;
import im.group.event.CancelGroupAdminEvent;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListText {

    public static String formatGroupMemberList(Chat chat) {
        CancelGroupAdminEvent addGroupAdminEvent= (CancelGroupAdminEvent) chat.getContent();
        chat.getSenderId();
        int myPosition=-1;
        // Stops at the first id equal to the current user id. myPosition stays -1 when the user is
        // not listed, and then no name is replaced.
        for (int i = 0; i < addGroupAdminEvent.getIds().size(); i++) {
            if (addGroupAdminEvent.getIds().get(i)==SettingsStore.getInstance().getUserId()){
                myPosition=i;
                break;
            }

        }
        String content=ContextUtils.getAppContext().getString(R.string.team_cancel_admin_alert_message);

        List<String> avatarKeyList=new ArrayList<>();
        // Names are paired with ids by index, so the two lists must be in the same order. Example:
        // ids [7, 9, 12], user 9 and names [A, B, C] give "A、me、C", with "me" as its localized
        // string. An empty names list gives an empty join.
        for (int j = 0; j < addGroupAdminEvent.getNames().size(); j++) {
            if (j==myPosition){
                avatarKeyList.add(ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
            }else {
                avatarKeyList.add(addGroupAdminEvent.getNames().get(j));
            }

        }

        return content.replace("#1", StringUtils.joinCharSequences(avatarKeyList,'、'));
    }

    public static String formatGroupMemberList(ConversationMessage message) {
        // Reads the event from getOwner(); the rest matches the Chat overload step for step.
        CancelGroupAdminEvent addGroupAdminEvent= (CancelGroupAdminEvent) message.getOwner();
        message.getGroupId();

        String content=ContextUtils.getAppContext().getString(R.string.team_cancel_admin_alert_message);

        int myPosition=-1;
        for (int i = 0; i < addGroupAdminEvent.getIds().size(); i++) {
            if (addGroupAdminEvent.getIds().get(i)==SettingsStore.getInstance().getUserId()){
                myPosition=i;
                break;
            }

        }

        List<String> avatarKeyList=new ArrayList<>();
        for (int j = 0; j <addGroupAdminEvent.getNames().size(); j++) {
            if (j==myPosition){
                avatarKeyList.add(ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
            }else {
                avatarKeyList.add(addGroupAdminEvent.getNames().get(j));
            }

        }

        return content.replace("#1", StringUtils.joinCharSequences(avatarKeyList,'、'));
    }
}
