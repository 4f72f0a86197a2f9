/*
 * Conversation picker for sharing: picking a group or a private chat passes its id, name and logo
 * to the hosting ToShareActivity, then closes the popup without animation.
 */
package com.melnorix.talkmessage.share;

import android.app.Activity;

import com.melnorix.talkmessage.components.popmenu.ForwardConversationPopup;
import com.melnorix.talkmessage.message.ChatSession;

class ShareMenuHandler extends ForwardConversationPopup {

    ShareMenuHandler(Activity activity) {
        super(activity);
    }

    /**
     * The host activity must be a ToShareActivity, or this cast throws.
     */
    @Override
    public void openGroupChat(ChatSession chatSession) {
        ((ToShareActivity) activity).onGroupChatSelected(chatSession.getRoomId(), chatSession.getRoomName(), chatSession.getRoomLogo());
        closeAnimated(false);
    }

    @Override
    public void openPersonalChat(ChatSession chatSession) {
        ((ToShareActivity) activity).onPrivateChatSelected(chatSession.getUserId(), chatSession.getRoomName(), chatSession.getRoomLogo());
        closeAnimated(false);
    }
}
