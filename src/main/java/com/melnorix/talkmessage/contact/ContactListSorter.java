/*
 * Reorders a contact list in place into display groups and returns the same list object. The
 * current user comes first, then contacts reported online, then other regular contacts sorted
 * newest-active first by ContactQuickSorter. Next come fuzzy-time contacts seen recently or marked
 * as bots, then other fuzzy-time contacts, then non-fuzzy bots; every group except the regular one
 * keeps its input order. Null input comes back as null, and lists of zero or one element are
 * returned untouched.
 */
package com.melnorix.talkmessage.contact;

import app.privacy.OnlineStatus;
import app.state.SettingsStore;
import app.user.model.User;

import com.melnorix.talkmessage.group.contact.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

public class ContactListSorter {
    /**
     * Copies src onto the end of des, keeping order.
     */
    private void appendAll(List<ContactWrapper> des, List<ContactWrapper> src) {
        for (int x = 0; x < src.size(); x++) {
            des.add(src.get(x));
        }
    }

    public List<ContactWrapper> sortAndGroup(List<ContactWrapper> contactList) {
        if (contactList != null) {
            if (contactList.size() > 1) {
                ContactWrapper ms = null;
                List<ContactWrapper> onlineList = new ArrayList<>();
                List<ContactWrapper> noramlList = new ArrayList<>();
                List<ContactWrapper> logonList = new ArrayList<>();
                List<ContactWrapper> neverlogonList = new ArrayList<>();
                List<ContactWrapper> robotList = new ArrayList<>();

                final int size = contactList.size();
                for (int x = 0; x < size; x++) {
                    if (contactList.get(x).getId() == SettingsStore.getInstance().getUserId()) {
                        // If more than one entry has the current user's id, only the last one is
                        // kept and the others are left out of the result.
                        ms = contactList.get(x);
                    } else {
                        if (contactList.get(x).isUseFuzzyTime()) {
                            // Fuzzy-time contacts are grouped by the coarse status alone; a
                            // fuzzy-time bot joins the recent group even when it was not recently
                            // online.
                            if (contactList.get(x).getFuzzyLastActiveTime() == OnlineStatus.BEEN_ONLINE_RECENTLY || contactList.get(x).getUserType() == User.UserType.BOT) {
                                logonList.add(contactList.get(x));
                            } else {
                                neverlogonList.add(contactList.get(x));
                            }
                        } else {
                            if (contactList.get(x).isOnline()) {
                                onlineList.add(contactList.get(x));
                            } else {
                                if (contactList.get(x).getUserType() == User.UserType.BOT) {
                                    robotList.add(contactList.get(x));
                                } else {
                                    noramlList.add(contactList.get(x));
                                }
                            }
                        }
                    }
                }
                new ContactQuickSorter().quickSort(noramlList);
                // The list is cleared and refilled rather than replaced, so callers holding the
                // same reference see the new order.
                contactList.clear();
                if (ms != null) {
                    contactList.add(ms);
                }
                appendAll(contactList, onlineList);
                appendAll(contactList, noramlList);
                appendAll(contactList, logonList);
                appendAll(contactList, neverlogonList);
                appendAll(contactList, robotList);
            }
            return contactList;
        }
        return contactList;
    }
}
