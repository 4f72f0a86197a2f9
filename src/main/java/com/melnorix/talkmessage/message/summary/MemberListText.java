/*
 * Builds the summary for an AddGroupAdminEvent by listing member names in the
 * team_admin_alert_message template. Both overloads find where the current user's id sits in the
 * event's id list and put the localized "me" string at that index in place of the name. The names
 * are then joined with '、' and substituted for #1.
 */
package com.melnorix.talkmessage.message.summary;

import app.util.collect.StringUtils;
import app.chat.model.conversation.ConversationMessage;
import im.group.event.AddGroupAdminEvent;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class MemberListText {

    public static String formatMemberList(Chat chat) {
        AddGroupAdminEvent addGroupAdminEvent= (AddGroupAdminEvent) chat.getContent();
        chat.getSenderId();
        int myPosition=-1;
        // Only the first matching id counts. When none matches, myPosition stays -1 and every name
        // is kept.
        for (int i = 0; i < addGroupAdminEvent.getIds().size(); i++) {
            if (addGroupAdminEvent.getIds().get(i)==SettingsStore.getInstance().getUserId()){
                myPosition=i;
                break;
            }

        }
        String content=ContextUtils.getAppContext().getString(R.string.team_admin_alert_message);

        List<String> avatarKeyList=new ArrayList<>();
        // Ids and names must line up by index. Example: ids [5, 6], user 6 and names [A, B] give
        // "A、me" with the localized string. No names give an empty string for #1.
        for (int j = 0; j < addGroupAdminEvent.getNames().size(); j++) {
            if (j==myPosition){
                avatarKeyList.add(ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
            }else {
                avatarKeyList.add(addGroupAdminEvent.getNames().get(j));
            }

        }

        return content.replace("#1",   StringUtils.joinCharSequences(avatarKeyList,'、'));
    }

    public static String formatMemberList(ConversationMessage message) {
        // Same steps as the Chat overload, with the event taken from getOwner().
        AddGroupAdminEvent addGroupAdminEvent= (AddGroupAdminEvent) message.getOwner();
        message.getGroupId();

        String content=ContextUtils.getAppContext().getString(R.string.team_admin_alert_message);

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
