/*
 * Process-wide singleton that loads a group's member list off the main thread and reports it on
 * the main thread. refresh starts a background job that reads the archived members from
 * BatchFacade and rebuilds the shared contacts list. It then posts a callback that passes that
 * same list object to each registered listener. The background job and the callback share this one
 * list, and the listener list holds at most one entry.
 */
package com.melnorix.talkmessage.group.state;

import app.facade.BatchFacade;
import app.facade.ItemFacade;
import group.roster.TypedMember;
import app.cache.MainThread;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.task.IoController;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class ContactListLoader {

    private List<ContactWrapper> contacts = new ArrayList<>();

    private List<ContactsListener> listeners = new ArrayList<>();

    public static ContactListLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each call starts a new background job that clears and refills the one contacts list;
     * listeners receive that list object itself, so a later refresh changes what they hold.
     */
    private void loadContacts(long groupId, boolean isOwner) {
        IoController.getInstance().runOnBackground(() -> {
            ImmutableList<TypedMember> typedMemvers = BatchFacade.getInstance().listArchived(groupId);
            long uid = ItemFacade.getInstance().countOf(groupId);
            contacts.clear();
            for (TypedMember typedMember : typedMemvers) {
                // Only when isOwner is true, the member whose id equals the value returned by
                // ItemFacade.countOf for this group is left out.
                if (isOwner && typedMember.getId() == uid) {
                    continue;
                }
                ContactWrapper contactInfo = new ContactWrapper(typedMember);
                contacts.add(contactInfo);
            }
            MainThread.postRunnable((Runnable) () -> {
                // When no members remain, no callback is sent.
                if (contacts != null && !contacts.isEmpty()) {
                    notifyListeners();
                }
            });
        });
    }

    private void notifyListeners() {
        if (listeners.size() > 0) {
            for (ContactsListener listener : listeners) {
                if (listener != null) {
                    listener.onContactsChanged(contacts);
                }
            }
        }
    }

    public void refresh(long groupId, boolean isOwner) {
        loadContacts(groupId, isOwner);
    }


    // only the newest listener is kept unless it is already registered
    public void addListener(ContactsListener listener) {
        // The new list replaces the old one, so at most one listener is kept. For example, with
        // [A] registered, adding B gives [B], while adding A again returns early and leaves [A].
        List<ContactsListener> listenerList = new ArrayList<>();
        if (listeners.size() > 0) {
            int i = 0;
            for (ContactsListener listener2 : listeners) {
                if (i == 0) {
                    if (listener2 == listener) {
                        return;
                    } else {
                        listenerList.add(listener);
                        i = 1;
                    }
                }
            }
        } else {
            listenerList.add(listener);
        }
        listeners = listenerList;
    }

    public void removeListener(ContactsListener listener) {
        if (listeners.size() > 0) {
            for (ContactsListener listener2 : listeners) {
                if (listener2 == listener) {
                    // Removes by equals and stops after the first match.
                    listeners.remove(listener);
                    break;
                }
            }
        }
    }


    private ContactListLoader() {

    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class InstanceHolder {
        public static final ContactListLoader INSTANCE = new ContactListLoader();
    }

    public interface ContactsListener {
        public void onContactsChanged(List<ContactWrapper> contacts);
    }


}
