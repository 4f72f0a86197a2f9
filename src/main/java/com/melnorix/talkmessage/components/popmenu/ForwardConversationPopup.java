/*
 * Reuses the conversation search popup as a forward-target picker. A tapped group or private
 * conversation is passed to the host ForwardActivity instead of opening a chat, and the popup
 * closes. The host activity must be a ForwardActivity for the casts to succeed.
 */
package com.melnorix.talkmessage.components.popmenu;

import android.app.Activity;

import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.message.ChatSession;

public class ForwardConversationPopup extends ConversationListPopup {
    public ForwardConversationPopup(Activity activity) {
        super(activity);
    }

    @Override
    public void openGroupChat(ChatSession sdkModel) {
        ((ForwardActivity) activity).onGroupChatSelected(sdkModel.getRoomId(), sdkModel.getRoomName(), sdkModel.getRoomLogo());
        closeAnimated(false);
    }
    @Override
    public void openPersonalChat(ChatSession sdkModel) {
        ((ForwardActivity) activity).onPrivateChatSelected(sdkModel.getUserId(), sdkModel.getRoomName(), sdkModel.getRoomLogo());
        closeAnimated(false);
    }
}
