/*
 * Builds a mute summary that lists member names. The event type picks the template, the current
 * user's position in the event's id list marks which name becomes the localized "me" string, and
 * the names, joined with '、', replace #1.
 */
package com.melnorix.talkmessage.message.summary;

import app.util.collect.StringUtils;
import app.chat.model.conversation.ConversationMessage;
import im.group.event.GroupEventType;
import im.group.event.TypedGroupEvent;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class MuteMemberText {


    public static String formatMuteText(Chat chat, GroupEventType type) {
        String muteText;
        // Only MUTE_USER_IN_GROUP uses the activity title; every other type, null included, gets
        // the quote title.
        if (type==GroupEventType.MUTE_USER_IN_GROUP){
            muteText= ContextUtils.getAppContext().getString(R.string.activity_mute_member_title);
        }else {
            muteText=ContextUtils.getAppContext().getString(R.string.quote_mute_member_title);
        }

        TypedGroupEvent typedGroupEvent= (TypedGroupEvent) chat.getContent();
        int position=-1;
        // The first match wins. position stays -1 when the user is absent, and then all names pass
        // through unchanged.
        for (int i = 0; i < typedGroupEvent.getIds().size(); i++) {
            if (typedGroupEvent.getIds().get(i)==SettingsStore.getInstance().getUserId()){
                position=i;
                break;
            }
        }

        List<String> avatarKeyList=new ArrayList<>();
        // Ids and names are paired by index. Example: ids [4, 8], user 4 and names [A, B] yield
        // "me、B" with the localized string.
        for (int j = 0; j <typedGroupEvent.getNames().size(); j++) {
            if (j==position){
                avatarKeyList.add(ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
            }else {
                avatarKeyList.add(typedGroupEvent.getNames().get(j));
            }

        }

        // String.replace substitutes every #1 in the template.
        return muteText.replace("#1",  StringUtils.joinCharSequences(avatarKeyList,'、'));
    }

    public static String formatMuteText(ConversationMessage message, GroupEventType type) {
        // Same logic, with the event from getOwner(); here the cast happens before the template is
        // picked.
        TypedGroupEvent typedGroupEvent= (TypedGroupEvent) message.getOwner();

        String muteText;
        if (type==GroupEventType.MUTE_USER_IN_GROUP){
            muteText= ContextUtils.getAppContext().getString(R.string.activity_mute_member_title);
        }else {
            muteText=ContextUtils.getAppContext().getString(R.string.quote_mute_member_title);
        }
        int position=-1;
        for (int i = 0; i < typedGroupEvent.getIds().size(); i++) {
            if (typedGroupEvent.getIds().get(i)==SettingsStore.getInstance().getUserId()){
                position=i;
                break;
            }
        }

        List<String> avatarKeyList=new ArrayList<>();
        for (int j = 0; j < typedGroupEvent.getNames().size(); j++) {
            if (j==position){
                avatarKeyList.add(ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
            }else {
                avatarKeyList.add(typedGroupEvent.getNames().get(j));
            }

        }

        return muteText.replace("#1", StringUtils.joinCharSequences(avatarKeyList,'、'));
    }
}
