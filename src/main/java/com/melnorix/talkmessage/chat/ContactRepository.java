/*
 * Holds one process-wide list of contacts loaded from member profiles, minus the current user, and
 * pushes it to registered listeners. refresh loads the list through IoController, then on the main
 * thread optionally sorts it and calls each listener. Listeners receive the repository's own list
 * object, not a copy. filterContacts is a stateless helper for searching any list of wrappers.
 */
package com.melnorix.talkmessage.chat;

import android.text.TextUtils;

import app.cache.MainThread;
import app.facade.AccountFacade;
import app.facade.MessageQueryService;
import app.contact.model.NamedChat;
import app.privacy.SortOrder;
import app.state.SettingsStore;

import com.melnorix.talkmessage.contact.ContactListSorter;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.task.IoController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactRepository {
    private List<ContactWrapper> contacts = new ArrayList<>();
    private List<ContactListener> listeners = new ArrayList<>();
    
    public static ContactRepository getInstance() {
    	return SingletonHolder.instance;
    }
    public interface ContactListener {
    	void onContactsChanged(List<ContactWrapper> list);
    }
    
    /**
     * Builds a new list and swaps it into contacts in one assignment rather than editing the
     * existing one.
     */
    private void loadContacts() {
    	List<NamedChat> members = MessageQueryService.getInstance().listMemberProfiles();
    	List<ContactWrapper> loaded = new ArrayList<>();
    	for (NamedChat chat : members) {
        	if (chat.getId() == SettingsStore.getInstance().getCurrentUserId()) {
        		continue;
        	}
    		ContactWrapper contact = new ContactWrapper(chat);
    		loaded.add(contact);
    	}
    	contacts = loaded;
    }
    
    private void notifyListeners() {
    	if (listeners.size() > 0) {
    		for (ContactListener listener : listeners) {
    			listener.onContactsChanged(contacts);
    		}
    	}
    }
    
    /**
     * Loading is submitted to IoController; sorting and listener calls are posted back through
     * MainThread. Sorting happens only for a non-empty list when the account's sort order is
     * LAST_ACTIVE_TIME.
     */
    public void refresh() {
        IoController.getInstance().submitTask(() -> {
            loadContacts();
            MainThread.postRunnable(() -> {
                if (!contacts.isEmpty()) {
                    if (AccountFacade.getInstance().getSnapshot() == SortOrder.LAST_ACTIVE_TIME) {
                        ContactListSorter contactSorter = new ContactListSorter();
                        contactSorter.sortAndGroup(contacts);
                    }
                }
                notifyListeners();
            });
        });
    }
    
    /**
     * Copies the existing listeners into a fresh list and swaps it in. A notifyListeners loop over
     * the old list is therefore not modified if a listener registers from inside its callback.
     */
    public void addListener(ContactListener listener) {
    	List<ContactListener> newListeners = new ArrayList<>();
    	if (listeners.size() > 0) {
    		boolean found = false;
	    	for (ContactListener _listener : listeners) {
	    		if (found != true) {
	    			if (_listener == listener) {
	    				return ;
	    			}
	    		}
	    		newListeners.add(_listener);
	    		found = true;
	    	}
	    	newListeners.add(listener);
    	} else {
    		newListeners.add(listener);
    	}
    	listeners = newListeners;
    }
    
    /**
     * Removes, in place, every entry that is the same object as listener.
     */
    public void removeListener(ContactListener listener) {
    	if (listeners.size() > 0) {
	    	Iterator<ContactListener> iterator = listeners.iterator();
	    	while (iterator.hasNext()) {
	    		if (iterator.next() == listener) {
	    			iterator.remove();
	    		}
	    	}
    	}
    }
    
    /**
     * Matching ignores case: a wrapper is kept if its display text contains the query or its
     * session key starts with it. For example, the query "an" keeps the name "Joan" and the key
     * "ANNA". An empty query returns the list all itself, and a null list gives an empty result.
     */
    public List<ContactWrapper> filterContacts(String queryText, List<ContactWrapper> all) {
        List<ContactWrapper> filtered = new ArrayList<ContactWrapper>();
        if (all == null) return filtered;
        if (!TextUtils.isEmpty(queryText)) {
        	 filtered.clear();
             for (ContactWrapper t : all) {
             	NamedChat chat = t.getAppItem(); 
                 if (chat.getOwner().getText().toUpperCase().contains(queryText.toUpperCase()) || chat.getOwner().getSessionKey().toUpperCase().startsWith(queryText.toUpperCase()))
                 filtered.add(t);
             }
        } else {
             filtered = all;
        }
        return filtered;
    }
    
    /**
     * Holder idiom: the JVM creates the instance once, when this class is first loaded on the
     * first getInstance call.
     */
    private static class SingletonHolder {
    	private static final ContactRepository instance = new ContactRepository();
    }
    
    private ContactRepository() {
        
     }
}
