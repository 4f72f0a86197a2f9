/*
 * Contact popup for forwarding: tapping a contact passes its id and two of its text values to the
 * host ForwardActivity as a private-chat target, then closes the popup. The host must be a
 * ForwardActivity.
 */
package com.melnorix.talkmessage.components.popmenu;

import android.app.Activity;

import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.group.contact.ContactWrapper;

public class ForwardPopup extends PopMenu {
    public ForwardPopup(Activity activity) {
        super(activity);
    }

    @Override
    protected void onContactItemClick(ContactWrapper wrapper) {
        ((ForwardActivity) activity).onPrivateChatSelected(wrapper.getAppItem().getId(), wrapper.getAppItem().getOwner().getText(), wrapper.getAppItem().getFormattedName());
        closeAnimated(false);
    }

}
