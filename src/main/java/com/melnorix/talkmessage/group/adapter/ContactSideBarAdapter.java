/*
 * Exposes GroupMemberAdapter under another name: it passes the context, contacts, selectable flag
 * and side bar straight to the parent constructor and adds no behaviour of its own.
 */
package com.melnorix.talkmessage.group.adapter;

import android.content.Context;

import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.widget.recyclerview.GroupMemberAdapter;

import java.util.List;

public class ContactSideBarAdapter extends GroupMemberAdapter {
    public ContactSideBarAdapter(Context mContext, List<ContactWrapper> items, boolean selectable, SideBar sideBar) {
        super(mContext, items, selectable, sideBar);
    }
}
